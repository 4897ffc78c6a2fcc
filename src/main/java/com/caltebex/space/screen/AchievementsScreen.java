/*
 * Shows achievements on one AchievementsStage, built once in the constructor at the resolution
 * descriptor's size; each show routes input to that stage and then refreshes it.
 */
package com.caltebex.space.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.stage.AchievementsStage;
import com.caltebex.space.utils.ResolutionDescriptor;

public class AchievementsScreen extends SpaceScreen {

	private final SpaceGame game;	

	public AchievementsScreen(Skin skin, SpaceGame g) {
		super(skin);
		game = g;

		ResolutionDescriptor descriptor = game.resolutionDescriptor;
		// create stage
		currentStage = new AchievementsStage(new ExtendViewport(
				descriptor.getWidth(),
				descriptor.getHeight()),
				skin
		);
		addStage(currentStage);
	}
	@Override
	public void show() {
		super.show();
		((AchievementsStage) currentStage).refresh();
	}
	/**
	 * Empty because currentStage is set once in the constructor and never changes.
	 */
	@Override
	protected void createStage() {
	}	

}
