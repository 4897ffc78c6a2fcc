/*
 * Plays one scripted run with the golden rocket skin owned and selected and the achievement
 * counters seeded near their goals. It then checks the coin total after the crash and which
 * achievements that single run unlocked. Two goals are lowered to 4 in memory after launch so that
 * the run can reach them.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.AchievementsManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.screen.GameOverScreen;
import com.caltebex.space.vo.AchievementVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsRunTest {

    @Test
    public void aRunWithTheGoldenRocketCountsTowardTheAchievements() {
        Services.preferences("com.caltebex.roll.userPreferences").edit()
                .putBoolean("skin-skin9", true).putString("selectedSkin", "skin9").putInt("best", 1).commit();
        // passedDistance 9995 is 5 short of the 10,000 total-distance goal listed on the
        // achievements screen.
        Services.preferences("com.caltebex.roll.achievementPreferences").edit()
                .putInt("collectedBjgCoins", 8).putInt("bestDistanceBeatCount", 4).putInt("passedDistance", 9995).commit();
        GameHost host = GameHost.launch(false);
        AchievementsManager achievements = AchievementsManager.getInstance();
        for (AchievementVO achievement : achievements.getAchievementsVO().achievements) {
            if (achievement.id.equals("achievement3") || achievement.id.equals("achievement5")) {
                achievement.value = 4; // distances reachable before the first coin row
            }
        }
        float[] bigCoin = {1, 1, 0, 9, 0};
        Services.useRows(bigCoin, bigCoin, bigCoin, bigCoin, bigCoin, new float[] {1, 1, 1, 1, 1});
        Services.play(host);
        Services.untilCrashed(host);

        // 25 starting coins plus five big coins at 5 each, doubled by the skin: 25 + 5 × 5 × 2 =
        // 75.
        assertEquals("five big coins, doubled by skin9", 75, UserDataManager.getInstance().getCoins());
        host.tap(40, 40);
        // Unlocks are checked only once the game-over screen is reached.
        assertTrue(host.runUntil(() -> SpaceGame.instance.getScreen() instanceof GameOverScreen, 2));
        for (String id : new String[] {"achievement1", "achievement2", "achievement3", "achievement4",
                "achievement5", "achievement10"}) {
            assertTrue(id, achievements.isAchievementUnlocked(id));
        }
        // A still-locked achievement6 shows that the run does not unlock every goal.
        assertTrue(!achievements.isAchievementUnlocked("achievement6"));
    }
}
