/*
 * Seeds one achievement as unlocked and claimed and another as unlocked but unclaimed, then
 * follows the badge on the achievements button: it is shown while a reward waits and gone once the
 * reward is claimed. On the achievements screen the test checks the counter, the state of each
 * row's claim button, and that claiming pays exactly once.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    @Test
    public void anUnlockedAchievementIsClaimedOnceAndTheBadgeGoesWhenNothingIsLeft() {
        Services.preferences("com.caltebex.roll.achievementPreferences").edit()
                .putBoolean("achievement1", true).putBoolean("achievement1Claimed", true)
                .putBoolean("achievement2", true).putBoolean("achievementsIntroduction", false).commit();
        GameHost host = GameHost.launch(false);
        // Visible because an unlocked reward is still unclaimed.
        assertTrue(badge(host).isVisible());

        host.tap(GameHost.findByListener(host.inputStage(), "AchievementButtonClickListener"));
        assertEquals("AchievementsScreen", SpaceGame.instance.getScreen().getClass().getSimpleName());
        String list = GameHost.texts(host.inputStage());
        // 2/10 counts the two unlocked achievements out of ten.
        assertTrue(list, list.contains("ACHIEVEMENTS | 2/10") && list.contains("Collect 50 coins in one flight")
                && list.contains("Fly 10,000 in total"));
        // A claimed reward hides its button; a locked one keeps its button shown but untouchable.
        assertFalse(claimButton(host, "Collect 50 coins in one flight").isVisible());
        assertEquals(Touchable.disabled, claimButton(host, "Fly 50 without a coin").getTouchable());

        int coins = UserDataManager.getInstance().getCoins();
        Actor claim = claimButton(host, "Collect 10 big coins");
        host.tap(claim);
        // The second tap must add nothing, so the balance grows by 10 only once.
        host.tap(claim);
        assertEquals(coins + 10, UserDataManager.getInstance().getCoins());
        assertFalse(claim.isVisible());

        host.tap(GameHost.findByListener(host.inputStage(), "BackButtonClickListener"));
        assertEquals("GameScreen", SpaceGame.instance.getScreen().getClass().getSimpleName());
        // Nothing is left to claim, so the badge is hidden back on the game screen.
        assertFalse(badge(host).isVisible());
    }

    private static Actor badge(GameHost host) {
        // Depends on the badge being the second child of the achievements button group.
        return ((Group) GameHost.findByListener(host.inputStage(), "AchievementButtonClickListener")).getChildren().get(1);
    }

    /** The claim button on the row of the achievement with the given description. */
    private static Actor claimButton(GameHost host, String description) {
        Actor label = GameHost.findByText(host.inputStage(), description);
        Group row = label.getParent();
        // Depends on the claim button directly following the description label in its row; indexOf
        // with identity finds that exact label.
        return row.getChildren().get(row.getChildren().indexOf(label, true) + 1);
    }
}
