/*
 * Drives one run into a full row of stones, declines the revive, and checks that the game-over
 * screen, the stored best, the leaderboard score, the beat-count achievement and two analytics
 * events all carry the crash distance. It then starts a second run from the game-over Play button,
 * crashes again, and checks that one tap clears the revive popup's stage. State flows through the
 * game's singletons and the shared preferences seeded before launch.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.components.StaticStoneItem;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.screen.GameOverScreen;
import com.caltebex.space.stage.GameStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @Test
    public void closingTheReviveLeadsToGameOverWithTheNewBestStoredAndSubmitted() {
        // A stored best of 3 sits below the crash distance, so the run is a new best and the score
        // line shows the same number twice.
        Services.preferences("com.caltebex.roll.userPreferences").edit().putInt("best", 3).commit();
        GameHost host = GameHost.launch(false);
        Services.playIntoStones(host);
        // Checked before the crash, while the run's rows are still on the input stage.
        assertStonesCentred(host.inputStage().getRoot());
        Services.untilCrashed(host);
        // Read right after the crash and before the revive is closed, so it is the distance the
        // game over reports.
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

        Services.awaitGameOver(host);
        host.tap(GameHost.findByListener(Services.screenStage(), "PlayButtonClickListener"));
        assertTrue(host.runUntil(() -> host.inputStage() instanceof GameStage, 5));
        Services.untilCrashed(host);
        Stage popups = host.inputStage();
        host.tap(40, 40);
        // popups still points at the stage that held the revive popup, so an empty actor list
        // shows the popup and its blocker were removed rather than the input moved elsewhere.
        assertEquals("the tap takes the second revive popup down with its blocker", 0, popups.getActors().size);
    }

    /** The rows are straight, so each stone sits at the middle of its row. */
    private static void assertStonesCentred(Group group) {
        // Searches depth first so stones nested inside row groups are reached; the 0.5 tolerance
        // absorbs float layout error.
        for (Actor actor : group.getChildren()) {
            if (actor instanceof StaticStoneItem) {
                assertEquals(actor.getParent().getHeight() / 2f, actor.getY(), 0.5f);
            } else if (actor instanceof Group) {
                assertStonesCentred((Group) actor);
            }
        }
    }
}
