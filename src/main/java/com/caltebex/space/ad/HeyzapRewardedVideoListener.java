/*
 * Callbacks that report whether a rewarded video was watched to the end.
 */
package com.caltebex.space.ad;

public interface HeyzapRewardedVideoListener {

    void onComplete();

    void onIncomplete();

}
