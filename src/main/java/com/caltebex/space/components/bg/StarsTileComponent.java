/*
 * A starfield tile that shows one of five themed pattern textures; MathUtils.random with int
 * bounds includes both ends. updateSkin picks a pattern again but keeps the image's current size.
 */
package com.caltebex.space.components.bg;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.components.SkinnedObject;

public class StarsTileComponent extends Image implements SkinnedObject
{
	private static int counter = 0;

	public StarsTileComponent()
	{
		super(AssetsResolver.getInstance().getThemeTexture("pattern-" + MathUtils.random(1, 5)));
		++counter;
	}

	@Override
	public void updateSkin()
	{
		setDrawable(new SpriteDrawable(new Sprite(AssetsResolver.getInstance().getThemeTexture("pattern-" + MathUtils.random(1, 5)))));
	}
}
