/*
 * A background cloud image. It picks one of the two themed cloud textures at random and places it
 * at a random x between the screen offsets. updateSkin repeats both choices with the current
 * theme.
 */
package com.caltebex.space.components.bg;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.components.SkinnedObject;
import com.caltebex.space.stage.GameStage;

public class CloudComponent extends Image implements SkinnedObject
{
	private static int counter = 0;

	public CloudComponent()
	{
		super(AssetsResolver.getInstance().getThemeTexture("cloud-" + MathUtils.random(1, 2)));
		// The upper bound subtracts the image width, so the cloud's right edge stays at least
		// SCREEN_OFFSET_X from the world's right edge.
		setX(MathUtils.random(GameStage.SCREEN_OFFSET_X, GameStage.WORLD_WIDTH - getWidth() - GameStage.SCREEN_OFFSET_X));
		counter++;
	}

	@Override
	public void updateSkin()
	{
		TextureRegion texture = AssetsResolver.getInstance().getThemeTexture("cloud-" + MathUtils.random(1, 2));
		setDrawable(new SpriteDrawable(new Sprite(texture)));
		// The size is set before the x is picked, because the x range depends on the new width.
		setSize(texture.getRegionWidth(), texture.getRegionHeight());
		setX(MathUtils.random(GameStage.SCREEN_OFFSET_X, GameStage.WORLD_WIDTH - getWidth() - GameStage.SCREEN_OFFSET_X));
	}
}
