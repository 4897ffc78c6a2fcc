/*
 * Starts the Android game by building a layout that holds the libGDX game view, creating the
 * game-services, store and ad controllers, and handing them to AndroidSpaceGame along with URL,
 * notification and analytics helpers. Later lifecycle callbacks forward start and stop to the game
 * services. On platform versions before Ice Cream Sandwich, they also report stop, resume and
 * pause to the analytics platform by hand.
 */
package com.caltebex.space;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.gameanalytics.sdk.GAPlatform;
import com.caltebex.space.ad.AndroidHeyzapAdController;
import com.caltebex.space.analytics.AndroidGameAnalytics;
import com.caltebex.space.notification.AndroidLocalNotifier;
import com.zenvano.billing.AndroidStore;
import com.zenvano.gameservices.AndroidGameServices;

public class AndroidLauncher extends AndroidApplication
{
    private AndroidStore androidStore;
    private AndroidGameServices androidGameServices;
    private AndroidHeyzapAdController heyzapAdController;

    public static final String LICENSE_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // One container is shared: the ad controller receives it here, and the game view is added
        // to it before it becomes the content view.
        RelativeLayout layout = new RelativeLayout(this);
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.useCompass = false;
        configuration.useAccelerometer = false;
        configuration.useImmersiveMode = true;
        configuration.useWakelock = true;

        // These three are kept in fields rather than created inline, because the lifecycle methods
        // and the later onCreate call reuse them after they are passed into the game.
        this.androidGameServices = new AndroidGameServices(this, 1);
        this.androidStore = new AndroidStore(this, AndroidLauncher.LICENSE_KEY);
        this.heyzapAdController = new AndroidHeyzapAdController(this, layout);

        View gameView = initializeForView(new AndroidSpaceGame(this,
                        this.androidGameServices,
                        new AndroidURlNavigator(this),
                        new AndroidLocalNotifier(this),
                        this.heyzapAdController,
                        this.androidStore,
                        new AndroidGameAnalytics(this)),
                        configuration);
        layout.addView(gameView);
        // The ad controller's own setup runs only after the game view is in the layout and before
        // the layout is shown.
        this.heyzapAdController.onCreate();
        setContentView(layout);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        this.androidGameServices.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        this.androidGameServices.onStop();

        // From API level 14 on, these manual analytics lifecycle calls are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            GAPlatform.onActivityStopped(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            GAPlatform.onActivityResumed(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            GAPlatform.onActivityPaused(this);
        }
    }
}
