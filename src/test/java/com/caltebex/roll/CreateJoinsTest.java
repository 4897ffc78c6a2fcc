/*
 * Launches under a French locale with a best score of 321 stored. It then checks that creation
 * wired the store listener and the product request, signed in to game services and posted the
 * stored best, configured analytics, and reads the device language.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.billing.SpaceStoreListener;
import com.caltebex.space.localization.LanguageResolver;
import com.zenvano.gameservices.AndroidGameServices;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class CreateJoinsTest {

    @Test
    public void createJoinsStoreGameServicesAnalyticsAndStrings() {
        // 321 must come back as the leaderboard score, showing that the stored best is posted at
        // startup.
        Services.preferences("com.caltebex.roll.userPreferences").edit().putInt("best", 321).commit();

        GameHost host = GameHost.launch(false);

        assertTrue(Services.store().getListeners().get(0) instanceof SpaceStoreListener);
        // Four coin packs and the golden rocket, requested in this order.
        assertArrayEquals(new String[] {"com.caltebex.roll.coinpack1", "com.caltebex.roll.coinpack2",
                "com.caltebex.roll.coinpack3", "com.caltebex.roll.coinpack4", "com.caltebex.roll.goldenrocket"},
                Services.store().getRequestedProducts());

        AndroidGameServices gameServices = Services.gameServices(host.activity);
        assertTrue(gameServices.isSignedIn());
        assertEquals(Long.valueOf(321), gameServices.getScore("YOUR_ANDROID_LEADERBOARD_ID"));

        List<String> events = Services.analytics().events;
        // The build is the same 1.0 that getVersion reads from the package.
        assertTrue(events.toString(), events.contains("configureBuild 1.0"));
        assertTrue(events.toString(), events.contains("configureAvailableResourceCurrencies [coin]"));
        assertTrue(events.toString(), events.contains("configureAvailableResourceItemTypes "
                + SpaceGame.AVAILABLE_RESOURCE_ITEM_TYPES));

        // The language comes from the default locale set by the fr qualifier.
        assertEquals("fr", SpaceGame.instance.getLanguage());
        // No French bundle ships, so the French device reads the default bundle.
        assertEquals("PLAY", LanguageResolver.getInstance().get("intro.button.play"));
    }
}
