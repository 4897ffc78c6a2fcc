/*
 * Declares the ad operations the game calls on the platform ad layer: show or hide each format,
 * check availability, and register status and rewarded-video listeners.
 */
package com.caltebex.space.ad;

public interface HeyzapAdController {
    
    public void showInterstitial();
    
    public void showVideo();

    public void showBanner();

    public void hideBanner();

    public void showRewardedVideo();

    public boolean isRewardedVideoAvailable();

    public boolean isInterstitialAdAvailable();

    public void setStatusListener(HeyzapStatusListener listener);

    public void setRewardedVideoListener(HeyzapRewardedVideoListener listener);

}
