/*
 * Tracks achievement progress by observing NotificationDispatcher and storing unlocked flags,
 * counters and claimed flags in a libGDX Preferences store. notify routes each known notification
 * id to a handler. A handler updates a stored or in-memory counter and sets an achievement's flag
 * once the counter reaches the threshold in its AchievementVO. Thresholds and rewards come from
 * setAchievementsVO, which must run before any notification or query, because every lookup
 * iterates that list. collectedCoins is per-run state reset on GAME_START, and claimed rewards are
 * paid as coins through UserDataManager.
 */
package com.caltebex.space.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.caltebex.space.observer.Notification;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.observer.NotificationHandler;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.vo.AchievementVO;
import com.caltebex.space.vo.AchievementsVO;

public class AchievementsManager implements NotificationHandler {
    private static final String TAG = AchievementsManager.class.getCanonicalName();
    private static AchievementsManager instance;
    /**
     * Both singletons are fetched while this object is built, so creating this manager also
     * creates them if they do not exist yet.
     */
    private final UserDataManager userDataManager = UserDataManager.getInstance();
    private final GameManager gameManager = GameManager.getInstance();
    private final static String ACHIEVEMENT_PREFERENCES = "com.caltebex.roll.achievementPreferences";
    private final Preferences achievementPreferences = Gdx.app.getPreferences(ACHIEVEMENT_PREFERENCES);
    private final NotificationDispatcher notificationDispatcher;
    private AchievementsVO achievementsVO;
    private Array<AchievementVO> achievements;
    public AchievementsManager() {
        notificationDispatcher  = NotificationDispatcher.getInstance();
        notificationDispatcher.addObserver(this);
    }

    public static AchievementsManager getInstance() {
        if (instance == null) {
            instance = new AchievementsManager();
        }
        return instance;
    }

    @Override
    public void notify(Notification notification) {
        // Ids are compared with equals in this order, and unknown ids are ignored. COINS_UPDATED
        // data must be a CoinsUpdatedData, or the cast throws ClassCastException.
        if (notification.id.equals(UserDataManager.COINS_UPDATED)) {
            handleCoinsUpdated((UserDataManager.CoinsUpdatedData) notification.data);
        } else if (notification.id.equals(GameStage.GAME_START)) {
            handleGameStart();
        } else if (notification.id.equals(GameManager.PASSED_DISTANCE)) {
            // PASSED_DISTANCE data is an Integer, unboxed for the call.
            handlePassedDistance((Integer) notification.data);
        } else if (notification.id.equals(UserDataManager.BEST_DISTANCE_UPDATED)) {
            handleBestDistanceUpdate();
        } else if (notification.id.equals(UserDataManager.SKIN_PURCHASED)) {
            handleSkinPurchased();
        } else if (notification.id.equals(UserDataManager.THEME_PURCHASED)) {
            handleThemePurchased();
        } else if (notification.id.equals(GameStage.GAME_OVER)) {
            handleGameOver();
        }
    }

    /**
     * The stored count starts at 1 before any purchase, so the first theme purchase saves 2. With
     * achievement9.value of 3, the flag is set on the second purchase; after that, the early
     * return stops all counting.
     */
    private void handleThemePurchased() {
        if (!achievementPreferences.getBoolean("achievement9", false)) {
            AchievementVO achievement9 = getAchievementVO("achievement9");
            int unlockedThemesCount = achievementPreferences.getInteger("unlockedThemesCount", 1);
            ++unlockedThemesCount;
            if (unlockedThemesCount >= achievement9.value) {
                achievementPreferences.putBoolean("achievement9", true);
                Gdx.app.log(TAG, "achievement9");
            }
            achievementPreferences.putInteger("unlockedThemesCount", unlockedThemesCount);
            achievementPreferences.flush();
        }
    }

    /**
     * Adds the finished run's distance, read from GameManager, to the lifetime total. For example,
     * a stored 500 plus a run of 120 saves 620, which unlocks the achievement if
     * achievement10.value is 620 or less. This relies on GameManager still holding the run's
     * distance when GAME_OVER arrives.
     */
    private void handleGameOver() {
        if (!achievementPreferences.getBoolean("achievement10", false)) {
            AchievementVO achievement10 = getAchievementVO("achievement10");
            int passedDistance = gameManager.getPassedDistance();
            passedDistance += achievementPreferences.getInteger("passedDistance", 0);
            if (passedDistance >= achievement10.value) {
                achievementPreferences.putBoolean("achievement10", true);
                Gdx.app.log(TAG, "achievement10");
            }
            achievementPreferences.putInteger("passedDistance", passedDistance);
            achievementPreferences.flush();
        }
    }

    /**
     * Pays the configured reward, tagged with the achievement id, and marks "<id>Claimed". This
     * method reads neither the unlocked flag nor the claimed flag, so the achievement should
     * already be unlocked and unclaimed. An unknown id makes getAchievementVO return null, and the
     * dereference throws.
     */
    public void claimReward(String id) {
        AchievementVO achievementVO = getAchievementVO(id);
        userDataManager.addCoins(achievementVO.reward, achievementVO.id);
        achievementPreferences.putBoolean(id + "Claimed", true);
        achievementPreferences.flush();
    }

    /**
     * Linear search by id that returns null when the id is absent. Every caller dereferences the
     * result, so each id used must exist in the loaded list, and the list itself must be set
     * first.
     */
    private AchievementVO getAchievementVO(String id) {
        for (AchievementVO x : achievements) {
            if (x.id.equals(id)) {
                return x;
            }
        }
        return null;
    }

    /**
     * Same scheme as themes: the count starts at 1, so the first purchase saves 2, and counting
     * stops once achievement8 is unlocked.
     */
    private void handleSkinPurchased() {
        if (!achievementPreferences.getBoolean("achievement8", false)) {
            AchievementVO achievement8 = getAchievementVO("achievement8");
            int unlockedSkinsCount = achievementPreferences.getInteger("unlockedSkinsCount", 1);
            ++unlockedSkinsCount;
            if (unlockedSkinsCount >= achievement8.value) {
                achievementPreferences.putBoolean("achievement8", true);
                Gdx.app.log(TAG, "achievement8");
            }
            achievementPreferences.putInteger("unlockedSkinsCount", unlockedSkinsCount);
            achievementPreferences.flush();
        }
    }

    /**
     * Counts each BEST_DISTANCE_UPDATED from zero; with achievement4.value of 5, the fifth new
     * best sets the flag.
     */
    private void handleBestDistanceUpdate() {
        if (!achievementPreferences.getBoolean("achievement4", false)) {
            AchievementVO achievement4 = getAchievementVO("achievement4");
            int bestDistanceBeatCount = achievementPreferences.getInteger("bestDistanceBeatCount", 0);
            ++bestDistanceBeatCount;
            if (bestDistanceBeatCount >= achievement4.value) {
                achievementPreferences.putBoolean("achievement4", true);
                Gdx.app.log(TAG, "achievement4");
            }
            achievementPreferences.putInteger("bestDistanceBeatCount", bestDistanceBeatCount);
            achievementPreferences.flush();
        }
    }

    /**
     * Runs on every distance change during a run, so it tests four thresholds independently and
     * flushes at most once per call. Unlike the other handlers, it has no single early return.
     */
    private void handlePassedDistance(int passedDistance) {
        boolean needToFlush = false;
        AchievementVO achievement3 = getAchievementVO("achievement3");
        if (!achievementPreferences.getBoolean("achievement3", false) && passedDistance >= achievement3.value){
            // collectedCoins is 0 only when no coin has been collected since GAME_START, so
            // achievement3 requires reaching the distance without picking up any coin.
            if (collectedCoins == 0) {
                achievementPreferences.putBoolean("achievement3", true);
                needToFlush = true;
                Gdx.app.log(TAG, "achievement3");
            }
        }
        AchievementVO achievement5 = getAchievementVO("achievement5");
        if (!achievementPreferences.getBoolean("achievement5", false) && passedDistance >= achievement5.value) {
                achievementPreferences.putBoolean("achievement5", true);
                needToFlush = true;
                Gdx.app.log(TAG, "achievement5");
        }
        AchievementVO achievement6 = getAchievementVO("achievement6");
        if (!achievementPreferences.getBoolean("achievement6", false) && passedDistance >= achievement6.value) {
            achievementPreferences.putBoolean("achievement6", true);
            needToFlush = true;
            Gdx.app.log(TAG, "achievement6");
        }
        AchievementVO achievement7 = getAchievementVO("achievement7");
        if (!achievementPreferences.getBoolean("achievement7", false) && passedDistance >= achievement7.value) {
            achievementPreferences.putBoolean("achievement7", true);
            needToFlush = true;
            Gdx.app.log(TAG, "achievement7");
        }

        // Writes are batched here so a distance update that sets nothing causes no disk write.
        if (needToFlush) {
            achievementPreferences.flush();
        }
    }

    /**
     * Coins collected in the current run only. It is not persisted; handleGameStart resets it and
     * handleCoinUpdated adds to it.
     */
    private int collectedCoins;

    private void handleGameStart() {
        collectedCoins = 0;
    }

    private void handleCoinsUpdated(UserDataManager.CoinsUpdatedData coinsUpdatedData) {
        // A big_coin counts toward both the run's coin total and the lifetime big-coin counter;
        // any other resource name is ignored.
        if (coinsUpdatedData.resource.equals("big_coin")) {
            handleCoinUpdated(coinsUpdatedData.coins);
            handleBigCoinCollected();
        } else if (coinsUpdatedData.resource.equals("coin")) {
            handleCoinUpdated(coinsUpdatedData.coins);
        }
    }

    private void handleCoinUpdated(int coins) {
        // Adding before the unlocked check keeps the run total accurate even after achievement1 is
        // unlocked, because achievement3 reads it.
        collectedCoins += coins;
        if (!achievementPreferences.getBoolean("achievement1", false)) {
            Gdx.app.log(TAG, "handleCoinsUpdated : " + collectedCoins);
            AchievementVO achievement1 = getAchievementVO("achievement1");
            if (collectedCoins >= achievement1.value) {
                achievementPreferences.putBoolean("achievement1", true);
                achievementPreferences.flush();
                Gdx.app.log(TAG, "achievement1");
            }
        }
    }

    private void handleBigCoinCollected() {
        if (!achievementPreferences.getBoolean("achievement2", false)) {
            // Progress is stored under the key "collectedBjgCoins". Changing the key would reset
            // saved progress.
            int collectedBigCoins = achievementPreferences.getInteger("collectedBjgCoins", 0);
            ++collectedBigCoins;
            AchievementVO achievementVO = getAchievementVO("achievement2");
            if (collectedBigCoins >= achievementVO.value) {
                achievementPreferences.putBoolean("achievement2", true);
                Gdx.app.log(TAG, "achievement2");
            }
            else {
                // The counter is saved only while it stays below the threshold; after unlocking,
                // the early return means it is never read again.
                achievementPreferences.putInteger("collectedBjgCoins", collectedBigCoins);
            }
            achievementPreferences.flush();
        }
    }

    public AchievementsVO getAchievementsVO() {
        return achievementsVO;
    }

    /**
     * Caches the achievement list that every lookup and count iterates, so this must run before
     * notifications arrive or queries are made.
     */
    public void setAchievementsVO(AchievementsVO achievementsVO) {
        this.achievementsVO = achievementsVO;
        achievements = achievementsVO.achievements;
    }

    public boolean isAchievementUnlocked(String id) {
        return achievementPreferences.getBoolean(id, false);
    }

    public boolean isAchievementClaimed(String id) {
        return achievementPreferences.getBoolean(id + "Claimed", false);
    }

    public int getUnlockedAchievementsCount() {
        int count = 0;
        for(AchievementVO x : achievements) {
            if (isAchievementUnlocked(x.id)) {
                ++count;
            }
        }
        return count;
    }

    public boolean anyUnclaimedAchievement() {
        // Defaults to true until achievementsIntroductionIsDone clears the flag, so a fresh
        // install always reports an unclaimed achievement. After that, the result is true only if
        // some unlocked achievement lacks its Claimed flag, and the search stops at the first one
        // found.
        boolean anyUnclaimedAchievement = achievementPreferences.getBoolean("achievementsIntroduction", true);
        for (AchievementVO achievementVO : achievements) {
            if (isAchievementUnlocked(achievementVO.id)) {
                if (!isAchievementClaimed(achievementVO.id)) {
                    anyUnclaimedAchievement = true;
                    break;
                }
            }
        }
        return anyUnclaimedAchievement;
    }

    public void achievementsIntroductionIsDone() {
        achievementPreferences.putBoolean("achievementsIntroduction", false);
        achievementPreferences.flush();
    }
}
