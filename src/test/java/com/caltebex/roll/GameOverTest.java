package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.screen.GameOverScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @Test
    public void closingTheReviveLeadsToGameOverWithTheNewBestStoredAndSubmitted() {
        Services.preferences("com.caltebex.roll.userPreferences").edit().putInt("best", 3).commit();
        GameHost host = GameHost.launch(false);
        Services.playIntoStones(host);
        Services.untilCrashed(host);
        int score = GameManager.getInstance().getPassedDistance();

        host.tap(40, 40);
        assertTrue(host.runUntil(() -> SpaceGame.instance.getScreen() instanceof GameOverScreen, 2));

        String shown = GameHost.texts(host.inputStage());
        assertTrue(shown, shown.contains("SCORE " + score + " | BEST " + score));
        assertEquals(score, Services.preferences("com.caltebex.roll.userPreferences").getInt("best", 0));
        assertEquals(Long.valueOf(score), Services.gameServices(host.activity).getScore("YOUR_ANDROID_LEADERBOARD_ID"));
        assertEquals(1, Services.preferences("com.caltebex.roll.achievementPreferences").getInt("bestDistanceBeatCount", 0));
        assertTrue(Services.analytics().events.contains("addProgressionEvent Complete level null null " + score));
        assertTrue(Services.analytics().events.contains("addDesignEvent popup:revive:reject"));
    }
}
