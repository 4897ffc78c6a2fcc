/*
 * Loads and hands out the game's graphics, Spine animations, particle effects, audio and JSON
 * data, all resolved for one screen resolution and for the user's selected skin and theme. Callers
 * first take the single instance and call init with the resolution, which fixes the atlas paths
 * and the audio extension. They then call load, which parses the JSON data, builds the skin and
 * theme atlases at once and queues the rest on an AssetManager. Next they poll update until it
 * returns true; after that, music, sounds and the game atlas can be read. Skins and themes can be
 * swapped later through setSkin and setTheme, which dispose the old atlases and clear the shared
 * region cache.
 */
package com.caltebex.space;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.utils.ResolutionDescriptor;
import com.caltebex.space.vo.AchievementsVO;
import com.caltebex.space.vo.GameVO;
import com.caltebex.space.vo.StoreVO;

import java.io.File;

public class AssetsResolver implements Disposable {
    /**
     * Reference screen width the Spine and particle assets are made for. Every scale factor is the
     * current width divided by this, so a 720-pixel-wide screen gives 720 / 1080 ≈ 0.667.
     */
    private static final float ANIMATIONS_ORIGINAL_SIZE = 1080f;
    //General
    private static final String TAG = AssetsResolver.class.getCanonicalName();
    public static final String COIN = "coin";
    public static final String CHECKMARK = "checkmark";
    public static final String SFX_COIN_SMASH = "coin-smash";
    public static final String SFX_WALL_COLLISION = "collisionwall";
    public static final String SFX_HIGHSCORE_CELEBRATION = "highscore-celebration";
    public static final String SFX_CLICK = "click";
    public static final String SFX_INTRO_OPENING = "intro-opening";
    /**
     * Each general sound is loaded from audio/sfx/general/<name>.mp3 and stored in sfxMap under
     * that same name. The plain "collision" entry equals COLLISION.
     */
    private static final String[] GENERAL_SFXS = new String[]{SFX_COIN_SMASH, SFX_WALL_COLLISION, SFX_HIGHSCORE_CELEBRATION, SFX_CLICK,"collision",SFX_INTRO_OPENING};
    //Textures
    public static final String GAME_TILE = "tile";
    public static final String GAME_BG = "bg";
    public static final String COLLISION = "collision";
    //Themes
    public static final String THEME_1 = "theme1";
    public static final String THEME_2 = "theme2";
    public static final String THEME_3 = "theme3";
    public static final String THEME_4 = "theme4";
    public static final String WALL_ROCK = "rock-1";
    //Theme sfxs
    public static final String SFX_ALIENPLATE_ARRIVE_THEME1 = THEME_1 + "/alienplate-arrive-theme1";
    public static final String SFX_ALIENPLATE_ARRIVE_THEME3 = THEME_3 + "/alienplate-arrive-theme3";
    public static final String SFX_ALIENPLATE_ARRIVE_THEME4 = THEME_4 + "/alienplate-arrive-theme4";
    public static final String SFX_ALIENPLATE_SMASH_THEME1 = THEME_1 + "/alienplate-smash-theme1";
    public static final String SFX_METEORITE_ARRIVE_THEME1 = THEME_1 + "/meteorite-arrive-theme1";
    public static final String SFX_METEORITE_ARRIVE_THEME2 = THEME_2 + "/meteorite-arrive-theme2";
    public static final String SFX_METEORITE_ARRIVE_THEME3 = THEME_3 + "/meteorite-arrive-theme3";
    public static final String SFX_METEORITE_ARRIVE_THEME4 = THEME_4 + "/meteorite-arrive-theme4";
    public static final String SFX_STATICSTONE_SMASH_THEME2 = THEME_2 + "/staticstone-smash-theme2";
    public static final String SFX_SHEEP_ARRIVE_THEME1 = THEME_1 + "/sheep-arrive-theme1";
    public static final String SFX_EDGE_ARRIVE_THEME3 = THEME_3 + "/edge-spaceship-arrive-theme3";
    public static final String SFX_SHEEP_SMASH_THEME1 = THEME_1 + "/sheep-smash-theme1";
    /**
     * Every name here is queued by load whatever theme is selected, so all themes' sounds are held
     * in memory together.
     */
    private static final String[] THEME_SFXS = new String[]{SFX_ALIENPLATE_ARRIVE_THEME1,
            SFX_ALIENPLATE_ARRIVE_THEME3,
            SFX_ALIENPLATE_ARRIVE_THEME4,
            SFX_ALIENPLATE_SMASH_THEME1,
            SFX_METEORITE_ARRIVE_THEME1,
            SFX_METEORITE_ARRIVE_THEME2,
            SFX_METEORITE_ARRIVE_THEME3,
            SFX_METEORITE_ARRIVE_THEME4,
            SFX_STATICSTONE_SMASH_THEME2,
            SFX_SHEEP_ARRIVE_THEME1,
            SFX_EDGE_ARRIVE_THEME3,
            SFX_SHEEP_SMASH_THEME1 };
    //Skins
    public static final String SKIN_1 = "skin1";
    public static final String SKIN_2 = "skin2";
    public static final String SKIN_3 = "skin3";
    public static final String SKIN_4 = "skin4";
    public static final String SKIN_5 = "skin5";
    public static final String SKIN_6 = "skin6";
    public static final String SKIN_7 = "skin7";
    public static final String SKIN_8 = "skin8";
    public static final String SKIN_9 = "skin9";
    //Skin sfxs
    public static final String SFX_SPACESHIP_SMASH_SKIN1 = SKIN_1 + "/spaceship-smash-skin1";
    public static final String SFX_SPACESHIP_LOOP_SKIN1 = SKIN_1 + "/spaceship-loop-skin1";
    public static final String SFX_SPACESHIP_ARRIVE__SKIN1 = SKIN_1 + "/spaceship-arrive-skin1";
    public static final String SFX_SPACESHIP_ARRIVE__SKIN2 = SKIN_2 + "/spaceship-arrive-skin2";
    public static final String SFX_SPACESHIP_LOOP_SKIN2 = SKIN_2 + "/spaceship-loop-skin2";
    public static final String SFX_SPACESHIP_ARRIVE__SKIN3 = SKIN_3 + "/spaceship-arrive-skin3";
    public static final String SFX_SPACESHIP_LOOP_SKIN3 = SKIN_3 + "/spaceship-loop-skin3";
    public static final String SFX_SPACESHIP_ARRIVE__SKIN4 = SKIN_4 + "/spaceship-arrive-skin4";
    public static final String SFX_SPACESHIP_LOOP_SKIN4 = SKIN_4 + "/spaceship-loop-skin4";
    /**
     * As with THEME_SFXS, every skin's sounds are queued whatever skin is selected.
     */
    private static final String[] SKIN_SFXS = new String[]{SFX_SPACESHIP_ARRIVE__SKIN1,
            SFX_SPACESHIP_ARRIVE__SKIN2,
            SFX_SPACESHIP_ARRIVE__SKIN3,
            SFX_SPACESHIP_ARRIVE__SKIN4,
            SFX_SPACESHIP_LOOP_SKIN1,
            SFX_SPACESHIP_LOOP_SKIN2,
            SFX_SPACESHIP_LOOP_SKIN3,
            SFX_SPACESHIP_LOOP_SKIN4,
            SFX_SPACESHIP_SMASH_SKIN1 };
    //Asset manager
    private AssetManager assetManager;
    //Texture atlas paths
    private String atlasRootPath;
    /**
     * Paths of the texturepacker atlases, set by load, loadSkin and loadTheme. They serve both as
     * AssetManager keys and as the files initAssets builds its own atlas instances from.
     */
    private String gameAtlasName;
    private String skinAtlasName;
    private String themeAtlasName;
    //Texture atlases
    private TextureAtlas gameAtlas;
    /**
     * skinAtlas and themeAtlas are built straight from file, apart from the manager's copies under
     * the same path. A non-null value tells loadSkin and loadTheme there is an old atlas to
     * dispose.
     */
    private TextureAtlas themeAtlas;
    private TextureAtlas skinAtlas;
    /**
     * Set by setTheme: false only for theme3, true for the other three themes, and left unchanged
     * for any other name.
     */
    public boolean areEdgesOnTop;
    //Spines - general
    public SkeletonData coinSkeletonData;
    public SkeletonData bigCoinSkeletonData;
    public SkeletonData bestScoreSkeletonData;
    //Spines - theme
    public SkeletonData meteoriteSkeletonData;
    public SkeletonData staticStoneSkeletonData;
    public SkeletonData alienSkeletonData;
    public SkeletonData edgeSpaceshipSkeletonData;
    public SkeletonData sheepSkeletonData;
    private ResolutionDescriptor resolutionDescriptor;
    private GameVO gameVO;
    private StoreVO storeVO;
    private AchievementsVO achievementsVO;
    //Audio
    private String audioFilesExtension;
    /**
     * ingameMusic and menuLoop stay null until update first returns true.
     */
    private Music ingameMusic;
    private Music menuLoop;
    /**
     * Keyed by the names in the three SFX arrays. initAssets fills it and load empties it at its
     * start.
     */
    private final ObjectMap<String, Sound> sfxMap = new ObjectMap<>();
    /**
     * Created lazily by getInstance; the private constructor keeps this the only instance.
     */
    private static AssetsResolver instance = null;
    /**
     * Region cache shared by getTexture, getThemeTexture and getSkinTexture. Game regions sit
     * under their bare name; theme and skin regions sit under the name plus "-" plus the selected
     * theme or skin. Cleared when load starts and when loadSkin or loadTheme replace an atlas.
     */
    private final ObjectMap<String, TextureRegion> textures = new ObjectMap<>();
    private final ObjectMap<String, Array<TextureAtlas.AtlasRegion>> textureRegionArrays = new ObjectMap<>();
    /**
     * Particle file handles, keyed by "<skin>/<name>" for skin effects and by the bare name for
     * general ones.
     */
    private final ObjectMap<String, FileHandle> particles = new ObjectMap<>();
    private final Json json = new Json();
    public SkeletonData mainBallSkeletonData;
    /**
     * The atlas behind mainBallSkeletonData, kept so that loadSkin and dispose can release it.
     */
    private TextureAtlas mainBallAtlas;
    /**
     * Atlases behind the five theme skeletons. loadTheme disposes them together when a theme is
     * replaced, and dispose does so on shutdown.
     */
    private TextureAtlas alienSkeletonAtlas;
    private TextureAtlas enemyAtlas;
    private TextureAtlas meteoriteAtlas;
    private TextureAtlas staticStoneAtlas;
    private TextureAtlas sheepAtlas;

    private AssetsResolver() {

    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized AssetsResolver getInstance() {
        if (instance == null) {
            instance = new AssetsResolver();
        }
        return instance;
    }

    /**
     * The Spine atlas path starts under atlasRootPath, so its images exist in one version per
     * resolution, while the JSON path is shared by every resolution. Scaling the JSON by width /
     * 1080 fits skeleton coordinates to the chosen images, for example 0.667 at 720 pixels wide.
     * Also stores the atlas in mainBallAtlas.
     */
    private SkeletonData mainBallSkeletonData(String skin) {
        mainBallAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "skin" + File.separator + skin + File.separator + skin + ".atlas"));
        SkeletonJson json = new SkeletonJson(mainBallAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        System.out.println(resolutionDescriptor.getWidth()+ " " +resolutionDescriptor.getOriginWidth());
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "skin" + File.separator + skin + File.separator + skin + ".json"));
    }

    /**
     * Same steps as the skin loader, but for spine/general/coin files that depend on neither skin
     * nor theme; the atlas lives only in the local variable.
     */
    private SkeletonData coinSkeletonData() {
        TextureAtlas spineAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "general" + File.separator + "coin.atlas"));
        SkeletonJson json = new SkeletonJson(spineAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "general" + File.separator + "coin.json"));
    }

    /**
     * Same pattern for the larger coin animation under spine/general.
     */
    private SkeletonData bigCoinSkeletonData() {
        TextureAtlas spineAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "general" + File.separator + "coin-big.atlas"));
        SkeletonJson json = new SkeletonJson(spineAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "general" + File.separator + "coin-big.json"));
    }

    /**
     * Reads the score animation files; load stores the result in bestScoreSkeletonData.
     */
    private SkeletonData bestDistanceSkeletonData() {
        TextureAtlas spineAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "general" + File.separator + "score.atlas"));
        SkeletonJson json = new SkeletonJson(spineAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "general" + File.separator + "score.json"));
    }

    /**
     * The atlas is stored in a field, unlike the coin atlases, so that loadTheme can
     * dispose it before loading another theme.
     */
    private SkeletonData alienSkeletonData(String theme) {
        alienSkeletonAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "theme" + File.separator + theme + File.separator + "alien-ship.atlas"));
        SkeletonJson json = new SkeletonJson(alienSkeletonAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        System.out.println(resolutionDescriptor.getWidth() + " " +resolutionDescriptor.getOriginWidth());
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "theme" + File.separator + theme + File.separator + "alien-ship.json"));
    }


    /**
     * Same steps as alienSkeletonData for the theme's meteorit files, keeping the atlas in
     * meteoriteAtlas.
     */
    private SkeletonData meteoriteSkeletonData(String theme) {
        meteoriteAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "theme" + File.separator + theme + File.separator + "meteorit.atlas"));
        SkeletonJson json = new SkeletonJson(meteoriteAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "theme" + File.separator + theme + File.separator + "meteorit.json"));
    }


    /**
     * Same steps for the theme's static-stone files, keeping the atlas in staticStoneAtlas.
     */
    private SkeletonData staticStoneSkeletonData(String theme) {
        staticStoneAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "theme" + File.separator + theme + File.separator + "static-stone.atlas"));
        SkeletonJson json = new SkeletonJson(staticStoneAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "theme" + File.separator + theme + File.separator + "static-stone.json"));
    }


    /**
     * Reads the edge-spaceship files; load and loadTheme store the result in
     * edgeSpaceshipSkeletonData.
     */
    private SkeletonData enemySkeletonData(String theme) {
        enemyAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "theme" + File.separator + theme + File.separator + "edge-spaceship.atlas"));
        SkeletonJson json = new SkeletonJson(enemyAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "theme" + File.separator + theme + File.separator + "edge-spaceship.json"));
    }


    /**
     * Same steps for the theme's sheep files, keeping the atlas in sheepAtlas.
     */
    private SkeletonData sheepSkeletonData(String theme) {
        sheepAtlas = new TextureAtlas(Gdx.files.internal(atlasRootPath + "spine" + File.separator + "theme" + File.separator + theme + File.separator + "sheep.atlas"));
        SkeletonJson json = new SkeletonJson(sheepAtlas);
        json.setScale((resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE));
        return json.readSkeletonData(Gdx.files.internal("spine" + File.separator + "theme" + File.separator + theme + File.separator + "sheep.json"));
    }

    /**
     * Null until update first returns true, since initAssets is where the game atlas is built.
     */
    public TextureAtlas getGameAtlas() {
        return gameAtlas;
    }

    /**
     * Must run before load, loadSkin or loadTheme: every atlas path starts with atlasRootPath, and
     * every Spine and particle scale reads resolutionDescriptor.
     */
    public void init(ResolutionDescriptor resolutionDescriptor) {
        this.resolutionDescriptor = resolutionDescriptor;
        // Android, iOS and desktop all end up with mp3. Any other application type leaves this
        // empty, so the music paths in load and initAssets then end in a bare dot.
        audioFilesExtension = "";
        switch (Gdx.app.getType()) {
            case Android:
                audioFilesExtension = "mp3";
                break;
            case iOS:
                audioFilesExtension = "mp3";
                break;
            case Desktop:
                if (Gdx.files.internal("").file().getAbsolutePath().contains("ios")) {
                    audioFilesExtension = "mp3";
                } else {
                    audioFilesExtension = "mp3";
                }
                break;
            default:
                break;
        }
        // For a 1080 x 1920 descriptor the root becomes atlas/<canonical ratio>/1080x1920/, using
        // the platform's separator.
        String aspectRatio = resolutionDescriptor.getAspectRatio().getCanonical();
        String resolution = resolutionDescriptor.getWidth() + "x" + resolutionDescriptor.getHeight();
        atlasRootPath = "atlas" + File.separator + aspectRatio + File.separator + resolution + File.separator;
    }

    /**
     * Replaces the AssetManager with a new one and clears the sound, region and particle caches
     * before reading anything.
     */
    public void load() {
        assetManager = new AssetManager();
        sfxMap.clear();
        textures.clear();
        particles.clear();
        gameVO = json.fromJson(GameVO.class, Gdx.files.internal("game.json").readString());
        // Every occurrence of app_id in the store JSON is replaced before parsing. replaceAll
        // treats it as a regular expression, and it matches literally since it has no special
        // characters.
        String storeJson = Gdx.files.internal("store.json").readString().replaceAll("app_id", "com.caltebex.roll");
        storeVO = json.fromJson(StoreVO.class, storeJson);
        achievementsVO = json.fromJson(AchievementsVO.class, Gdx.files.internal("achievement.json").readString());
        // setSkin and setTheme run before anything else is queued, so their wait loops only finish
        // loading the skin atlas and then the theme atlas. They also build the ball and theme
        // skeletons, which the lines below build again.
        setSkin(UserDataManager.getInstance().getSelectedSkin());
        setTheme(UserDataManager.getInstance().getSelectedTheme());
        gameAtlasName = atlasRootPath + "texturepacker" + File.separator + "general" + File.separator + "general.atlas";
        // Only queued here: the game atlas is usable once update reports completion and initAssets
        // builds gameAtlas.
        assetManager.load(gameAtlasName, TextureAtlas.class);
        String characterSkin = UserDataManager.getInstance().getSelectedSkin();
        String backgroundSkin = UserDataManager.getInstance().getSelectedTheme();
        skinAtlasName = atlasRootPath + "texturepacker" + File.separator + characterSkin + File.separator + characterSkin + ".atlas";
        assetManager.load(skinAtlasName, TextureAtlas.class);
        mainBallSkeletonData = mainBallSkeletonData(characterSkin);
        themeAtlasName = atlasRootPath + "texturepacker" + File.separator + backgroundSkin + File.separator + backgroundSkin + ".atlas";
        assetManager.load(themeAtlasName, TextureAtlas.class);
        staticStoneSkeletonData = staticStoneSkeletonData(backgroundSkin);
        alienSkeletonData = alienSkeletonData(backgroundSkin);
        meteoriteSkeletonData = meteoriteSkeletonData(backgroundSkin);
        edgeSpaceshipSkeletonData = enemySkeletonData(backgroundSkin);
        sheepSkeletonData = sheepSkeletonData(backgroundSkin);
        coinSkeletonData = coinSkeletonData();
        bigCoinSkeletonData = bigCoinSkeletonData();
        bestScoreSkeletonData = bestDistanceSkeletonData();
        // Music uses the extension chosen in init, while every sound path below ends in .mp3
        // directly.
        assetManager.load("audio/Ingame Music." + audioFilesExtension, Music.class);
        assetManager.load("audio/Menu Loop." + audioFilesExtension, Music.class);
        for (String sfx : GENERAL_SFXS) {
            assetManager.load("audio/sfx/general/" + sfx + ".mp3", Sound.class);
        }
        for (String sfx : THEME_SFXS) {
            assetManager.load("audio/sfx/theme/" + sfx + ".mp3", Sound.class);
        }
        for (String sfx : SKIN_SFXS) {
            assetManager.load("audio/sfx/skin/" + sfx + ".mp3", Sound.class);
        }
    }

    /**
     * Blocks the calling thread: the loop keeps calling update on the manager until everything
     * queued so far, not only this atlas, is loaded. assetManager is created by load, so load must
     * already have run.
     */
    public void loadSkin(String skin) {
        // A non-null skinAtlas means the ball's Spine atlas exists too. Cached regions point into
        // the disposed atlases, so the cache is cleared as in loadTheme.
        if (skinAtlas != null) {
            skinAtlas.dispose();
            mainBallAtlas.dispose();
            assetManager.unload(skinAtlasName);
            textures.clear();
        }
        skinAtlasName = atlasRootPath + "texturepacker" + File.separator + skin + File.separator + skin + ".atlas";
        assetManager.load(skinAtlasName, TextureAtlas.class);
        while(!assetManager.update()){
        }
        // A second atlas object is built straight from the same path instead of being taken from
        // the manager. This is the instance getSkinTexture and the skin particle effects read.
        skinAtlas = new TextureAtlas(skinAtlasName);
        mainBallSkeletonData = mainBallSkeletonData(skin);
    }

    /**
     * Skin ids are accepted here: skin1 to skin4 map to theme1 to theme4. Any other string passes
     * through unchanged, so skin5 would be looked for as a folder under the theme paths.
     */
    public void loadTheme(String theme) {
        switch (theme) {
            case SKIN_1 :
                theme= THEME_1;
                break;
            case SKIN_2 :
                theme= THEME_2;
                break;
            case SKIN_3 :
                theme= THEME_3;
                break;
            case SKIN_4 :
                theme= THEME_4;
                break;
        }
        // A non-null themeAtlas means the five theme Spine atlases exist too, since each call sets
        // them all right after themeAtlas.
        if (themeAtlas != null) {
            themeAtlas.dispose();
            assetManager.unload(themeAtlasName);
            textures.clear();
            sheepAtlas.dispose();
            enemyAtlas.dispose();
            staticStoneAtlas.dispose();
            meteoriteAtlas.dispose();
            alienSkeletonAtlas.dispose();
        }
        themeAtlasName = atlasRootPath + "texturepacker" + File.separator + theme + File.separator + theme + ".atlas";
        assetManager.load(themeAtlasName, TextureAtlas.class);
        // Same blocking wait as in loadSkin, covering everything queued.
        while(!assetManager.update()){
        }
        themeAtlas = new TextureAtlas(themeAtlasName);
        staticStoneSkeletonData = staticStoneSkeletonData(theme);
        alienSkeletonData = alienSkeletonData(theme);
        meteoriteSkeletonData = meteoriteSkeletonData(theme);
        edgeSpaceshipSkeletonData = enemySkeletonData(theme);
        sheepSkeletonData = sheepSkeletonData(theme);
    }

    /**
     * Returns true once all queued assets are loaded. Every call that returns true runs initAssets
     * again, which disposes the previous atlas instances and builds new ones.
     */
    public boolean update() {
        boolean done = assetManager.update();
        if (done) {
            initAssets();
        }
        // getProgress is a fraction from 0 to 1, so halfway logs 50.0%. The line is logged on
        // every call, done or not.
        Gdx.app.log(TAG, "progress : " + assetManager.getProgress() * 100 + "%");
        return done;
    }

    /**
     * Runs only from update once the manager is done. assetManager.get throws for any asset that
     * was not loaded, so every name here must match what load queued.
     */
    private void initAssets() {
        ingameMusic = assetManager.get("audio/Ingame Music." + audioFilesExtension);
        menuLoop = assetManager.get("audio/Menu Loop." + audioFilesExtension);
        for (String sfx : GENERAL_SFXS) {
            sfxMap.put(sfx, assetManager.get("audio/sfx/general/" + sfx + ".mp3", Sound.class));
        }
        for (String sfx : THEME_SFXS) {
            sfxMap.put(sfx, assetManager.get("audio/sfx/theme/" + sfx + ".mp3", Sound.class));
        }
        for (String sfx : SKIN_SFXS) {
            sfxMap.put(sfx, assetManager.get("audio/sfx/skin/" + sfx + ".mp3", Sound.class));
        }
        // Each atlas is constructed directly from its file, apart from the manager's copy of the
        // same name. The skin and theme atlases built by loadSkin/loadTheme, or by an earlier
        // call, are disposed first.
        skinAtlas.dispose();
        themeAtlas.dispose();
        gameAtlas = new TextureAtlas(gameAtlasName);
        skinAtlas = new TextureAtlas(skinAtlasName);
        themeAtlas = new TextureAtlas(themeAtlasName);
    }

    /**
     * findRegion is searched only on the first request for a name; later requests return the
     * cached region. Needs update to have returned true, since gameAtlas is null until then.
     */
    public TextureRegion getTexture(final String name) {
        TextureRegion region;
        if (textures.containsKey(name)) {
            region = textures.get(name);
        } else {
            TextureAtlas.AtlasRegion atlasRegion = gameAtlas.findRegion(name);
            textures.put(name, atlasRegion);
            region = atlasRegion;
        }
        return region;
    }

    /**
     * Looks up the name plus "-" plus the selected theme in themeAtlas; for example, bg with
     * theme2 gives bg-theme2. The suffix keeps theme keys apart from game keys in the shared
     * cache.
     */
    public TextureRegion getThemeTexture(final String name) {
        String s = name + "-" + UserDataManager.getInstance().getSelectedTheme();
        TextureRegion region;
        if (textures.containsKey(s)) {
            region = textures.get(s);
        } else {
            TextureAtlas.AtlasRegion atlasRegion = themeAtlas.findRegion(s);
            textures.put(s, atlasRegion);
            region = atlasRegion;
        }
        return region;
    }

    /**
     * Same scheme with the selected skin and skinAtlas; for example, tile with skin3 looks up
     * tile-skin3.
     */
    public TextureRegion getSkinTexture(final String name) {
        String s = name + "-" + UserDataManager.getInstance().getSelectedSkin();
        TextureRegion region;
        if (textures.containsKey(s)) {
            region = textures.get(s);
        } else {
            TextureAtlas.AtlasRegion atlasRegion = skinAtlas.findRegion(s);
            textures.put(s, atlasRegion);
            region = atlasRegion;
        }
        return region;
    }

    /**
     * The file handle is cached under the selected skin's folder and the name, so a skin change
     * resolves the new skin's file. The general overload shares the same map.
     */
    public ParticleEffect getParticleEffect(final String name) {
        FileHandle particle;
        // For example, name trail with skin2 gives the key skin2/trail, read from
        // particle/skin/skin2/trail.
        String key = UserDataManager.getInstance().getSelectedSkin() + File.separator + name;
        if (particles.containsKey(key)) {
            particle = particles.get(key);
        } else {
            particle = Gdx.files.internal("particle" + File.separator + "skin" + File.separator + key);
            particles.put(key, particle);
        }
        // A new effect is created on every call and only the file handle is cached. The effect
        // takes its images from skinAtlas.
        ParticleEffect effect = new ParticleEffect();
        effect.load(particle, skinAtlas);
        // Scale is width / 1080, raised by another 20% whenever it is not exactly 1. Width 720
        // gives 0.667 × 1.2 = 0.8, width 1440 gives 1.333 × 1.2 = 1.6, and width 1080 stays 1.
        float factor = resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE;
        if (factor != 1.0f) {
            factor *= 1.2f;
        }
        effect.scaleEffect(factor);
        return effect;
    }

    /**
     * Same as the skin overload, but it reads particle/general/<name> and takes images from
     * gameAtlas, so update must have returned true first.
     */
    public ParticleEffect getParticleEffect(final String name, final Boolean isGeneral){
        FileHandle particle;
        if (particles.containsKey(name)) {
            particle = particles.get(name);
        } else {
            // Shares the particles cache with the skin overload, whose keys carry the skin folder.
            particle = Gdx.files.internal("particle" + File.separator + "general" + File.separator + name);
            particles.put(name, particle);
        }
        ParticleEffect effect = new ParticleEffect();
        effect.load(particle, gameAtlas);
        // Same scaling rule as the skin overload.
        float factor = resolutionDescriptor.getWidth() / ANIMATIONS_ORIGINAL_SIZE;
        if (factor != 1.0f) {
            factor *= 1.2f;
        }
        effect.scaleEffect(factor);
        return effect;
    }

    /**
     * gameVO, storeVO and achievementsVO are null until load has parsed their JSON files.
     */
    public GameVO getGameVO() {
        return gameVO;
    }

    public StoreVO getStoreVO() {
        return storeVO;
    }

    public Music getIngameMusic() {
        return ingameMusic;
    }

    /**
     * Keys are the SFX constants, with the folder prefix for theme and skin sounds. Returns null
     * before update first completes, or for a name outside the three arrays.
     */
    public Sound getSound(String sfx) {
        return sfxMap.get(sfx);
    }

    @Override
    public void dispose() {
        // Music, sounds and gameAtlas are set once update has returned true.
        if (ingameMusic != null) {
            gameAtlas.dispose();
            ingameMusic.dispose();
            for (String sfx : GENERAL_SFXS) {
                sfxMap.get(sfx).dispose();
            }
            for (String sfx : THEME_SFXS) {
                sfxMap.get(sfx).dispose();
            }
            for (String sfx : SKIN_SFXS) {
                sfxMap.get(sfx).dispose();
            }
        }
        // The atlases built directly from their files, which the manager does not hold.
        skinAtlas.dispose();
        themeAtlas.dispose();
        mainBallAtlas.dispose();
        sheepAtlas.dispose();
        enemyAtlas.dispose();
        staticStoneAtlas.dispose();
        meteoriteAtlas.dispose();
        alienSkeletonAtlas.dispose();

        textures.clear();
        textureRegionArrays.clear();

        // Disposing the manager releases the assets it loaded itself, including its own copies of
        // the game, skin and theme atlases.
        assetManager.dispose();
    }

    public Music getMenuLoop() {
        return menuLoop;
    }

    /**
     * Only forwards to loadSkin. The selected skin stored in UserDataManager is not changed here,
     * and getSkinTexture builds its keys from that stored value.
     */
    public void setSkin(String skin){
        loadSkin(skin);
    }

    /**
     * The switch tests the argument as given. So a skin id that loadTheme maps to a theme leaves
     * areEdgesOnTop as it was.
     */
    public void setTheme(String theme) {
        loadTheme(theme);
        switch (theme){
            case THEME_1:
                areEdgesOnTop= true;
                break;
            case THEME_2:
                areEdgesOnTop= true;
                break;
            case THEME_3:
                areEdgesOnTop= false;
                break;
            case THEME_4:
                areEdgesOnTop= true;
                break;
        }
    }

    public AchievementsVO getAchievementsVO() {
        return achievementsVO;
    }
}
