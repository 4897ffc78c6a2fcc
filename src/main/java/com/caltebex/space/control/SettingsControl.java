/*
 * A fixed-size settings panel with a 2×2 grid of buttons: sound and music toggles on top, rate and
 * restore purchases below. Each listener first calls the base click handler, then logs an
 * analytics design event, then acts through AudioResolver, the URL navigator or the store.
 * SettingsButton overrides add to stack each button's label under its image and fit the label's
 * font to the panel width.
 */
package com.caltebex.space.control;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.utils.AudioResolver;

public class SettingsControl extends Table
{
	private final AssetsResolver assetsResolver;
	private final AudioResolver audioResolver;
	private final LanguageResolver languageResolver;
	private final GameAnalytics gameAnalytics;

	public SettingsControl(Skin skin, float width, float height)
	{
		this.assetsResolver = AssetsResolver.getInstance();
		this.audioResolver =  AudioResolver.getInstance();
		this.languageResolver =  LanguageResolver.getInstance();
		this.gameAnalytics = SpaceGame.instance.gameAnalytics;

		top();
		pad(0);
		// The width must be set before the buttons are built, because the ImageTextButton
		// constructor adds its image and label through the override below, and that override reads
		// this panel's width.
		setWidth(width);
		setHeight(height);

		setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("bg-rocket-skin")));

		SettingsButton soundButton = new SettingsButton(languageResolver.get("settings.button.sound"), skin, "btn-settings-sound");
		// Checked means muted, so a button's checked look shows that its audio channel is off.
		soundButton.setChecked(audioResolver.isMuteSFX());
		soundButton.addListener(new SoundButtonClickListener());
		// uniform gives all four cells the same size, whatever their label lengths.
		add(soundButton).expandY().expandX().uniform();

		SettingsButton musicButton = new SettingsButton(languageResolver.get("settings.button.music"), skin, "btn-settings-music");
		musicButton.setChecked(audioResolver.isMuteMusic());
		musicButton.addListener(new MusicButtonClickListener());
		add(musicButton).expandY().expandX().uniform();

		row();

		SettingsButton rateUsButton = new SettingsButton(languageResolver.get("settings.button.rate"), skin, "btn-settings-rate");
		rateUsButton.addListener(new RateUsButtonClickListener());
		add(rateUsButton).expandY().expandX().uniform();

		SettingsButton iapButton = new SettingsButton(languageResolver.get("settings.button.restore"), skin, "btn-settings-iap");
		iapButton.addListener(new IAPButtonClickListener());
		add(iapButton).expandY().expandX().uniform();
	}

	private class SettingsButton extends ImageTextButton
	{
		public SettingsButton(String text, Skin skin)
		{
			super(text, skin);
		}

		public SettingsButton(String text, Skin skin, String styleName)
		{
			super(text, skin, styleName);
		}

		public SettingsButton(String text, ImageTextButtonStyle style)
		{
			super(text, style);
		}

		// places the label below the image and fits its font to the panel width
		@Override
		public <T extends Actor> Cell<T> add(T actor)
		{
			Cell<T> cell = super.add(actor);

			// Starting a new row after the image puts the label underneath it.
			if (actor == getImage()) row();
			else if (actor == getLabel())
			{
				// The top padding is 10% of the label's own height.
				cell.padTop(Value.percentHeight(0.1f));
				((Label)actor).setFontScale(0.8f);
				// The font starts at 0.8 and is then fitted to 42% of the panel width, just under
				// one of the two columns.
				LanguageResolver.adjustFontScale((Label) actor, SettingsControl.this.getWidth() * 0.42f);
			}

			return cell;
		}
	}

	private class SoundButtonClickListener extends SFXButtonClickListener
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			super.clicked(event, x, y);

			// The event records the state the click switches to: if sound effects are muted now,
			// it logs "on", and the toggle then unmutes them.
			gameAnalytics.addDesignEvent("guiClick:settings:btn_sound_click:" + (audioResolver.isMuteSFX() ? "on" : "off"));
			audioResolver.toggleMuteSfx();
		}
	}

	private class MusicButtonClickListener extends SFXButtonClickListener
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			super.clicked(event, x, y);

			// Same rule as for sound: while music is muted, it logs "on" before the toggle unmutes
			// it.
			gameAnalytics.addDesignEvent("guiClick:settings:btn_music_click:" + (audioResolver.isMuteMusic() ? "on" : "off"));
			audioResolver.toggleMuteMusic();
		}
	}

	private class RateUsButtonClickListener extends SFXButtonClickListener
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			super.clicked(event, x, y);

			gameAnalytics.addDesignEvent("guiClick:settings:btn_rate_click");
			SpaceGame.instance.urlNavigator.openReviewPage();
		}
	}

	private class IAPButtonClickListener extends SFXButtonClickListener
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			super.clicked(event, x, y);

			gameAnalytics.addDesignEvent("guiClick:settings:btn_restore_click");
			// Asks the store to restore earlier purchases.
			SpaceGame.instance.store.restoreTransactions();
		}
	}
}
