/*
 * Lays out a reward widget: a "+20" label beside a scaled coin, then a watch image across both
 * columns, then a small timer label whose text the caller sets or blanks. The watch image shakes
 * while a rewarded video is available.
 */
package com.caltebex.space.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;

public class WatchVideoButton extends Table {

	private final AssetsResolver assetsResolver = AssetsResolver.getInstance();

	private final Label label;
	private final Label timerLabel;
	private final Image watchAddImage;

	public WatchVideoButton(Skin skin) {
		label = new Label("+20", skin, "default-small");
		label.setFontScale(1f);
		label.setAlignment(Align.center);
		label.setColor(skin.getColor("yellow"));
		watchAddImage = new Image(AssetsResolver.getInstance().getTexture("btn-watch-add"));

		add(label);
		Image coinImage = new Image(assetsResolver.getTexture("coin"));
		coinImage.setOrigin(Align.center);
		coinImage.setScale(.8f);
		timerLabel = new Label("0", skin, "default-small");
		timerLabel.setFontScale(.5f);
		add(coinImage);
		row();
		add(watchAddImage).colspan(2).expandX();
		row();
		add(timerLabel).expandX().colspan(2);

		setHeight(label.getPrefHeight() + watchAddImage.getHeight() + timerLabel.getPrefHeight());
	}

	public void playAnimation() {
		// The shake starts only when the ad controller reports a video ready; otherwise nothing
		// changes.
		if (SpaceGame.instance.heyzapAdController.isRewardedVideoAvailable()) {
			watchAddImage.setOrigin(Align.center);
			// Clearing first keeps repeated calls from stacking several forever-actions on the
			// image.
			watchAddImage.clearActions();

			// add shaking effect
			float shakeAnimationDuration = .25f;
			// Each step takes 0.125 s, so one full swing through -10, 0, +10 and 0 degrees lasts
			// 0.5 s.
			Action shake = Actions.forever(
				Actions.sequence(
					Actions.rotateTo(-10, shakeAnimationDuration * .5f, Interpolation.pow2In),
					Actions.rotateTo(0, shakeAnimationDuration * .5f, Interpolation.pow2Out),
					Actions.rotateTo(10, shakeAnimationDuration * .5f, Interpolation.pow2In),
					Actions.rotateTo(0, shakeAnimationDuration * .5f, Interpolation.pow2Out)
				)
			);
			watchAddImage.addAction(shake);
		}
	}

	public void stopAnimation() {
		watchAddImage.clearActions();
		// Clearing actions leaves the image tilted mid-swing, so its rotation is reset by hand.
		watchAddImage.setRotation(0);
	}

	public void removeTimerText() {
		timerLabel.setText("");
	}

	public void setTimerText(String timerText) {
		timerLabel.setText(timerText);
	}
}
