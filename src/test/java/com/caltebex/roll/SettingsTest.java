/*
 * Starts with music muted and the golden rocket owned by the store but not granted. In settings it
 * toggles music twice and sound once, checking playback, checkbox state and the stored flags. With
 * sound muted, RATE US must play no click and must open the store page. RESTORE must grant skin9,
 * select it and set no-ads. BACK must return to the game screen.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.screen.GameScreen;
import com.caltebex.space.stage.SettingsStage;
import com.caltebex.space.utils.AudioResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void soundAndMusicTogglePersistAndActRateOpensStorePageRestoreGrantsBackReturns() {
        SharedPreferences app = Services.preferences(SpaceGame.APP_PREFERENCES_NAME);
        SharedPreferences user = Services.preferences("com.caltebex.roll.userPreferences");
        // Muted before launch, so the menu loop stays silent.
        app.edit().putBoolean("muteMusic", true).commit();
        GameHost host = GameHost.create();
        // Bought earlier (e.g. on another device): the store owns it, the game has not granted it.
        Services.store().setPaying(true);
        Services.store().purchaseProduct("com.caltebex.roll.goldenrocket");
        // Paying is off again before start, so only RESTORE can grant the product.
        Services.store().setPaying(false);
        host.start(false);
        assertFalse(AssetsResolver.getInstance().getMenuLoop().isPlaying());

        host.tap(GameHost.findByListener(host.inputStage(), "SettingsButtonClickListener"));
        SettingsStage settings = (SettingsStage) host.inputStage();
        Button music = (Button) GameHost.findByText(settings, "MUSIC");
        // A checked MUSIC button means muted.
        assertTrue(music.isChecked());
        host.tap(music);
        assertTrue(AssetsResolver.getInstance().getMenuLoop().isPlaying());
        assertFalse(app.getBoolean("muteMusic", true));
        host.tap(music);
        assertFalse(AssetsResolver.getInstance().getMenuLoop().isPlaying());
        assertTrue(app.getBoolean("muteMusic", false));

        Button sound = (Button) GameHost.findByText(settings, "SOUND");
        // SOUND starts unchecked because muteSFX was never stored.
        assertFalse(sound.isChecked());
        host.tap(sound);
        assertTrue(sound.isChecked());
        assertTrue(AudioResolver.getInstance().isMuteSFX());
        assertTrue(app.getBoolean("muteSFX", false));

        int clicks = Services.timesPlayed("click");
        // Settings, music twice and sound make 4 taps; the sound tap still clicked before muting
        // took effect.
        assertEquals("each tap so far clicked", 4, clicks);
        host.tap(GameHost.findByText(settings, "RATE US"));
        assertEquals("muted: no click", clicks, Services.timesPlayed("click"));
        Intent rate = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.caltebex.roll", rate.getDataString());

        assertFalse(user.getBoolean("skin-skin9", false));
        host.tap(GameHost.findByText(settings, "RESTORE"));
        // A frame is served before the preferences are read.
        host.frame();
        assertTrue(user.getBoolean("skin-skin9", false));
        assertEquals("skin9", user.getString("selectedSkin", ""));
        assertTrue(user.getBoolean("noAds", false));

        host.tap(GameHost.findByListener(settings, "BackButtonClickListener"));
        assertTrue(SpaceGame.instance.getScreen() instanceof GameScreen);
    }
}
