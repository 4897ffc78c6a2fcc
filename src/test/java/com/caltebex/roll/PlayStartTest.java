/*
 * Taps PLAY and, half a second later, checks that the menu has slid down, the opening sound played
 * once and the music switched from the menu loop to the in-game track. It then waits up to two
 * seconds for the game stage, the Start progression event and the menu's removal.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.stage.IntroStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayStartTest {

    @Test
    public void playSlidesTheMenuAwaySwitchesMusicAndStartsTheRun() {
        GameHost host = GameHost.launch(false);
        IntroStage intro = (IntroStage) host.inputStage();
        Actor play = GameHost.findByText(intro, "PLAY");

        host.tap(play);
        // Half a second falls mid-transition: the menu has moved, but the game stage need not be
        // in place yet.
        host.run(0.5f);

        assertTrue("the menu slides down", play.getY() < 0);
        assertEquals(1, Services.timesPlayed("intro-opening"));
        assertFalse(AssetsResolver.getInstance().getMenuLoop().isPlaying());
        assertTrue(AssetsResolver.getInstance().getIngameMusic().isPlaying());

        assertTrue(host.runUntil(() -> host.inputStage() instanceof GameStage, 2));
        assertTrue(Services.analytics().events.contains("addProgressionEvent Start level null null"));
        // intro is still held, so a null lookup means PLAY was removed from that stage.
        assertTrue("the menu is gone", GameHost.findByText(intro, "PLAY") == null);
    }
}
