package com.caltebex.space.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Heyzap ads SDK: interstitials, videos and rewarded videos are "shown" at once,
 * the status listener hearing onShow then onHide (a rewarded video also completes in between).
 * Ads are available until a test's call switches them off; then every show fails. Banners do
 * nothing. As the SDK does, the listeners are called back later on the UI thread.
 */
public class AndroidHeyzapAdController implements HeyzapAdController {

    private final Handler uiThread = new Handler(Looper.getMainLooper());

    private HeyzapStatusListener statusListener;
    private HeyzapRewardedVideoListener rewardedVideoListener;

    private boolean available = true;

    private int interstitialsShown;
    private int rewardedVideosShown;

    public AndroidHeyzapAdController(Activity activity, RelativeLayout layout) {
    }

    public void onCreate() {
    }

    /**
     * Test hook: with available false, no ad is available and every show fails.
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getInterstitialsShown() {
        return interstitialsShown;
    }

    public int getRewardedVideosShown() {
        return rewardedVideosShown;
    }

    @Override
    public void showInterstitial() {
        if (!available) {
            failToShow();
            return;
        }
        interstitialsShown++;
        showAndHide(false);
    }

    @Override
    public void showVideo() {
        if (!available) {
            failToShow();
            return;
        }
        showAndHide(false);
    }

    @Override
    public void showRewardedVideo() {
        if (!available) {
            failToShow();
            return;
        }
        rewardedVideosShown++;
        showAndHide(true);
    }

    @Override
    public void showBanner() {
    }

    @Override
    public void hideBanner() {
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return available;
    }

    @Override
    public boolean isInterstitialAdAvailable() {
        return available;
    }

    @Override
    public void setStatusListener(HeyzapStatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void setRewardedVideoListener(HeyzapRewardedVideoListener listener) {
        this.rewardedVideoListener = listener;
    }

    private void showAndHide(final boolean rewarded) {
        uiThread.post(() -> {
            if (statusListener != null) {
                statusListener.onShow();
            }
            if (rewarded && rewardedVideoListener != null) {
                rewardedVideoListener.onComplete();
            }
            if (statusListener != null) {
                statusListener.onHide();
            }
        });
    }

    private void failToShow() {
        uiThread.post(() -> {
            if (statusListener != null) {
                statusListener.onFailedToShow();
            }
        });
    }
}
