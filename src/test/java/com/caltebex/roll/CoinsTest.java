/*
 * Scripts a few rows and checks each pickup against the balance: a coin adds one and a big coin
 * adds five. The count on the intro stage and the stored value must follow the balance.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.stage.IntroStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Test
    public void coinsAddOneBigCoinsFiveAndTheCountOnScreenFollows() {
        GameHost host = GameHost.launch(false);
        IntroStage intro = (IntroStage) host.inputStage();
        Services.useRows(new float[] {1, 1, 0, 8, 0}, new float[] {1, 1, 0, 8, 0}, new float[] {1, 1, 0, 9, 0},
                new float[] {3, 1, 0, 0, 0});
        Services.play(host);
        UserDataManager user = UserDataManager.getInstance();

        assertTrue(host.runUntil(() -> user.getCoins() > 25, 15));
        // Exactly 26 shows that the first pickup added one to the starting 25.
        assertEquals(26, user.getCoins());
        assertTrue(host.runUntil(() -> user.getCoins() > 27, 5));
        // 26 + 1 + 5 = 32: the second coin and then the big coin.
        assertEquals(32, user.getCoins());
        assertTrue(GameHost.texts(intro), GameHost.texts(intro).startsWith("32 | "));
        assertEquals(32, Services.preferences("com.caltebex.roll.userPreferences").getInt("coins", 0));
    }
}
