/*
 * Turns each GameAnalytics call into one text line, the method name and its arguments joined by
 * spaces, which record logs and appends to events. No call checks its arguments or the order of
 * calls, so a null argument prints as "null" and calls made before init are kept like any other.
 */
package com.caltebex.space.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GameAnalytics SDK: each call is written to the Android log under its own tag
 * instead of being sent, and kept in {@link #events} so tests can see what was recorded.
 */
public class AndroidGameAnalytics implements GameAnalytics {

    private static final String TAG = "GameAnalyticsStandIn";

    /**
     * One line per call, the method name followed by its arguments, e.g. "configureBuild 1.0".
     */
    public final List<String> events = new CopyOnWriteArrayList<String>();

    public AndroidGameAnalytics(Context context) {
    }

    private void record(String line) {
        Log.i(TAG, line);
        events.add(line);
    }

    @Override
    public void configureAvailableCustomDimensions01(List<String> customDimensions) {
        record("configureAvailableCustomDimensions01 " + customDimensions);
    }

    @Override
    public void configureAvailableCustomDimensions02(List<String> customDimensions) {
        record("configureAvailableCustomDimensions02 " + customDimensions);
    }

    @Override
    public void configureAvailableCustomDimensions03(List<String> customDimensions) {
        record("configureAvailableCustomDimensions03 " + customDimensions);
    }

    @Override
    public void configureAvailableResourceCurrencies(List<String> resourceCurrencies) {
        record("configureAvailableResourceCurrencies " + resourceCurrencies);
    }

    @Override
    public void configureAvailableResourceItemTypes(List<String> resourceItemTypes) {
        record("configureAvailableResourceItemTypes " + resourceItemTypes);
    }

    @Override
    public void configureBuild(String build) {
        record("configureBuild " + build);
    }

    @Override
    public void configureSdkVersion(String wrapperSdkVersion) {
        record("configureSdkVersion " + wrapperSdkVersion);
    }

    @Override
    public void configureEngineVersion(String engineVersion) {
        record("configureEngineVersion " + engineVersion);
    }

    @Override
    public void init() {
        record("init");
    }

    @Override
    public void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType, String receipt) {
        record("addBusinessEvent " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + receipt);
    }

    @Override
    public void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType, boolean autoFetchReceipt) {
        record("addBusinessEvent " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + autoFetchReceipt);
    }

    @Override
    public void addResourceEvent(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId) {
        record("addResourceEvent " + flowType + " " + currency + " " + amount + " " + itemType + " " + itemId);
    }

    @Override
    public void addProgressionEvent(GAProgressionStatus progressionStatus, String progression01, String progression02, String progression03) {
        record("addProgressionEvent " + progressionStatus + " " + progression01 + " " + progression02 + " " + progression03);
    }

    @Override
    public void addProgressionEvent(GAProgressionStatus progressionStatus, String progression01, String progression02, String progression03, int score) {
        record("addProgressionEvent " + progressionStatus + " " + progression01 + " " + progression02 + " " + progression03 + " " + score);
    }

    @Override
    public void addDesignEvent(String eventId) {
        record("addDesignEvent " + eventId);
    }

    @Override
    public void addDesignEvent(String eventId, double value) {
        record("addDesignEvent " + eventId + " " + value);
    }

    @Override
    public void addErrorEvent(GAErrorSeverity severity, String message) {
        record("addErrorEvent " + severity + " " + message);
    }

    @Override
    public void setEnabledInfoLog(boolean flag) {
        record("setEnabledInfoLog " + flag);
    }

    @Override
    public void setEnabledVerboseLog(boolean flag) {
        record("setEnabledVerboseLog " + flag);
    }

    @Override
    public void setCustomDimension01(String dimension01) {
        record("setCustomDimension01 " + dimension01);
    }

    @Override
    public void setCustomDimension02(String dimension02) {
        record("setCustomDimension02 " + dimension02);
    }

    @Override
    public void setCustomDimension03(String dimension03) {
        record("setCustomDimension03 " + dimension03);
    }

    @Override
    public void setFacebookId(String facebookId) {
        record("setFacebookId " + facebookId);
    }

    @Override
    public void setGender(String gender) {
        record("setGender " + gender);
    }

    @Override
    public void setBirthYear(int birthYear) {
        record("setBirthYear " + birthYear);
    }
}
