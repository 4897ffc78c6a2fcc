/*
 * Base for the game's screens: subclasses register stages with addStage and set currentStage, and
 * render acts and draws every registered stage. A separate popup stage shows at most one popup
 * above them. While a popup is open, all stages are paused and input goes to the popup stage;
 * removePopup resumes them and returns input to currentStage.
 */
package com.caltebex.space.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.popup.AbstractPopup;
import com.caltebex.space.screen.transition.ScreenTransitionable;
import com.caltebex.space.stage.SpaceStage;
import com.caltebex.space.utils.AudioResolver;
import com.caltebex.space.utils.ResolutionDescriptor;

public abstract class SpaceScreen implements ScreenTransitionable {

	protected final AudioResolver audioResolver;
	protected final Skin skin;
	protected SpaceStage currentStage;
	
	/**
	 * Registered stages in draw order, so later stages render over earlier ones.
	 */
	protected final Array<SpaceStage> stages; 

	private final SpaceGame game;

	protected Stage popupStage;
	/*
	 *  Popup data
	 */
	protected AbstractPopup currentPopup;

	public SpaceScreen(Skin skin) {		
		this.skin = skin;
		stages = new Array<>();
		
		game = SpaceGame.instance;
		audioResolver = AudioResolver.getInstance();

		// popup stage
		ResolutionDescriptor descriptor = game.resolutionDescriptor;
		int width = descriptor.getWidth();
		int height = descriptor.getHeight();
		popupStage = new Stage(new ExtendViewport(width, height));
	}

	protected void addStage(SpaceStage stage) {
		// This is an identity check, so the same stage instance is never added or drawn twice.
		if (!stages.contains(stage, true)) {
			stages.add(stage);
		}
	}
	
	public String name() {
		return getClass().getSimpleName();
	}

	@Override
	public void show() {
		// Subclasses must set currentStage here or beforehand, because it becomes the input
		// processor next.
		createStage();
		Gdx.input.setInputProcessor(currentStage);
	}	

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// draw all stages
		for (SpaceStage stage : stages) {
			stage.act(delta);
			stage.draw();
		}


		// popup
		if (currentPopup != null) {
			// Drawn after all stages so the popup lies on top.
			popupStage.act(delta);
			popupStage.draw();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	protected abstract void createStage();
	@Override
	public void pause() {
		// pause and resume touch only currentStage, unlike showPopup and removePopup.
		currentStage.pause();
	}

	@Override
	public void resume() {
		currentStage.resume();		
	}

	@Override
	public InputProcessor getInputProcessor() {
		return currentStage;
	}

	@Override
	public void hide() {		
		Gdx.input.setInputProcessor(null);
	}

	public Boolean showPopup(AbstractPopup popup) {
		Boolean success = false;

		// Input moves to the popup stage even when the call is refused because a popup is already
		// open.
		Gdx.input.setInputProcessor(popupStage);

		if (currentPopup == null) {
			
			// pause all stage
			for	(SpaceStage stage : stages) {
				stage.pause();
			}
			
			currentPopup = popup;
			popup.show(popupStage);
			success = true;
		}

		return success;
	}

	public Boolean removePopup() {
		Boolean success = false;

		// Input returns to currentStage even when no popup was open.
		Gdx.input.setInputProcessor(currentStage);
		// remove popup
		if ( currentPopup != null) {
			
			// resume all stages
			for	(SpaceStage stage : stages) {
				stage.resume();
			}
			
			currentPopup = null;
			success = true;
		}

		return success;
	}

	@Override
	public void dispose() {
		for (SpaceStage stage : stages) {
			stage.dispose();
		}
		popupStage.dispose();
	}
}
