/*
 * Wraps another GameAnalytics and forwards each call to it unchanged, adding behaviour only in
 * init. init reads the running game from SpaceGame.instance. It registers the game's resource
 * currencies, its item types and its version as the build, and only then calls the wrapped init,
 * so this configuration reaches the delegate before it starts. SpaceGame.instance must therefore
 * be set before init is called. Every other call goes straight through, with no buffering or
 * checks of its own.
 */
package com.caltebex.space.analytics;

import com.caltebex.space.SpaceGame;

import java.util.List;

public class SpaceGameAnalytics implements GameAnalytics {


    /**
     * Running game, captured in init; it stays null until init runs and is used only to read the
     * build version.
     */
    private SpaceGame game;
    /**
     * Delegate that receives every forwarded call; set once in the constructor.
     */
    private final GameAnalytics gameAnalytics;

    /**
     * Only stores the underlying implementation; nothing is configured until init.
     */
    public SpaceGameAnalytics(GameAnalytics gameAnalytics) {
        this.gameAnalytics = gameAnalytics;
    }

    @Override
    public void configureAvailableCustomDimensions01(List<String> customDimensions) {
        gameAnalytics.configureAvailableCustomDimensions01(customDimensions);
    }

    @Override
    public void configureAvailableCustomDimensions02(List<String> customDimensions) {
        gameAnalytics.configureAvailableCustomDimensions02(customDimensions);
    }

    @Override
    public void configureAvailableCustomDimensions03(List<String> customDimensions) {
        gameAnalytics.configureAvailableCustomDimensions03(customDimensions);
    }

    @Override
    public void configureAvailableResourceCurrencies(List<String> resourceCurrencies) {
        gameAnalytics.configureAvailableResourceCurrencies(resourceCurrencies);
    }

    @Override
    public void configureAvailableResourceItemTypes(List<String> resourceItemTypes) {
        gameAnalytics.configureAvailableResourceItemTypes(resourceItemTypes);
    }

    @Override
    public void configureBuild(String build) {
        gameAnalytics.configureBuild(build);
    }

    @Override
    public void configureSdkVersion(String wrapperSdkVersion) {
        gameAnalytics.configureSdkVersion(wrapperSdkVersion);
    }

    @Override
    public void configureEngineVersion(String engineVersion) {
        gameAnalytics.configureEngineVersion(engineVersion);
    }

    @Override
    public void init() {
        // SpaceGame.instance must already be set here, otherwise game.getVersion() below throws a
        // NullPointerException.
        game = SpaceGame.instance;
        // These go through this class's own configure methods, which just forward, so the
        // currencies and item types reach the delegate before its init.
        configureAvailableResourceCurrencies(SpaceGame.AVAILABLE_RESOURCE_CURRENCIES);
        configureAvailableResourceItemTypes(SpaceGame.AVAILABLE_RESOURCE_ITEM_TYPES);
        configureBuild(game.getVersion());
        // The delegate's init runs last, so it starts with currencies, item types and build
        // already configured.
        gameAnalytics.init();
    }

    @Override
    public void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType, String receipt) {
        gameAnalytics.addBusinessEvent(currency, amount, itemType, itemId, cartType, receipt);
    }

    @Override
    public void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType, boolean autoFetchReceipt) {
        gameAnalytics.addBusinessEvent(currency, amount, itemType, itemId, cartType, autoFetchReceipt);
    }

    @Override
    public void addResourceEvent(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId) {
        gameAnalytics.addResourceEvent(flowType, currency, amount, itemType, itemId);
    }

    @Override
    public void addProgressionEvent(GAProgressionStatus progressionStatus, String progression01, String progression02, String progression03) {
        gameAnalytics.addProgressionEvent(progressionStatus, progression01, progression02, progression03);
    }

    /**
     * Same as the four-argument form, with a score also handed to the delegate.
     */
    @Override
    public void addProgressionEvent(GAProgressionStatus progressionStatus, String progression01, String progression02, String progression03, int score) {
        gameAnalytics.addProgressionEvent(progressionStatus, progression01, progression02, progression03, score);
    }

    @Override
    public void addDesignEvent(String eventId) {
        gameAnalytics.addDesignEvent(eventId);
    }

    @Override
    public void addDesignEvent(String eventId, double value) {
        gameAnalytics.addDesignEvent(eventId, value);
    }

    @Override
    public void addErrorEvent(GAErrorSeverity severity, String message) {
        gameAnalytics.addErrorEvent(severity, message);
    }

    @Override
    public void setEnabledInfoLog(boolean flag) {
        gameAnalytics.setEnabledInfoLog(flag);
    }

    @Override
    public void setEnabledVerboseLog(boolean flag) {
        gameAnalytics.setEnabledVerboseLog(flag);
    }

    @Override
    public void setCustomDimension01(String dimension01) {
        gameAnalytics.setCustomDimension01(dimension01);
    }

    @Override
    public void setCustomDimension02(String dimension02) {
        gameAnalytics.setCustomDimension02(dimension02);
    }

    @Override
    public void setCustomDimension03(String dimension03) {
        gameAnalytics.setCustomDimension03(dimension03);
    }


    @Override
    public void setFacebookId(String facebookId) {
        gameAnalytics.setFacebookId(facebookId);
    }

    @Override
    public void setGender(String gender) {
        gameAnalytics.setGender(gender);
    }

    @Override
    public void setBirthYear(int birthYear) {
        gameAnalytics.setBirthYear(birthYear);
    }
}
