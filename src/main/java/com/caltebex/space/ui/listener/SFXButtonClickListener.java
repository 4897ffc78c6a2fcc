/*
 * Plays the click sound effect through the shared AudioResolver each time a button using this
 * listener is clicked.
 */
package com.caltebex.space.ui.listener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.utils.AudioResolver;

/**
 * Click listener of every button: plays the click sound.
 */
public class SFXButtonClickListener extends ClickListener {

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		AudioResolver.getInstance().playSfx(AssetsResolver.SFX_CLICK);
	}
}
