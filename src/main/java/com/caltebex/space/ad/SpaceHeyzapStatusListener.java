/*
 * Keeps the game paused and silent while an ad covers the screen. On show it mutes music, marks
 * the ad as shown on SpaceGame's controller and pauses the game; on hide it undoes each step.
 * Other callbacks are accepted and do nothing.
 */
package com.caltebex.space.ad;

import com.badlogic.gdx.Gdx;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.utils.AudioResolver;

public class SpaceHeyzapStatusListener implements HeyzapStatusListener {

    private static final String TAG = SpaceHeyzapStatusListener.class.getCanonicalName();

    @Override
    public void onShow() {
        AudioResolver.getInstance().muteMusic();
        Gdx.app.log(TAG, "onShow");
        // Other code reads this flag through isAdShown while the ad is visible.
        SpaceGame.instance.heyzapAdController.setAdShown(true);
        SpaceGame.instance.pause();
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onHide() {
        AudioResolver.getInstance().unMuteMusic();
        Gdx.app.log(TAG, "onHide");
        // Cleared before resume so resumed code sees no ad on screen.
        SpaceGame.instance.heyzapAdController.setAdShown(false);
        SpaceGame.instance.resume();
    }

    @Override
    public void onFailedToShow() {

    }

    @Override
    public void onAvailable() {

    }

    @Override
    public void onFailedToFetch() {

    }

    @Override
    public void onAudioStarted() {

    }

    @Override
    public void onAudioFinished() {

    }

}
