/*
 * Follows interstitial ads through one session. While the startup interstitial is on screen, the
 * menu music must be off and an ad marked as shown, and both must be restored when it hides. Later
 * game overs must lead to a further interstitial on the fifth. A listener subclass records the
 * state at each show and hide.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;

import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.ad.SpaceHeyzapStatusListener;
import com.caltebex.space.stage.GameStage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void startupInterstitialMutesAndPausesWhileShownThenEveryFifthGameOverShowsOne() {
        Services.preferences(SpaceGame.APP_PREFERENCES_NAME).edit()
                .putLong(SpaceGame.APP_LAUNCH_PREFERENCES_KEY, 1)
                .putInt("com.caltebex.roll.asking_for_notification_permission", 3).commit();
        // 1000 coins pay for every revive in the loop below.
        Services.preferences("com.caltebex.roll.userPreferences").edit().putInt("coins", 1000).commit();
        GameHost host = GameHost.launch(false);
        List<String> seen = new ArrayList<>();
        Services.ads(host.activity).setStatusListener(new SpaceHeyzapStatusListener() {
            @Override
            public void onShow() {
                super.onShow();
                seen.add("show music " + AssetsResolver.getInstance().getMenuLoop().isPlaying()
                        + " adShown " + SpaceGame.instance.heyzapAdController.isAdShown());
            }

            @Override
            public void onHide() {
                super.onHide();
                seen.add("hide music " + AssetsResolver.getInstance().getMenuLoop().isPlaying()
                        + " adShown " + SpaceGame.instance.heyzapAdController.isAdShown());
            }
        });
        // Running 1.5 lets the startup interstitial both show and hide.
        host.run(1.5f);
        assertEquals(Arrays.asList("show music false adShown true", "hide music true adShown false"), seen);
        assertEquals(1, Services.ads(host.activity).getInterstitialsShown());

        Services.useRows(new float[] {1, 1, 1, 1, 1});
        Services.play(host);
        for (int gameOver = 1; gameOver <= 5; gameOver++) {
            // Revive with coins, crash again: the game is over.
            host.runUntil(() -> GameHost.findByListener(host.inputStage(), "CoinButtonPlayClickListener") != null, 20);
            host.tap(GameHost.findByListener(host.inputStage(), "CoinButtonPlayClickListener"));
            Services.awaitGameOver(host);
            host.run(0.6f);
            // Expected count: 1 after game overs 1 to 4 and 2 after the fifth, e.g. gameOver = 5
            // gives 2.
            assertEquals("game over " + gameOver, gameOver < 5 ? 1 : 2, Services.ads(host.activity).getInterstitialsShown());
            // There is no replay after the fifth game over, since the loop ends there.
            if (gameOver < 5) {
                host.tap(GameHost.findByListener(Services.screenStage(), "PlayButtonClickListener"));
                // Waits for the gameplay stage so that the next revive button belongs to the new
                // run.
                host.runUntil(() -> host.inputStage() instanceof GameStage, 5);
            }
        }
    }
}
