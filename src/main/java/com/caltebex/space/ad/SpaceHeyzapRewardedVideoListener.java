/*
 * Reacts to the result of a rewarded video. A full view broadcasts a video-complete notification
 * for observers to grant the reward, then restores music. An abandoned view restores music and
 * sends the player to the game-over screen.
 */
package com.caltebex.space.ad;

import com.badlogic.gdx.Gdx;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.screen.GameOverScreen;
import com.caltebex.space.utils.AudioResolver;

public class SpaceHeyzapRewardedVideoListener implements HeyzapRewardedVideoListener {

    private static final String TAG = SpaceHeyzapRewardedVideoListener.class.getCanonicalName();

    @Override
    public void onComplete() {
        Gdx.app.log(TAG, "onComplete");
        // Observers listening for this event id handle the reward; music is unmuted only
        // afterwards.
        NotificationDispatcher.getInstance().notifyObservers("videoCompleteEvent");
        AudioResolver.getInstance().unMuteMusic();
    }

    @Override
    public void onIncomplete() {
        AudioResolver.getInstance().unMuteMusic();
        Gdx.app.log(TAG, "onIncomplete");
        // postRunnable runs the screen switch on libGDX's render thread at the start of the next
        // frame.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                SpaceGame.instance.setScreen(GameOverScreen.class);
            }
        });
    }

}
