/*
 * Reaches a game over, then presses each button on the game-over stage: share, leaderboard, and
 * the three buttons that open other screens and come back. It then checks that those round trips
 * leave a single replay listener, that setPreviousScreen steps back through the visited screens,
 * and that replay starts a new run.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.stage.GameStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOverButtonsTest {

    @Test
    public void gameOverButtonsShareShowTheLeaderboardOpenScreensAndReplay() {
        GameHost host = GameHost.launch(false);
        Stage stage = Services.gameOver(host);
        int score = GameManager.getInstance().getPassedDistance();
        assertTrue(GameHost.texts(stage), GameHost.texts(stage).contains("SCORE " + score));
        // Nothing is seeded, so the total starts at 0 and equals the score after one run.
        assertEquals("the run counts toward the total distance", score,
                Services.preferences("com.caltebex.roll.achievementPreferences").getInt("passedDistance", 0));

        host.tap(GameHost.findByListener(stage, "TwitterButtonClickListener"));
        // The share intent arrives wrapped in a chooser, as twit builds it, so the send intent is
        // read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I just flew " + score + " in space. Can you beat me?", share.getStringExtra(Intent.EXTRA_TEXT));

        host.tap(GameHost.findByListener(stage, "LeaderboardButtonClickListener"));
        assertNotNull(Services.gameServices(host.activity).getShownLeaderBoard());

        for (String[] button : new String[][] {{"SettingsButtonClickListener", "SettingsScreen"},
                {"StoreButtonClickListener", "StoreScreen"}, {"AchievementButtonClickListener", "AchievementsScreen"}}) {
            host.tap(GameHost.findByListener(Services.screenStage(), button[0]));
            // One frame lets the new screen take over before its class is read.
            host.frame();
            assertEquals(button[1], SpaceGame.instance.getScreen().getClass().getSimpleName());
            host.tap(GameHost.findByListener(host.inputStage(), "BackButtonClickListener"));
            // Each return must land on the game-over stage again before the next button is
            // pressed.
            Services.awaitGameOver(host);
        }
        // Listeners are counted only once the stage's animation has finished, read through its
        // isAnimationFinished field.
        assertTrue(host.runUntil(() -> Services.<Boolean>field(Services.screenStage(), "isAnimationFinished"), 5));
        int replayListeners = 0;
        for (EventListener listener : GameHost.findByListener(Services.screenStage(), "PlayButtonClickListener").getListeners()) {
            if (listener.getClass().getSimpleName().equals("PlayButtonClickListener")) replayListeners++;
        }
        assertEquals("coming back from achievements attaches the buttons' listeners once", 1, replayListeners);
        // Achievements, the last screen left before coming back, is the previous one; the switch
        // is immediate, since currentScreen and getScreen agree without a frame.
        SpaceGame.instance.setPreviousScreen();
        assertEquals("AchievementsScreen", SpaceGame.instance.currentScreen.getClass().getSimpleName());
        assertSame(SpaceGame.instance.currentScreen, SpaceGame.instance.getScreen());
        SpaceGame.instance.setPreviousScreen();
        // A second step back returns to the game-over screen.
        Services.awaitGameOver(host);

        host.tap(GameHost.findByListener(Services.screenStage(), "PlayButtonClickListener"));
        assertTrue(host.runUntil(() -> host.inputStage() instanceof GameStage, 5));
        // host.screens records screen names in order, and the last one must be the new game
        // screen.
        assertEquals("GameScreen", host.screens.get(host.screens.size() - 1));
    }
}
