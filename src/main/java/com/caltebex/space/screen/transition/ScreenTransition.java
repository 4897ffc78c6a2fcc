/*
 * Contract for a screen-change effect: a duration, and a render step drawing the outgoing and
 * incoming screen textures at a given alpha.
 */
package com.caltebex.space.screen.transition;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ScreenTransition {

	public abstract float getDuration();

	public abstract void render(SpriteBatch batch, Texture currentTexture, Texture nextTexture, float alpha);
}
