/*
 * Seeds 60 coins, crashes, and pays the 50-coin revive. The coins must drop to 10, the same game
 * stage must stay in place with the ship whole, and the distance must grow past the crash.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.components.Spaceship;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.stage.GameStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviveWithCoinsTest {

    @Test
    public void reviveWithCoinsSpendsThemAndTheRunGoesOn() {
        // 60 is at or above the price of 50, so the coin button appears.
        Services.preferences("com.caltebex.roll.userPreferences").edit().putInt("coins", 60).commit();
        GameHost host = GameHost.launch(false);
        Services.playIntoStones(host);
        GameStage stage = (GameStage) host.inputStage();
        Spaceship ship = Services.field(stage, "spaceship");

        Services.untilCrashed(host);
        int crashedAt = GameManager.getInstance().getPassedDistance();
        assertEquals("REVIVE? | WATCH | 50 |", GameHost.texts(host.inputStage()));

        host.tap(GameHost.findByText(host.inputStage(), "50"));

        // 60 minus 50 gives 10.
        assertEquals(10, UserDataManager.getInstance().getCoins());
        // The same stage object, so the run is revived in place rather than restarted.
        assertTrue(host.inputStage() == stage);
        assertFalse(ship.isCollapsed());
        assertTrue(host.runUntil(() -> GameManager.getInstance().getPassedDistance() > crashedAt + 1, 5));
    }
}
