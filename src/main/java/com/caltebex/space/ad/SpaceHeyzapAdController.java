/*
 * Wraps a platform ad controller and adds game rules before passing calls on: a purchased no-ads
 * flag blocks interstitials and banners, and banners wait until the tutorial has been shown. On
 * construction it installs this package's status and rewarded-video listeners on the wrapped
 * controller and subscribes to the notification dispatcher. After each game-over notification it
 * waits half a second, then counts toward an interstitial. The status listener flips adShown
 * through SpaceGame's controller while an ad is on screen.
 */
package com.caltebex.space.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.observer.Notification;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.observer.NotificationHandler;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.utils.AudioResolver;

public class SpaceHeyzapAdController implements HeyzapAdController, NotificationHandler {

    private static final String TAG = SpaceHeyzapAdController.class.getCanonicalName();

    /**
     * Number of showInterstitial calls per shown ad: calls one to four only count, the fifth shows
     * an ad and resets the count to 0.
     */
    private static final int SHOW_SESSIONS_LENGTH = 5;

    private final HeyzapAdController heyzapAdController;

    private int showSessions;
    private boolean startupInterstitialShown;
    private boolean adShown;

    private final NotificationDispatcher notificationDispatcher;

    public SpaceHeyzapAdController(final HeyzapAdController heyzapAdController) {
        this.heyzapAdController = heyzapAdController;

        // These delegate to the wrapped controller, so they must run after the field above is
        // assigned.
        setStatusListener(new SpaceHeyzapStatusListener());
        setRewardedVideoListener(new SpaceHeyzapRewardedVideoListener());

        this.adShown = false;
        this.startupInterstitialShown = false;

        // Init notifications
        this.notificationDispatcher = NotificationDispatcher.getInstance();
        // Registers this object so that notify receives game-over events.
        this.notificationDispatcher.addObserver(this);
    }

    private static boolean noAdsBought() {
        return UserDataManager.getInstance().getNoAds();
    }

    @Override
    public void showInterstitial() {
        if (noAdsBought()) return;

        // Counted only when ads are allowed, so no-ads users never build up a count.
        showSessions++;
        if (showSessions >= SHOW_SESSIONS_LENGTH) {

            Gdx.app.log(TAG, "showInterstitial");

            showSessions = 0;
            heyzapAdController.showInterstitial();
        }
    }

    public void showStartupInterstitial() {
        // Skipped on the first app launch (counter below 2), once it has already run on this
        // instance, or when no-ads was bought.
        if (startupInterstitialShown || SpaceGame.instance.getAppLaunch() < 2L || noAdsBought()) return;

        Gdx.app.log(TAG, "showStartupInterstitial");
        heyzapAdController.showInterstitial();
        // Set only after the request, so a later call never repeats the startup ad.
        startupInterstitialShown = true;
    }

    @Override
    public void showVideo() {

    }

    @Override
    public void showRewardedVideo() {
        // Muted even when no-ads was bought; the rewarded-video listener unmutes it on completion
        // or cancel.
        AudioResolver.getInstance().muteMusic();
        heyzapAdController.showRewardedVideo();
    }

    @Override
    public void showBanner() {
        // Banners stay off until the tutorial has been seen; hideBanner applies the same guard.
        if (noAdsBought() || !GameManager.getInstance().getTutorialShown()) return;
        heyzapAdController.showBanner();
    }

    @Override
    public void hideBanner() {
        if (noAdsBought() || !GameManager.getInstance().getTutorialShown()) return;
        heyzapAdController.hideBanner();
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return heyzapAdController.isRewardedVideoAvailable();
    }

    @Override
    public boolean isInterstitialAdAvailable() {
        return heyzapAdController.isInterstitialAdAvailable();
    }

    @Override
    public void setStatusListener(final HeyzapStatusListener listener) {
        heyzapAdController.setStatusListener(listener);
    }

    @Override
    public void setRewardedVideoListener(final HeyzapRewardedVideoListener listener) {
        heyzapAdController.setRewardedVideoListener(listener);
    }

    public boolean isAdShown() { return adShown; }

    public void setAdShown(final boolean adShown) {
        this.adShown = adShown;
    }

    @Override
    public void notify(final Notification notification) {
        // Only game-over notifications are handled; others are ignored.
        if (notification.id.equals(GameStage.GAME_OVER)) {
            // The 0.5-second delay defers the interstitial slightly after game over; it still goes
            // through the five-call counter.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    showInterstitial();
                }
            }, 0.5f);
        }
    }

}
