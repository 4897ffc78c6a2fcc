/*
 * Taps the game-over video button with no ad available and expects an Android alert saying so. It
 * then makes an ad available and expects one rewarded video, 20 more coins, a cooldown label near
 * 15 minutes and the video reminder popup. Answering YES stores consent and schedules a single
 * alarm 15 minutes ahead with the reminder's title and text. A further tap during the cooldown
 * shows no second video.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.popup.VideoReminderPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {

    @Test
    public void watchVideoSaysWhenNoneThenRewardsStartsTheCooldownAndOffersTheReminder() {
        GameHost host = GameHost.launch(false);
        Stage stage = Services.gameOver(host);

        host.tap(GameHost.findByListener(stage, "VideoButtonClickListener"));
        // The message is a native Android dialog rather than a stage actor, so it is read through
        // Robolectric's ShadowAlertDialog.
        assertEquals("No video available right now",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        Services.ads(host.activity).setAvailable(true);
        int coins = UserDataManager.getInstance().getCoins();
        host.tap(GameHost.findByListener(stage, "VideoButtonClickListener"));
        // frame() runs the main looper before and after a draw, so work the tap posted to either
        // thread has run before the counts are read.
        host.frame();
        assertEquals(1, Services.ads(host.activity).getRewardedVideosShown());
        assertEquals(coins + 20, UserDataManager.getInstance().getCoins());
        // The pattern accepts a label of 14:00 to 15:59 between " | " separators, for example "|
        // 14:59 |", since the countdown may already have moved on from 15:00.
        assertTrue(GameHost.texts(stage), GameHost.texts(stage).matches(".*\\| 1[45]:[0-5]\\d \\|.*"));
        assertTrue(host.inputStage().getActors().peek() instanceof VideoReminderPopup);

        // The time is taken before YES, so the alarm's trigger time can be compared within 2000
        // ms.
        long now = System.currentTimeMillis();
        host.tap(GameHost.findByText(host.inputStage(), "YES"));
        assertTrue(Services.preferences(SpaceGame.APP_PREFERENCES_NAME)
                .getBoolean("com.caltebex.roll.user_agree_to_get_notifications", false));
        AlarmManager alarms = host.activity.getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 15 * 60 * 1000 = 900000 ms, a 15-minute cooldown.
        assertEquals(now + 15 * 60 * 1000, alarm.getTriggerAtMs(), 2000);
        // The shadowed PendingIntent gives back the Intent that the alarm would deliver, with the
        // notification's extras.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("A new video is ready", intent.getStringExtra("title"));
        assertEquals("Watch a video and get 20 coins", intent.getStringExtra("text"));

        // While the cooldown runs the button shows no further video.
        host.tap(GameHost.findByListener(Services.screenStage(), "VideoButtonClickListener"));
        host.frame();
        // The count stays at 1, so the tap during the cooldown showed no video.
        assertEquals(1, Services.ads(host.activity).getRewardedVideosShown());
    }
}
