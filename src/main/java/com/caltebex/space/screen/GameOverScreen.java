/*
 * Game-over screen holding one GameOverStage sized from the resolution descriptor. The base show
 * calls createStage, which starts the outro, and render draws that stage with any open popup over
 * it.
 */
package com.caltebex.space.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.stage.GameOverStage;
import com.caltebex.space.utils.ResolutionDescriptor;

public class GameOverScreen extends SpaceScreen {

	private final SpaceGame game;

	public GameOverScreen(Skin skin, SpaceGame g) {
		super(skin);
		game = g;

		ResolutionDescriptor descriptor = game.resolutionDescriptor;
		currentStage = new GameOverStage(new ExtendViewport(
				descriptor.getWidth(),
				descriptor.getHeight()),
				skin
		);
		addStage(currentStage);
	}

	@Override
	public void show() {
		super.show();
	}	

	/**
	 * Runs from the base show each time the screen is displayed, before input is routed to the
	 * stage.
	 */
	@Override
	protected void createStage() {
		((GameOverStage) currentStage).showOutroStage();
	}

	/**
	 * Unlike the base render, this draws only currentStage rather than every registered stage.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		currentStage.act(delta);
		currentStage.draw();

		// popup
		if (currentPopup != null) {
			popupStage.act(delta);
			popupStage.draw();
		}
	}	

}
