package com.caltebex.roll;

import android.content.SharedPreferences;

import com.caltebex.space.AndroidLauncher;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.ad.AndroidHeyzapAdController;
import com.caltebex.space.analytics.AndroidGameAnalytics;
import com.zenvano.billing.AndroidStore;
import com.zenvano.gameservices.AndroidGameServices;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** The stand-in services the running game was given, and its stored preferences. */
final class Services {

    static AndroidStore store() {
        return (AndroidStore) SpaceGame.instance.store;
    }

    static AndroidGameServices gameServices(AndroidLauncher launcher) {
        return field(launcher, "androidGameServices");
    }

    static AndroidHeyzapAdController ads(AndroidLauncher launcher) {
        return field(launcher, "heyzapAdController");
    }

    static AndroidGameAnalytics analytics() {
        return field(SpaceGame.instance.gameAnalytics, "gameAnalytics");
    }

    /** The Android preferences file behind Gdx.app.getPreferences(name). */
    static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
