/*
 * Blends two screen snapshots by drawing the current one opaque and the next one on top with
 * rising opacity. A single shared instance serves every fade, and init sets its duration before
 * use.
 */
package com.caltebex.space.screen.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/**
 * Cross-fade: the next screen fades in over the current one.
 */
public class ScreenTransitionFade implements ScreenTransition {

	private static final ScreenTransitionFade instance = new ScreenTransitionFade();

	private float duration;

	public static ScreenTransitionFade init(float duration) {
		// Each call overwrites the duration on the shared instance, so a fade that is already
		// running reads the new value.
		instance.duration = duration;
		return instance;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public void render(SpriteBatch batch, Texture currentTexture, Texture nextTexture, float alpha) {
		float w = currentTexture.getWidth();
		float h = currentTexture.getHeight();
		// Eases the linear progress so the fade starts and ends slowly; 0 and 1 are unchanged and
		// 0.5 maps to 0.5.
		alpha = Interpolation.fade.apply(alpha);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		// The batch keeps its tint between calls, so the alpha left from the last frame is reset
		// before the opaque draw.
		batch.setColor(1, 1, 1, 1);
		// Frame buffer textures are upside down, hence the flipped y.
		batch.draw(currentTexture, 0, 0, 0, 0, w, h, 1, 1, 0, 0, 0,
				currentTexture.getWidth(), currentTexture.getHeight(), false, true);
		batch.setColor(1, 1, 1, alpha);
		batch.draw(nextTexture, 0, 0, 0, 0, w, h, 1, 1, 0, 0, 0,
				nextTexture.getWidth(), nextTexture.getHeight(), false, true);
		batch.end();
	}
}
