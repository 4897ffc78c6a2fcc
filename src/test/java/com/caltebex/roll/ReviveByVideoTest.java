/*
 * Crashes with the default coins, picks WATCH on the revive popup, and checks that one rewarded
 * video was shown, no coins were spent and the run goes on past the crash.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.stage.GameStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviveByVideoTest {

    @Test
    public void reviveByVideoShowsTheRewardedVideoAndTheRunGoesOn() {
        GameHost host = GameHost.launch(false);
        Services.playIntoStones(host);
        Services.untilCrashed(host);
        int crashedAt = GameManager.getInstance().getPassedDistance();
        // 25 coins are below the revive price, so only WATCH is offered.
        assertEquals("coins below the price: video only", "REVIVE? | WATCH |", GameHost.texts(host.inputStage()));

        host.tap(GameHost.findByText(host.inputStage(), "WATCH"));

        assertEquals(1, Services.ads(host.activity).getRewardedVideosShown());
        assertEquals(25, UserDataManager.getInstance().getCoins());
        assertTrue(host.inputStage() instanceof GameStage);
        // Passing the crash distance by more than 1 shows the ship is moving again.
        assertTrue(host.runUntil(() -> GameManager.getInstance().getPassedDistance() > crashedAt + 1, 5));
    }
}
