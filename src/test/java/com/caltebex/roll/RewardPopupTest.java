/*
 * Opens the game as if from a churn-prevention notification, claims the welcome-back reward on the
 * intro menu, and checks the coins, the cleared id, three rescheduled alarms and the popup's
 * removal.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.popup.RewardPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardPopupTest {

    @Test
    public void aNotificationsRewardIsClaimedOnTheIntroMenuAndChurnPreventionScheduledAgain() {
        Services.preferences(SpaceGame.APP_PREFERENCES_NAME).edit()
                .putBoolean("com.caltebex.roll.user_agree_to_get_notifications", true).commit();
        GameHost host = GameHost.create();
        // Set between create and start so that startup sees the id.
        SpaceGame.instance.setNotificationId("churn-prevention2");
        host.start(false);

        assertTrue(host.runUntil(() -> host.inputStage().getActors().peek() instanceof RewardPopup, 2));
        String popup = GameHost.texts(host.inputStage());
        assertTrue(popup, popup.contains("WELCOME BACK") && popup.contains("+25 coins"));
        host.tap(GameHost.findByText(host.inputStage(), "CLAIM"));

        // 25 starting coins plus the 25 reward.
        assertEquals(25 + 25, UserDataManager.getInstance().getCoins());
        assertNull(SpaceGame.instance.getNotificationId());
        assertEquals(3, shadowOf(host.activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        // Input is back on the screen's own stage, so the popup is gone.
        assertEquals(Services.screenStage(), host.inputStage());
    }
}
