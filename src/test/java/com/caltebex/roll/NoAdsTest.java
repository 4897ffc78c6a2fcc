/*
 * With one launch stored and ads unavailable, buys a coin pack from the store screen and returns
 * to the menu. Only then are ads made available and two seconds of frames served, after which no
 * interstitial may have been shown. The order matters: ads stay off until the purchase is done, so
 * nothing can be counted before the final check.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.UserDataManager;
import com.zenvano.billing.product.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoAdsTest {

    @Test
    public void afterAPurchaseNoStartupInterstitialShows() {
        Services.preferences(SpaceGame.APP_PREFERENCES_NAME).edit()
                .putLong(SpaceGame.APP_LAUNCH_PREFERENCES_KEY, 1).commit();
        GameHost host = GameHost.launch(false);
        Services.ads(host.activity).setAvailable(false);
        // The pack must be registered with a price before BuyClickListener can buy it.
        Services.store().addProduct("com.caltebex.roll.coinpack1", new Product("USD", 0.99f));
        Services.store().setPaying(true);

        host.tap(GameHost.findByListener(host.inputStage(), "StoreButtonClickListener"));
        host.frame();
        host.tap(GameHost.findByListener(host.inputStage(), "StoreButtonClickListener"));
        int coins = UserDataManager.getInstance().getCoins();
        host.tap(GameHost.findByListener(host.inputStage(), "BuyClickListener"));
        // Only a rise is checked, not the pack's exact amount.
        assertTrue(UserDataManager.getInstance().getCoins() > coins);
        host.tap(GameHost.findByListener(host.inputStage(), "BackButtonClickListener"));
        assertEquals("GameScreen", SpaceGame.instance.getScreen().getClass().getSimpleName());

        Services.ads(host.activity).setAvailable(true);
        // Two seconds of frames give any startup interstitial the chance to appear.
        host.run(2);
        assertEquals(0, Services.ads(host.activity).getInterstitialsShown());
    }
}
