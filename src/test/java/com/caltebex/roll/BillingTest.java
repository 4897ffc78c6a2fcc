/*
 * Walks through purchases end to end with a scripted store: first the golden rocket offer shown
 * after a crash, then the coins and skins tabs of the store. While the store does not pay, taps
 * change nothing and send no business event. Once it pays, the coin pack adds its coins and the
 * golden rocket is granted and selected, both removing ads and sending business and resource
 * events.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.screen.GameOverScreen;
import com.caltebex.space.stage.StoreStage;
import com.zenvano.billing.product.Product;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void purchasesFailUnpaidAndWhenPaidGrantCoinsOrTheGoldenRocketAndRemoveAds() {
        Services.preferences(SpaceGame.APP_PREFERENCES_NAME).edit()
                .putLong(SpaceGame.APP_LAUNCH_PREFERENCES_KEY, 2)
                .putInt("com.caltebex.roll.asking_for_notification_permission", 3).commit();
        SharedPreferences user = Services.preferences("com.caltebex.roll.userPreferences");
        GameHost host = GameHost.create();
        // Prices are added after the activity is created and before the game starts, so the
        // product request made at launch returns them.
        Services.store().addProduct("com.caltebex.roll.coinpack2", new Product("EUR", 1.79f));
        Services.store().addProduct("com.caltebex.roll.goldenrocket", new Product("EUR", 2.29f));
        host.start(false);
        // Ads are made unavailable so no interstitial interrupts the run.
        Services.ads(host.activity).setAvailable(false);
        Services.useRows(new float[] {1, 0, 1, 1, 1});
        Services.play(host);
        // The offer shows the EUR price with its symbol, €2.29.
        assertTrue(host.runUntil(() -> host.inputStage() != null
                && GameHost.findByText(host.inputStage(), "€2.29") != null, 20));
        List<String> events = Services.analytics().events;

        host.tap(GameHost.findByText(host.inputStage(), "€2.29"));
        assertTrue(events.contains("addDesignEvent popup:goldenRocket:accept"));
        assertFalse(user.getBoolean("skin-skin9", false));
        assertFalse(user.getBoolean("noAds", false));
        assertFalse(events.toString(), events.toString().contains("addBusinessEvent"));

        host.tap(GameHost.findByListener(host.inputStage(), "StoreButtonClickListener"));
        StoreStage store = (StoreStage) host.inputStage();
        host.tap(GameHost.findByText(store, "COINS"));
        String texts = GameHost.texts(store);
        // Packs without a registered product keep their dollar prices; coinpack2 shows its
        // registered €1.79.
        assertTrue(texts, texts.contains("+100 coins | $0.99 | +250 coins | €1.79 | +750 coins | $4.99"));
        host.tap(GameHost.findByText(store, "€1.79"));
        // The unpaid purchase leaves the balance at the starting 25.
        assertEquals(25, user.getInt("coins", 25));
        assertFalse(user.getBoolean("noAds", false));

        Services.store().setPaying(true);
        host.tap(GameHost.findByText(store, "€1.79"));
        // 25 + 250 = 275; isOwned stays false for the coin pack.
        assertEquals(275, user.getInt("coins", 25));
        assertFalse(Services.store().isOwned("com.caltebex.roll.coinpack2"));
        assertTrue(user.getBoolean("noAds", false));
        // 179 is 1.79 EUR in minor units.
        assertTrue(events.toString(), events.contains("addBusinessEvent EUR 179 coins coinpack_2 StoreScreen "
                + "stand-in-receipt-1-com.caltebex.roll.coinpack2"));
        assertTrue(events.toString(), events.contains("addResourceEvent Source coin 250.0 coin_pack coins-pack2"));

        host.tap(GameHost.findByText(store, "SKINS"));
        host.tap(GameHost.findByText(store, "Golden Rocket"));
        host.frame();
        assertTrue(user.getBoolean("skin-skin9", false));
        assertEquals("skin9", user.getString("selectedSkin", ""));
        assertTrue(events.toString(), events.contains("addBusinessEvent EUR 229 misc golden_rocket StoreScreen "
                + "stand-in-receipt-2-com.caltebex.roll.goldenrocket"));

        host.tap(GameHost.findByListener(store, "BackButtonClickListener"));
        // The store was opened from the game-over screen, so back returns there.
        assertTrue(SpaceGame.instance.getScreen() instanceof GameOverScreen);
    }
}
