/*
 * Drives the lifecycle of the active screen, and during a transition of two screens at once.
 * setScreen either swaps at once or stages the new screen as next. render then advances a clock,
 * draws both screens into off-screen buffers and lets the transition blend them until its duration
 * is used up, when the swap completes and input goes to the new screen. Resize reaches both
 * screens, while pause and resume reach only the current one.
 */
package com.caltebex.space;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.caltebex.space.screen.transition.ScreenTransition;
import com.caltebex.space.screen.transition.ScreenTransitionable;

/**
 * Renders the current screen. A screen set with a transition is drawn with the old one into frame
 * buffers for the transition's duration; input is off until the new screen takes over.
 */
public abstract class DirectedGame implements ApplicationListener {

	private ScreenTransitionable currentScreen;
	/**
	 * Non-null only while a transition runs; render checks it to pick its path.
	 */
	private ScreenTransitionable nextScreen;
	private ScreenTransition screenTransition;
	/**
	 * Seconds elapsed in the running transition, clamped to its duration.
	 */
	private float time;

	private FrameBuffer currentFrameBuffer;
	private FrameBuffer nextFrameBuffer;
	private SpriteBatch batch;

	public void setScreen(ScreenTransitionable screen) {
		setScreen(screen, null);
	}

	public void setScreen(ScreenTransitionable screen, ScreenTransition transition) {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		// With no transition, or no current screen yet to fade from, the switch is immediate.
		if (transition == null || currentScreen == null) {
			if (currentScreen != null) {
				currentScreen.hide();
			}
			currentScreen = screen;
			screen.show();
			screen.resize(width, height);
			return;
		}
		// The batch and both buffers are created together on the first transition, at the screen
		// size of that moment, and are reused afterwards.
		if (batch == null) {
			batch = new SpriteBatch();
			currentFrameBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);
			nextFrameBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);
		}
		nextScreen = screen;
		screenTransition = transition;
		time = 0;
		screen.show();
		screen.resize(width, height);
		// Input stays off for both screens until render completes the swap.
		Gdx.input.setInputProcessor(null);
	}

	public ScreenTransitionable getScreen() {
		return currentScreen;
	}

	@Override
	public void create() {
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		if (nextScreen == null) {
			if (currentScreen != null) {
				currentScreen.render(delta);
			}
			return;
		}
		// The clamp keeps progress at most 1; with a duration of 0 the first frame takes the swap
		// branch, so the division below never runs on zero.
		time = Math.min(time + delta, screenTransition.getDuration());
		if (time >= screenTransition.getDuration()) {
			currentScreen.hide();
			currentScreen = nextScreen;
			nextScreen = null;
			screenTransition = null;
			Gdx.input.setInputProcessor(currentScreen.getInputProcessor());
			// Drawing the new screen in the swap frame avoids a frame with nothing drawn.
			currentScreen.render(delta);
			return;
		}
		currentFrameBuffer.begin();
		currentScreen.render(delta);
		currentFrameBuffer.end();
		nextFrameBuffer.begin();
		nextScreen.render(delta);
		nextFrameBuffer.end();
		// Progress is elapsed time over duration, e.g. 0.25 s into a 0.5 s transition gives 0.5.
		screenTransition.render(batch, currentFrameBuffer.getColorBufferTexture(),
				nextFrameBuffer.getColorBufferTexture(), time / screenTransition.getDuration());
	}

	@Override
	public void resize(int width, int height) {
		if (currentScreen != null) {
			currentScreen.resize(width, height);
		}
		if (nextScreen != null) {
			nextScreen.resize(width, height);
		}
	}

	@Override
	public void pause() {
		if (currentScreen != null) {
			currentScreen.pause();
		}
	}

	@Override
	public void resume() {
		if (currentScreen != null) {
			currentScreen.resume();
		}
	}

	@Override
	public void dispose() {
		// The buffers are created exactly when the batch is, so one check covers all three.
		if (batch != null) {
			batch.dispose();
			currentFrameBuffer.dispose();
			nextFrameBuffer.dispose();
		}
	}
}
