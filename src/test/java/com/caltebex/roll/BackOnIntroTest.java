/*
 * Pressing back on the intro menu right after launch must finish the activity; isFinishing is
 * false before the press and true after.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackOnIntroTest {

    @Test
    public void backOnTheIntroMenuExitsTheApp() {
        GameHost host = GameHost.launch(false);
        assertFalse(host.activity.isFinishing());

        host.back();

        assertTrue(host.activity.isFinishing());
    }
}
