/*
 * Adapts the shared game to an Android activity. The activity supplies the app's version name, the
 * device language and the UI thread on which alert dialogs are shown. The platform services go
 * straight to the superclass, and each frame runs through the error-tracking render.
 */
package com.caltebex.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.caltebex.space.ad.HeyzapAdController;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.notification.LocalNotifier;
import com.zenvano.billing.Store;
import com.zenvano.gameservices.GameServices;

import java.util.Locale;

/**
 * The game on Android: the activity gives the version, the language and the dialogs.
 */
public class AndroidSpaceGame extends SpaceGame {

    /**
     * Source of the package manager, the package name and the UI thread used by getVersion and
     * showAlertDialog.
     */
    private final Activity activity;

    public AndroidSpaceGame(Activity activity,
                            GameServices gameServices,
                            URLNavigator urlNavigator,
                            LocalNotifier localNotifier,
                            HeyzapAdController heyzapAdController,
                            Store store,
                            GameAnalytics gameAnalytics) {
        super(gameServices, urlNavigator, localNotifier, heyzapAdController, store, gameAnalytics);
        this.activity = activity;
    }

    @Override
    public void create() {
        internalCreate();
    }

    /**
     * A fault in a frame is sent to analytics as a critical error, then goes on as it was.
     */
    @Override
    public void render() {
        try {
            internalRender();
        } catch (Throwable throwable) {
            // The throwable is recorded first and then rethrown unchanged, so analytics sees the
            // failure before it reaches the caller of render.
            trackCriticalErrorEvent(throwable);
            throw throwable;
        }
    }

    @Override
    public String getVersion() {
        try {
            // versionName of this app's own package, e.g. "1.0" in the launcher test; an empty
            // string comes back if the package manager cannot find the package.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void showAlertDialog(final String title, final String message) {
        // Dialog views must be built on the UI thread, so the work is posted there and this method
        // returns before the dialog appears; the OK button has no listener and only dismisses it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
