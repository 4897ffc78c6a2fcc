package com.gameanalytics.sdk;

import android.app.Activity;

/**
 * Stand-in for the GameAnalytics SDK's GAPlatform: the activity lifecycle calls AndroidLauncher
 * makes (only below API 14) do nothing, as there is no SDK session to keep.
 */
public final class GAPlatform {

    private GAPlatform() {
    }

    /**
     * Empty here, while in the SDK these calls end and restart its session.
     */
    public static void onActivityStopped(Activity activity) {
    }

    public static void onActivityResumed(Activity activity) {
    }

    public static void onActivityPaused(Activity activity) {
    }
}
