/*
 * Settings screen with one SettingsStage, sized from the game's resolution descriptor and made
 * current at construction.
 */
package com.caltebex.space.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.stage.SettingsStage;
import com.caltebex.space.utils.ResolutionDescriptor;

public class SettingsScreen extends SpaceScreen {

	public SettingsScreen(Skin skin, SpaceGame g) {
		super(skin);
		ResolutionDescriptor descriptor = SpaceGame.instance.resolutionDescriptor;
		// create stage
		currentStage = new SettingsStage(new ExtendViewport(
				descriptor.getWidth(),
				descriptor.getHeight()),
				skin
		);
		addStage(currentStage);
	}
	/**
	 * Empty because the single stage is set up once in the constructor.
	 */
	@Override
	protected void createStage() {
	}

}
