/*
 * A background planet image. It uses one of four themed planet textures, chosen at random, at a
 * random x inside the screen offsets. updateSkin picks a texture again and resizes the image.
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

public class PlanetComponent extends Image implements SkinnedObject
{
	private static int counter = 0;

	public PlanetComponent()
	{
		super(AssetsResolver.getInstance().getThemeTexture("planet-" + MathUtils.random(1 , 4)));
		setX(MathUtils.random(GameStage.SCREEN_OFFSET_X, GameStage.WORLD_WIDTH - getWidth() - GameStage.SCREEN_OFFSET_X));
		counter++;
	}

	@Override
	public void updateSkin()
	{
		TextureRegion texture = AssetsResolver.getInstance().getThemeTexture("planet-" + MathUtils.random(1, 4));
		setDrawable(new SpriteDrawable(new Sprite(texture)));
		// The x from construction is kept, and its range was computed from the previous texture's
		// width.
		setSize(texture.getRegionWidth(), texture.getRegionHeight());
	}
}
