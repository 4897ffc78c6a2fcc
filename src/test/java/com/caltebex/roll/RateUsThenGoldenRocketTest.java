/*
 * Seeds five launches so this one is the sixth. The first game over must offer rating; RATE opens
 * a view intent for the store page and stores that the prompt was answered. The next run's game
 * over must offer the golden rocket with its price. The second run is started from Play on the
 * game-over screen's stage, beneath the popup.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.popup.GoldenRocketPopup;
import com.caltebex.space.popup.RateUsPopup;
import com.caltebex.space.stage.GameStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateUsThenGoldenRocketTest {

    @Test
    public void sixthLaunchOffersRateUsOnABestRunThenTheGoldenRocketNextGameOver() {
        Services.preferences(SpaceGame.APP_PREFERENCES_NAME).edit()
                .putLong(SpaceGame.APP_LAUNCH_PREFERENCES_KEY, 5)
                .putInt("com.caltebex.roll.asking_for_notification_permission", 3).commit();
        GameHost host = GameHost.launch(false);
        // No best is stored, so this crash sets a new best.
        Services.gameOver(host);

        // peek returns the last-added actor, the popup on top.
        assertTrue(host.inputStage().getActors().peek() instanceof RateUsPopup);
        host.tap(GameHost.findByText(host.inputStage(), "RATE"));
        Intent review = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.caltebex.roll", review.getDataString());
        // The default of true means a false result was written by the RATE tap.
        assertFalse(Services.preferences("com.caltebex.roll.userPreferences").getBoolean("rateUs1.0", true));

        host.tap(GameHost.findByListener(Services.screenStage(), "PlayButtonClickListener"));
        host.runUntil(() -> host.inputStage() instanceof GameStage, 5);
        Services.awaitGameOver(host);

        assertTrue(host.inputStage().getActors().peek() instanceof GoldenRocketPopup);
        String popup = GameHost.texts(host.inputStage());
        // Both the product name and its shown price must appear.
        assertTrue(popup, popup.contains("GOLDEN | ROCKET") && popup.contains("$1.99"));
    }
}
