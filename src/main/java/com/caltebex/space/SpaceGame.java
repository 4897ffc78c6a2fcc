package com.caltebex.space;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.caltebex.space.ad.HeyzapAdController;
import com.caltebex.space.ad.SpaceHeyzapAdController;
import com.caltebex.space.analytics.GAErrorSeverity;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.analytics.SpaceGameAnalytics;
import com.caltebex.space.billing.SpaceStoreListener;
import com.caltebex.space.gameservices.SpaceGameServices;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.AchievementsManager;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.notification.LocalNotifier;
import com.caltebex.space.notification.SpaceLocalNotifier;
import com.caltebex.space.screen.AchievementsScreen;
import com.caltebex.space.screen.GameOverScreen;
import com.caltebex.space.screen.GameScreen;
import com.caltebex.space.screen.SettingsScreen;
import com.caltebex.space.screen.SpaceScreen;
import com.caltebex.space.screen.SplashScreen;
import com.caltebex.space.screen.StoreScreen;
import com.caltebex.space.screen.transition.ScreenTransition;
import com.caltebex.space.utils.AudioResolver;
import com.caltebex.space.utils.FPSRenderer;
import com.caltebex.space.utils.ResolutionDescriptor;
import com.caltebex.space.utils.SpaceResolutionDescriptor;
import com.caltebex.space.vo.AchievementsVO;
import com.caltebex.space.vo.GameVO;
import com.caltebex.space.vo.StoreVO;
import com.zenvano.billing.Store;
import com.zenvano.gameservices.GameServices;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class extends the GDX Game class to isolate common
 * elements across different platforms (and services). It
 * has to be extended for a particular platform because 
 * platform specific elements were added.
 */
public abstract class SpaceGame extends DirectedGame {

    // Instance
    public static SpaceGame instance;

    // App Info.
    public static final String APP_ID = "com.caltebex.roll";
    /**
     * The preferences file shares its name with the app ID, and every key below is prefixed with
     * it.
     */
    public static final String APP_PREFERENCES_NAME = APP_ID;
    public static final String APP_LAUNCH_PREFERENCES_KEY = APP_PREFERENCES_NAME + ".app_launch";
    public static final String REGISTER_USER_NOTIFICATION_SETTINGS_FOR_THE_FIRST_TIME_PREFERENCES_KEY = APP_PREFERENCES_NAME + ".register_user_notification_settings_for_the_first_time";

    // Products ids.
    public static final String COINPACK_1_PRODUCT_ID = APP_ID + ".coinpack1";
    public static final String COINPACK_2_PRODUCT_ID = APP_ID + ".coinpack2";
    public static final String COINPACK_3_PRODUCT_ID = APP_ID + ".coinpack3";
    public static final String COINPACK_4_PRODUCT_ID = APP_ID + ".coinpack4";
    public static final String GOLDEN_ROCKET_PRODUCT_ID = APP_ID + ".goldenrocket";

    // Resource item types
    public static final String RESOURCE_ITEM_TYPE_COIN = "coin";
    public static final String RESOURCE_ITEM_TYPE_SKIN = "skin";
    public static final String RESOURCE_ITEM_TYPE_THEME = "theme";
    public static final String RESOURCE_ITEM_TYPE_COIN_PACK = "coin_pack";
    public static final String RESOURCE_ITEM_TYPE_REVIVE = "revive";
    public static final String RESOURCE_ITEM_TYPE_ACHIEVEMENT = "achievement";
    public static final String RESOURCE_ITEM_TYPE_REWARD_NOTIFICATION = "notification";
    public static final String RESOURCE_ITEM_TYPE_VIDEO = "video";

    // Resource item currency.
    public static final String RESOURCE_CURRENCY_COIN = "coin";

    // Available items for all the apps.
    public static final List<String> AVAILABLE_RESOURCE_ITEM_TYPES = new ArrayList<String>() {{
        add(RESOURCE_ITEM_TYPE_COIN);
        add(RESOURCE_ITEM_TYPE_SKIN);
        add(RESOURCE_ITEM_TYPE_THEME);
        add(RESOURCE_ITEM_TYPE_COIN_PACK);
        add(RESOURCE_ITEM_TYPE_REVIVE);
        add(RESOURCE_ITEM_TYPE_ACHIEVEMENT);
        add(RESOURCE_ITEM_TYPE_REWARD_NOTIFICATION);
        add(RESOURCE_ITEM_TYPE_VIDEO);
    }};

    // Available currencies for all the apps.
    public static final List<String> AVAILABLE_RESOURCE_CURRENCIES = new ArrayList<String>() {{
        add(RESOURCE_CURRENCY_COIN);
    }};

    // Tag
    private static final String TAG = SpaceGame.class.getCanonicalName();

    // Store products
    private static final String[] STORE_PRODUCTS = {
            COINPACK_1_PRODUCT_ID,
            COINPACK_2_PRODUCT_ID,
            COINPACK_3_PRODUCT_ID,
            COINPACK_4_PRODUCT_ID,
            GOLDEN_ROCKET_PRODUCT_ID
    };

    // Game Services
    public GameServices gameServices;

    // Url Navigator
    public final URLNavigator urlNavigator;

    // Local Notifications
    private String notificationId;
    public SpaceLocalNotifier localNotifier;

    // Store
    public final Store store;

    // Heyzap
    public final SpaceHeyzapAdController heyzapAdController;

    // Analytics
    public final GameAnalytics gameAnalytics;

    // Preferences
    public Preferences gamePreferences;

    // Resolution descriptor
    public final ResolutionDescriptor resolutionDescriptor;

    // Renderer
    private FPSRenderer fpsRenderer;

    // Screens
    public SpaceScreen currentScreen;
    private SpaceScreen previousScreen;
    private Map<Class, SpaceScreen> screenMap;

    // Game app launch.
    private long appLaunch;

    // All assets are loaded
    private boolean allAssetsAreLoaded;

    // Language resolver
    private final LanguageResolver languageResolver;

    // Asset manager
    private final AssetsResolver assetsResolver;
    private Skin skin;

    // SFX
    public AudioResolver audioResolver;

    public SpaceGame(
            GameServices gameServices,
            URLNavigator urlNavigator,
            LocalNotifier localNotifier,
            HeyzapAdController heyzapAdController,
            Store store,
            GameAnalytics gameAnalytics) {

        // Game services
        this.gameServices = gameServices;

        // Url navigator
        this.urlNavigator = urlNavigator;

        // Local Notifications
        this.localNotifier = new SpaceLocalNotifier(localNotifier);

        // Store
        this.store = store;

        // Heyzap
        this.heyzapAdController = new SpaceHeyzapAdController(heyzapAdController);

        // Analytics
        this.gameAnalytics = new SpaceGameAnalytics(gameAnalytics);

        // Resolution descriptor
        this.resolutionDescriptor = new SpaceResolutionDescriptor();

        // Language resolver
        this.languageResolver = LanguageResolver.getInstance();

        // Assets
        this.assetsResolver = AssetsResolver.getInstance();

        // Screen map
        this.screenMap = new HashMap<Class, SpaceScreen>();

        // Instance
        instance = this;
    }

    /**
     * Runs the startup steps in order. Assets only begin loading here, and screens are built later
     * in internalRender once loading finishes.
     */
    public void internalCreate() {

        // Update All Assets As Loaded
        this.allAssetsAreLoaded = false;

        // Preferences
        this.gamePreferences = Gdx.app.getPreferences(APP_PREFERENCES_NAME);
        // Counts launches across runs. The first launch stores 1 and the third stores 3. The flush
        // writes the count out straight away, not at exit.
        this.appLaunch = gamePreferences.getLong(APP_LAUNCH_PREFERENCES_KEY, 0);
        appLaunch = appLaunch + 1;
        gamePreferences.putLong(APP_LAUNCH_PREFERENCES_KEY, appLaunch);
        gamePreferences.flush();

        // Catch back key
        Gdx.input.setCatchBackKey(true);

        // SFX resolver
        audioResolver = AudioResolver.getInstance();

        // Store
        store.addListener(new SpaceStoreListener());
        // The listener is added before initialize and requestProducts, so it is already in place
        // for their callbacks.
        store.initialize();
        store.requestProducts(getStoreProducts());

        // Renderer
        this.fpsRenderer = new FPSRenderer();

        // Resolution descriptor
        this.resolutionDescriptor.init();

        // Asset manager
        this.assetsResolver.init(resolutionDescriptor);

        // Load assets.
        this.assetsResolver.load();

        // Game Services
        this.gameServices = new SpaceGameServices(this.gameServices);
        // The platform service is wrapped here, not in the constructor. The login is a sign-in the
        // user did not start.
        this.gameServices.login(false);

        // Local Notifications
        this.localNotifier.init();

        // Language
        this.languageResolver.init();

        // Analytics
        this.gameAnalytics.init();

        // Screen
        setScreen(new SplashScreen(resolutionDescriptor));

        // Logger
        Gdx.app.setLogLevel(Application.LOG_NONE);
    }

    /**
     * Returns the shared static array itself, so any change a caller makes to it changes
     * STORE_PRODUCTS for everyone.
     */
    public String[] getStoreProducts() {
        return STORE_PRODUCTS;
    }

    /**
     * Needs the loaded assets and the skin. The VOs are injected into the managers before any
     * screen is built, so the screens can read them while they are being constructed.
     */
    private void initScreens() {

        // Get VOs.
        GameVO gameVO = assetsResolver.getGameVO();
        StoreVO storeVO = assetsResolver.getStoreVO();
        AchievementsVO achievementsVO = assetsResolver.getAchievementsVO();

        // Inject VOs.
        GameManager.getInstance().setGameVO(gameVO);
        GameManager.getInstance().setStoreVO(storeVO);
        UserDataManager.getInstance().setStoreVO(storeVO);
        AchievementsManager.getInstance().setAchievementsVO(achievementsVO);

        // Game Screen
        GameScreen gameScreen = new GameScreen(skin, this);

        // Game Over Screen
        GameOverScreen gameOverScreen = new GameOverScreen(skin, this);

        // Store Screen
        StoreScreen storeScreen = new StoreScreen(skin, this);

        // Settings Screen
        SettingsScreen settingsScreen = new SettingsScreen(skin, this);

        // Achievements Screen
        AchievementsScreen achievementsScreen = new AchievementsScreen(skin, this);

        // Add Screens
        screenMap.put(GameScreen.class, gameScreen);
        screenMap.put(GameOverScreen.class, gameOverScreen);
        screenMap.put(StoreScreen.class, storeScreen);
        screenMap.put(SettingsScreen.class, settingsScreen);
        screenMap.put(AchievementsScreen.class, achievementsScreen);
    }

    /**
     * Puts the resolution and aspect ratio into the skin JSON, then loads the skin from a temp
     * file. The file is deleted only after the Skin constructor has read it.
     */
    private void initSkin() {

        // Read UI Json as a string
        String skinJson = Gdx.files.internal("spaceui.json").readString();
        // replaceAll takes a regex, so the braces have to be escaped to match literally.
        skinJson = skinJson.replaceAll("\\{resolution\\}", resolutionDescriptor.getResolution());
        skinJson = skinJson.replaceAll("\\{aspectRatio\\}", resolutionDescriptor.getAspectRatio().getCanonical());

        // Create a temp file to write the string to.
        FileHandle skinJsonFileHandle = FileHandle.tempFile("ui.json");
        skinJsonFileHandle.writeString(skinJson, false);

        // Skin
        skin = new Skin(skinJsonFileHandle, assetsResolver.getGameAtlas());

        // Delete the temp file.
        skinJsonFileHandle.delete();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();

        // Check in order to start calling users
        // more than one time after the first play.
        if (getAppLaunch() > 2 && allAssetsAreLoaded) {

            // Schedule churn prevention
            localNotifier.scheduleChurnPrevention();
        }
    }

    /**
     * Records the screen being left as previousScreen and sets currentScreen before switching
     * screens. An unregistered class gives null for both.
     */
    public void setScreen(Class screenClass) {
        previousScreen = currentScreen;
        currentScreen = screenMap.get(screenClass);
        setScreen(screenMap.get(screenClass));
    }

    public void setScreen(Class screenClass, ScreenTransition screenTransition) {
        previousScreen = currentScreen;
        currentScreen = screenMap.get(screenClass);
        setScreen(screenMap.get(screenClass), screenTransition);
    }

    /**
     * The assets are polled every frame until update reports they are finished. After that, the
     * skin, screens, first screen and menu music are set up only once, because allAssetsAreLoaded
     * stays true from then on.
     */
    public void internalRender() {

        // Update the assets
        if (!allAssetsAreLoaded && assetsResolver.update()) {

            // All assets are loaded
            allAssetsAreLoaded = true;

            // Init the user interface
            initSkin();

            // Init screens
            initScreens();

            // Start with the main menu.
            setScreen(GameScreen.class);

            // Play menu loop.
            audioResolver.playMenuLoop();
        }

        super.render();
        fpsRenderer.render();
    }

    @Override
    public void dispose() {
        super.dispose();
        if (getScreen() != null) {
            getScreen().hide();
        }
        assetsResolver.dispose();
        fpsRenderer.dispose();
    }

    /**
     * Swaps current and previous, so calling this twice in a row goes back to where it started.
     * Switching by class also records previousScreen; before any switch it is null.
     */
    public void setPreviousScreen() {
        this.setScreen(previousScreen);
        SpaceScreen tempScreen = previousScreen;
        previousScreen = currentScreen;
        currentScreen = tempScreen;
    }

    /**
     * Logs the stack trace of error and sends it to analytics as a critical event. Anything that
     * is not a Throwable throws ClassCastException on the cast.
     */
    protected void trackCriticalErrorEvent(Object error) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (error instanceof Exception) {
            ((Exception) error).printStackTrace(pw);
        } else {
            ((Throwable) error).printStackTrace(pw);
        }
        pw.flush();
        Gdx.app.log(TAG, "Error : " + sw.toString());
        gameAnalytics.addErrorEvent(GAErrorSeverity.Critical, sw.toString());
    }

    public long getAppLaunch() {
        return appLaunch;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public abstract void render();

    public abstract String getVersion();

    public abstract String getLanguage();

    public abstract void showAlertDialog(String title, String message);
}
