package com.caltebex.roll;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.caltebex.space.SpaceGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README: mvn -q test -Dtest=StartGame): Android creates AndroidLauncher under
 * Robolectric, GameHost serves its frames; each screen the game shows is printed, then what the
 * intro menu shows. Robolectric runs only under a JUnit runner, hence the @Test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        GameHost host = GameHost.launch(true);
        host.run(1);
        Stage menu = (Stage) SpaceGame.instance.currentScreen.getInputProcessor();
        System.out.println("Intro menu: " + GameHost.texts(menu));
    }
}
