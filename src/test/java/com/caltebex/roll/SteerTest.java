/*
 * Steers a run with finger touches and checks four things: holding the right side moves the ship
 * to column 3 and no further, releasing brings the sideways velocity back to zero, and the left
 * side brings the ship back to column 1. It then checks that the tutorial was logged as started
 * and completed and marked as shown once, that the speed keeps rising, and that the labels show
 * coins and distance.
 */
package com.caltebex.roll;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltebex.space.components.Spaceship;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.stage.IntroStage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SteerTest {

    @Test
    public void fingersTurnTheShipWithinTheColumnsAndRowsScrollFaster() {
        GameHost host = GameHost.launch(false);
        IntroStage intro = (IntroStage) host.inputStage();
        Services.useRows(new float[] {1, 1, 0, 0, 0});
        Services.play(host);
        Spaceship ship = Services.field(host.inputStage(), "spaceship");
        host.run(1);

        // At x=1000 of the 1080-wide surface, the touch is near the right edge; each touch also
        // serves one frame.
        host.touch(ACTION_DOWN, 1000, 1000);
        assertTrue(host.runUntil(() -> ship.getColumn() == 3, 3));
        assertTrue("turned right", ship.getBody().getLinearVelocity().x > 0);
        host.touch(ACTION_UP, 1000, 1000);
        host.run(0.3f);
        assertEquals("straight again", 0, ship.getBody().getLinearVelocity().x, 0.001);
        float startSpeed = ship.getSpeed();

        // A second right press while already in column 3 must leave the sideways velocity at zero,
        // so column 3 is the right-hand limit here.
        host.touch(ACTION_DOWN, 1000, 1000);
        host.run(0.2f);
        assertEquals("no turn past column 3", 0, ship.getBody().getLinearVelocity().x, 0.001);
        host.touch(ACTION_UP, 1000, 1000);

        // x=60 is near the left edge, so the ship steers back the other way, to column 1.
        host.touch(ACTION_DOWN, 60, 1000);
        assertTrue(host.runUntil(() -> ship.getColumn() == 1, 3));
        host.touch(ACTION_UP, 60, 1000);

        List<String> events = Services.analytics().events;
        assertTrue(events.contains("addDesignEvent tutorial:start"));
        // The completion event must be the last one logged, with nothing recorded after it.
        assertEquals(events.size() - 1, events.indexOf("addDesignEvent tutorial:complete"));
        assertEquals(1, Services.preferences("com.caltebex.roll.gamePreferences").getInt("tutorialShown", 0));

        // Frames are served for up to 40 real seconds, until the speed exceeds the value taken
        // after the first turn by more than 1.
        assertTrue("faster over time", host.runUntil(() -> ship.getSpeed() > startSpeed + 1, 40));
        // GameHost.texts joins visible labels with " | " and trims the result, so "25 | <distance>
        // |" means exactly two visible labels: 25 coins and the current passed distance.
        assertEquals("coins and distance shown", "25 | " + GameManager.getInstance().getPassedDistance() + " |",
                GameHost.texts(intro));
    }
}
