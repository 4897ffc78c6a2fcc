/*
 * Callbacks for an ad's lifecycle: shown, clicked, hidden, fetch or show failures, and audio start
 * and stop.
 */
package com.caltebex.space.ad;

public interface HeyzapStatusListener {

    void onShow();

    void onClick();

    void onHide();

    void onFailedToShow();

    void onAvailable();

    void onFailedToFetch();

    void onAudioStarted();

    void onAudioFinished();

}
