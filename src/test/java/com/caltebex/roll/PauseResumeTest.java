/*
 * Starts a run on one empty row, holds a finger down, and pauses the app. While paused the ship
 * must not move and the stage must store its running state. After resume the held touch is
 * cleared, the ship climbs again and the running state is restored.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.components.Spaceship;
import com.caltebex.space.stage.GameStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {

    @Test
    public void pausingTheAppPausesTheRunAndResumingGoesOn() {
        GameHost host = GameHost.launch(false);
        // Height 1, straight, no stones or coins, so the ship can fly for seconds without
        // crashing.
        Services.useRows(new float[] {1, 1, 0, 0, 0});
        Services.play(host);
        GameStage stage = (GameStage) host.inputStage();
        Spaceship ship = Services.field(stage, "spaceship");
        host.run(1);
        // State after a second of running, compared with the paused snapshot and with the state
        // after resume.
        int running = Services.field(stage, "state");
        host.touch(android.view.MotionEvent.ACTION_DOWN, 1000, 1000);
        com.badlogic.gdx.utils.Array<Object> touches = Services.field(stage, "touches");
        assertTrue(Services.<Boolean>field(touches.first(), "touched"));

        host.pause();
        float y = ship.getY();
        host.run(0.5f);

        assertEquals("nothing moves while paused", y, ship.getY(), 0.001);
        assertEquals("the stage saved its state", running, (int) Services.field(stage, "pausedState"));

        host.resume();
        assertTrue("the held finger is forgotten", !Services.<Boolean>field(touches.first(), "touched"));
        // Climbing more than 100 units within two seconds shows the run moved on.
        assertTrue(host.runUntil(() -> ship.getY() > y + 100, 2));
        assertEquals(running, (int) Services.field(stage, "state"));
    }
}
