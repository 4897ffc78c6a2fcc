/*
 * Launches with two launches already stored, then checks the splash-then-menu screen order, the
 * intro menu's texts, that the menu loop plays, and that the launch count rose to 3 both in memory
 * and in the app preferences.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsSplashThenIntroMenuWithMusicAndCountsTheLaunch() {
        Services.preferences(SpaceGame.APP_PREFERENCES_NAME).edit()
                .putLong(SpaceGame.APP_LAUNCH_PREFERENCES_KEY, 2).commit();

        GameHost host = GameHost.launch(false);

        // Exactly two screens were set, in this order.
        assertEquals(Arrays.asList("SplashScreen", "GameScreen"), host.screens);
        String menu = GameHost.texts((Stage) SpaceGame.instance.currentScreen.getInputProcessor());
        // No user preferences were seeded, so the menu shows 25 coins and a best of 0.
        assertTrue(menu, menu.contains("COINS | 25 | PLAY | BEST SCORE | 0"));
        assertTrue(AssetsResolver.getInstance().getMenuLoop().isPlaying());
        // 2 stored launches plus this one gives 3.
        assertEquals(3, SpaceGame.instance.getAppLaunch());
        assertEquals(3, Services.preferences(SpaceGame.APP_PREFERENCES_NAME)
                .getLong(SpaceGame.APP_LAUNCH_PREFERENCES_KEY, 0));
    }
}
