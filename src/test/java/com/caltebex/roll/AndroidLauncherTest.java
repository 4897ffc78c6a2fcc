/*
 * Checks what launching the activity builds: the Android game and store, the version read from the
 * package, and the game view placed first in the layout under the content view.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.caltebex.space.AndroidSpaceGame;
import com.caltebex.space.SpaceGame;
import com.zenvano.billing.AndroidStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void onCreateBuildsTheGameWithItsAndroidServices() {
        GameHost host = GameHost.create();

        assertTrue(SpaceGame.instance instanceof AndroidSpaceGame);
        assertTrue(SpaceGame.instance.store instanceof AndroidStore);
        // Comes from the package's versionName through getVersion.
        assertEquals("1.0", SpaceGame.instance.getVersion());
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertSame(host.view(), layout.getChildAt(0));
    }
}
