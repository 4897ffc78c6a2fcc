/*
 * Keeps the player's persistent profile in a libGDX Preferences store: the coin balance, unlocked
 * skins and themes, the selected skin and theme, best distance, the no-ads flag and rate-prompt
 * state. Each change is written to preferences first and then announced through
 * NotificationDispatcher under the topic constants, so observers read values that are already
 * stored. Coin changes are also reported to GameAnalytics, classified by looking the resource id
 * up in the StoreVO. setStoreVO must be called before addCoins or anyAvailableSkinOrTheme, because
 * both read storeVO.
 */
package com.caltebex.space.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GAErrorSeverity;
import com.caltebex.space.analytics.GAResourceFlowType;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.vo.AchievementVO;
import com.caltebex.space.vo.CoinsStoreItemVO;
import com.caltebex.space.vo.StoreItemVO;
import com.caltebex.space.vo.StoreVO;

public class UserDataManager {
	public static final String RESOURCE_COIN = "coin";
	public static final String RESOURCE_BIG_COIN = "big_coin";

	/**
	 * Balance getCoins reports before any coins have ever been stored.
	 */
	private static final int USER_STARTING_COINS = 25;

	private static final String USER_DATA_PREFERENCES = "com.caltebex.roll.userPreferences";
    private static final String TAG = UserDataManager.class.getCanonicalName();
	
	//Notifications Topics
    public static final String COINS_UPDATED = TAG + ".coinsUpdated";
    /**
     * Topic strings are prefixed with the canonical class name, so they stay distinct from other
     * classes' topics sent through the same dispatcher.
     */
    public static final String CHARACTER_SKIN_CHANGED = TAG + ".skinChanged";
    public static final String BACKGROUND_SKIN_CHANGED = TAG + ".themeChanged";
    public static final String BEST_DISTANCE_UPDATED = TAG + ".bestDistanceUpdated";
    public static final String SKIN_PURCHASED = TAG + ".skinPurchased";
    public static final String THEME_PURCHASED = TAG + ".themePurchased";

    //Singleton Instance
    private static UserDataManager instance = null;

    /**
     * Created lazily on the first call; the constructor reads SpaceGame.instance and Gdx.app, so
     * those must exist before then.
     */
    public static UserDataManager getInstance() {
        if( instance == null ) instance = new UserDataManager();
        return instance;
    }
    
    //Variables
	private final NotificationDispatcher notificationDispatcher;
	private final GameAnalytics gameAnalytics;
    private Preferences userPreferences;
    private StoreVO storeVO;
    private String selectedSkin;
    private String selectedTheme;
    /**
     * Set once rateUsAvailable has returned true; after that the method returns false for the life
     * of this instance, so the prompt is offered at most once per run.
     */
    private boolean isRateOffered;
    
    //Constructor
    public UserDataManager(){
    	notificationDispatcher = NotificationDispatcher.getInstance();
    	gameAnalytics = SpaceGame.instance.gameAnalytics;
    	userPreferences = Gdx.app.getPreferences(USER_DATA_PREFERENCES);
    	// Default theme and skin are always unlocked
		userPreferences.putBoolean("theme-theme1", true);
		userPreferences.putBoolean("skin-skin1", true);
		// libGDX returns an empty string for an absent key, and getSelectedSkin and
		// getSelectedTheme treat that as no choice and fall back to the defaults.
		selectedSkin = userPreferences.getString("selectedSkin");
		selectedTheme = userPreferences.getString("selectedTheme");
		isRateOffered = false;
    }

	//Coins
    public void addCoins(int coins) {
		// With no resource, trackResourceEvent matches no store category, so the event is tracked
		// as plain coin with a null item id.
		addCoins(coins, null);
    }
    
    public void addCoins(int coins, String resource) {
        // coins is a delta and may be negative for spending: a stored balance of 25 plus -10
        // leaves 15.
        int newCoins = coins + getCoins();
        userPreferences.putInteger("coins", newCoins);
        // Persisted before notifying, so observers calling getCoins see the new total, while the
        // payload carries only the delta.
        userPreferences.flush();
		
		CoinsUpdatedData coinsUpdatedData = Pools.obtain(CoinsUpdatedData.class);
		coinsUpdatedData.coins = coins;
		coinsUpdatedData.resource = resource;
    	notificationDispatcher.notifyObservers(COINS_UPDATED, coinsUpdatedData);
    	trackResourceEvent(coins, resource);
    	// The pooled object is reset and reused after this line, so observers must copy what they
    	// need during notifyObservers and not keep the reference.
    	Pools.free(coinsUpdatedData);
    }
    
    /**
     * Reports the change as a Source when coins is positive and as a Sink otherwise, zero
     * included, always with the absolute amount. The resource id is checked against coin packs,
     * skins, themes, achievements, revive, reward notifications and the watched video in that
     * order, and the first match picks the item type.
     */
    private void trackResourceEvent(int coins, String resource) {
    	GAResourceFlowType flowType;		
		if(coins > 0) {
			flowType = GAResourceFlowType.Source;
		} else {
			flowType = GAResourceFlowType.Sink;
		}
		String itemType = RESOURCE_COIN;
		String itemId = resource;
		if(isCoinpackResource(resource)) {
			itemType = "coin_pack";
		} else if(isSkinResource(resource)) {
			itemType = "skin";
		} else if(isThemeResource(resource)) {
			itemType = "theme";
		} else if(isAchievementResource(resource)) {
			itemType = "achievement";
		} else if(isReviveResource(resource)) {
			itemType = "revive";
		} else if(isRewardNotificationResource(resource)) {
			itemType = "notification";
		} else if(isVideoResource(resource)) {
			itemType = "video";
		}
		gameAnalytics.addResourceEvent(flowType, RESOURCE_COIN, Math.abs(coins), itemType, itemId);
		// A resource that fell through every category is expected to be only the coin or big_coin
		// pickup; any other id is also logged as a Warning error event.
		if(itemType.equals(RESOURCE_COIN) && !RESOURCE_COIN.equals(itemId) && !RESOURCE_BIG_COIN.equals(itemId)) {
			gameAnalytics.addErrorEvent(GAErrorSeverity.Warning, "Resource item type '"+itemType+"' does not correspond to item id '"+itemId+"'.");
		}
    }	
    
    private boolean isVideoResource(String resource) {
    	return storeVO.watchedVideo.id.equals(resource);
    }
    
    private boolean isRewardNotificationResource(String resource) {
    	for(StoreItemVO itemVO : storeVO.notifications) {
    		if(itemVO.id.equals(resource)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private boolean isReviveResource(String resource) {
    	return storeVO.revive.id.equals(resource);
    }
    
    private boolean isAchievementResource(String resource) {
    	// Unlike the other checks, this one reads achievements from AchievementsManager rather
    	// than from storeVO.
    	for(AchievementVO itemVO : AchievementsManager.getInstance().getAchievementsVO().achievements) {
    		if(itemVO.id.equals(resource)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private boolean isThemeResource(String resource) {
    	for(StoreItemVO itemVO : storeVO.themes) {
    		if(itemVO.id.equals(resource)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private boolean isSkinResource(String resource) {
    	for(StoreItemVO itemVO : storeVO.skins) {
    		if(itemVO.id.equals(resource)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private boolean isCoinpackResource(String resource) {
    	for(CoinsStoreItemVO itemVO : storeVO.coins) {
    		if(itemVO.id.equals(resource)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    public int getCoins() {
        return userPreferences.getInteger("coins", USER_STARTING_COINS);
    }
    
    /**
     * Marks the id as owned under the same skin- prefix that isSkinPurchased reads; it does not
     * change the coin balance.
     */
    public void purchaseSkin(String id) {
        userPreferences.putBoolean("skin-" + id, true);
    	notificationDispatcher.notifyObservers(SKIN_PURCHASED);
    }
    
    public void purchaseTheme(String id) {
        userPreferences.putBoolean("theme-" + id, true);
    	notificationDispatcher.notifyObservers(THEME_PURCHASED);
    }
    
    public Boolean isSkinPurchased(String id) {
        return userPreferences.getBoolean("skin-" + id, false);
    }
    
    public Boolean isThemePurchased(String id) {
        return userPreferences.getBoolean("theme-" + id);
    }
    
    public int getBest() {
    	return userPreferences.getInteger("best");
    }
    
    /**
     * Stores the value as given, without comparing it to the current best, then submits it to the
     * game services and notifies with the score as the payload.
     */
    public void setBest(int best) {
        userPreferences.putInteger("best", best);
        userPreferences.flush();
		
		SpaceGame.instance.gameServices.submitScore(null, best);

    	notificationDispatcher.notifyObservers(BEST_DISTANCE_UPDATED, best);
    }
    
    public String getSelectedSkin() {
    	// The first read with nothing stored selects skin1 through the setter, which also persists
    	// it, updates AssetsResolver and notifies observers.
    	if(selectedSkin.isEmpty()) {
    		setSelectedSkin("skin1");
    	}
    	return selectedSkin;
    }
    
    public void setSelectedSkin(String id) {
    	selectedSkin = id;
    	userPreferences.putString("selectedSkin", id);
        userPreferences.flush();
        // Reading back through getSelectedSkin means an empty id still hands AssetsResolver skin1;
        // the payload uses the skin- prefix of the purchase keys.
        AssetsResolver.getInstance().setSkin(getSelectedSkin());
    	notificationDispatcher.notifyObservers(CHARACTER_SKIN_CHANGED, "skin-" + id);
    }
    
    public String getSelectedTheme() {
    	if(selectedTheme.isEmpty()) {
    		setSelectedTheme("theme1");
    	}
    	return selectedTheme;
    }
    
    public void setSelectedTheme(String id) {
    	selectedTheme = id;
    	userPreferences.putString("selectedTheme", id);
        userPreferences.flush();
        AssetsResolver.getInstance().setTheme(getSelectedTheme());
    	notificationDispatcher.notifyObservers(BACKGROUND_SKIN_CHANGED, "theme-" + id);
    }
    
    /**
     * Finds the lowest price among unpurchased skins and themes whose storeId is null. It returns
     * true when the balance covers that price or the introduction is not yet marked done. Example:
     * unpurchased skins at 100 and 60, a theme at 40 that has a storeId, and 70 coins give 60 <=
     * 70, so true. With everything purchased the minimum stays Integer.MAX_VALUE, and only the
     * introduction flag can make the result true.
     */
    public Boolean anyAvailableSkinOrTheme() {
    	boolean skinAndThemeIntroduction = userPreferences.getBoolean("skinAndThemeIntroduction", true);
    	float smaller = Integer.MAX_VALUE;
    	for(StoreItemVO skin : storeVO.skins) {
    		if(isSkinPurchased(skin.id)) {
    			continue;
    		}
    		if(skin.price < smaller && skin.storeId == null) {
    			smaller = skin.price;
    		}
    	}
    	for(StoreItemVO theme : storeVO.themes) {
    		if(isThemePurchased(theme.id)) {
    			continue;
    		}
    		if(theme.price < smaller && theme.storeId == null) {
    			smaller = theme.price;
    		}
    	}
       	return smaller <= getCoins() || skinAndThemeIntroduction;
    }
    
    public void setStoreVO(StoreVO storeVO) {
    	this.storeVO = storeVO;
    }
    
    public void setNoAds() {
    	userPreferences.putBoolean("noAds", true);
        userPreferences.flush();
    }
    
    public Boolean getNoAds() {
    	return userPreferences.getBoolean("noAds");
    }
    
    public boolean rateUsAvailable() {
    	if(isRateOffered) {
    		return false;
    	}
    	// The stored flag defaults to true and its key includes the app version, so each new
    	// version becomes offerable again once getAppLaunch reaches 4.
    	isRateOffered = userPreferences.getBoolean(getRateUsKey(), true) && SpaceGame.instance.getAppLaunch() >= 4;
    	return isRateOffered;
    }
    
    public void setRateUsAvailable(boolean available) {
    	userPreferences.putBoolean(getRateUsKey(), available);
        userPreferences.flush();    	
    }
    
    private String getRateUsKey() {
    	return "rateUs"+SpaceGame.instance.getVersion();
    }
    	
    /**
     * Clears the flag that makes anyAvailableSkinOrTheme return true regardless of coins.
     */
    public void skinAndThemeIntroductionIsDone() {
    	userPreferences.putBoolean("skinAndThemeIntroduction", false);
        userPreferences.flush();
    }

	/**
	 * Payload of COINS_UPDATED, taken from the libGDX pool in addCoins; reset clears both fields
	 * so a reused instance never carries an earlier change.
	 */
	public static class CoinsUpdatedData implements Pool.Poolable {
		public int coins;

		public String resource;
		
		@Override
		public void reset() {
			coins = 0;
			resource = null;
		}
		
	}
	
}
