/*
 * Store screen holding one StoreStage built at construction; each show routes input to it and then
 * refreshes it, and hide clears input through the base class.
 */
package com.caltebex.space.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.stage.StoreStage;
import com.caltebex.space.utils.ResolutionDescriptor;

public class StoreScreen extends SpaceScreen {

	private final SpaceGame game;

	public StoreScreen(Skin skin, SpaceGame g) {
		super(skin);
		game = g;
		ResolutionDescriptor descriptor = game.resolutionDescriptor;
		currentStage = new StoreStage(new ExtendViewport(
				descriptor.getWidth(),
				descriptor.getHeight()),
				skin
		);
		addStage(currentStage);
	}

	@Override
	public void show() {
		super.show();
		((StoreStage) currentStage).refresh();
	}	
	@Override
	public void hide() {
		super.hide();
	}
	/**
	 * Empty because currentStage is fixed in the constructor.
	 */
	@Override
	protected void createStage() {
	}

}
