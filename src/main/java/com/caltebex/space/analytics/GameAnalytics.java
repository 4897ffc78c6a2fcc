/*
 * Lists the analytics calls the game uses. Configure calls describe the build and the allowed
 * dimensions, currencies and item types, and init follows them. Event calls cover purchases,
 * resource flows, progression, design and errors, and setters handle logging and player
 * attributes.
 */
package com.caltebex.space.analytics;

import java.util.List;

/**
 * Analytics calls the game makes; SpaceGameAnalytics wraps the platform implementation.
 */
public interface GameAnalytics {

    void configureAvailableCustomDimensions01(List<String> customDimensions);

    void configureAvailableCustomDimensions02(List<String> customDimensions);

    void configureAvailableCustomDimensions03(List<String> customDimensions);

    void configureAvailableResourceCurrencies(List<String> resourceCurrencies);

    void configureAvailableResourceItemTypes(List<String> resourceItemTypes);

    void configureBuild(String build);

    void configureSdkVersion(String wrapperSdkVersion);

    void configureEngineVersion(String engineVersion);

    void init();

    /**
     * amount is in the currency's minor units: the tests record a €1.79 coin pack as 179 with
     * currency EUR.
     */
    void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType, String receipt);

    void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType, boolean autoFetchReceipt);

    /**
     * E.g. buying a 250-coin pack arrives as a Source flow of currency coin with amount 250.
     */
    void addResourceEvent(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId);

    void addProgressionEvent(GAProgressionStatus progressionStatus, String progression01, String progression02, String progression03);

    void addProgressionEvent(GAProgressionStatus progressionStatus, String progression01, String progression02, String progression03, int score);

    /**
     * Ids are colon-separated paths, such as popup:goldenRocket:accept when the golden rocket
     * offer is accepted.
     */
    void addDesignEvent(String eventId);

    void addDesignEvent(String eventId, double value);

    void addErrorEvent(GAErrorSeverity severity, String message);

    void setEnabledInfoLog(boolean flag);

    void setEnabledVerboseLog(boolean flag);

    void setCustomDimension01(String dimension01);

    void setCustomDimension02(String dimension02);

    void setCustomDimension03(String dimension03);

    void setFacebookId(String facebookId);

    void setGender(String gender);

    void setBirthYear(int birthYear);
}
