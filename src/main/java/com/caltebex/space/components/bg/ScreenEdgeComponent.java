/*
 * A screen-edge image drawn from the themed tile texture. updateSkin reloads the same key, so the
 * texture follows the active theme, and resizes the image to the new region.
 */
package com.caltebex.space.components.bg;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.components.SkinnedObject;

public class ScreenEdgeComponent extends Image implements SkinnedObject
{
	private static int counter = 0;

	public ScreenEdgeComponent()
	{
		super(AssetsResolver.getInstance().getThemeTexture("tile"));
		++counter;
	}

	@Override
	public void updateSkin()
	{
		TextureRegion texture = AssetsResolver.getInstance().getThemeTexture("tile");
		setDrawable(new SpriteDrawable(new Sprite(texture)));
		// Without this resize, the image would keep the previous theme's tile dimensions.
		setSize(texture.getRegionWidth(), texture.getRegionHeight());
	}
}
