/*
 * Clears every frame to one opaque dark blue and draws nothing else; the other lifecycle callbacks
 * do nothing.
 */
package com.caltebex.space.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.caltebex.space.screen.transition.ScreenTransitionable;
import com.caltebex.space.utils.ResolutionDescriptor;

/**
 * Shown while the assets load: a plain dark screen that takes no input.
 */
public class SplashScreen implements ScreenTransitionable {

	private final ResolutionDescriptor resolutionDescriptor;

	public SplashScreen(ResolutionDescriptor resolutionDescriptor) {
		this.resolutionDescriptor = resolutionDescriptor;
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.05f, 0.05f, 0.15f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public InputProcessor getInputProcessor() {
		// DirectedGame hands this value to Gdx.input when a transition completes, so null leaves
		// the screen ignoring input.
		return null;
	}
}
