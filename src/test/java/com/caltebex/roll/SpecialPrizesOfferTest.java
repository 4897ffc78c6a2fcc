/*
 * Checks that a game over on a second launch puts the special prizes popup on top of the input
 * stage, and that answering YES stores consent to notifications, schedules three alarms and
 * returns input to the screen's stage.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.popup.SpecialPrizesPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialPrizesOfferTest {

    @Test
    public void secondLaunchGameOverOffersSpecialPrizesAndYesSchedulesChurnPrevention() {
        // The counter is committed synchronously before GameHost.launch, so the value is already
        // stored when the game starts.
        Services.preferences(SpaceGame.APP_PREFERENCES_NAME).edit()
                .putLong(SpaceGame.APP_LAUNCH_PREFERENCES_KEY, 1).commit();
        GameHost host = GameHost.launch(false);
        Services.gameOver(host);

        // libGDX Array.peek() returns the last actor added, so the popup must be the topmost actor
        // on the stage that has input.
        assertTrue(host.inputStage().getActors().peek() instanceof SpecialPrizesPopup);
        host.tap(GameHost.findByText(host.inputStage(), "YES"));

        assertTrue(Services.preferences(SpaceGame.APP_PREFERENCES_NAME)
                .getBoolean("com.caltebex.roll.user_agree_to_get_notifications", false));
        // Robolectric's ShadowAlarmManager records alarms instead of firing them, so their number
        // can be read back.
        assertEquals(3, shadowOf(host.activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertEquals(Services.screenStage(), host.inputStage());
    }
}
