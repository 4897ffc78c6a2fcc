/*
 * Singleton holding tuning values from a GameVO, the store catalog from a StoreVO, and small
 * pieces of run and saved state. Tuning getters read gameVO and store getters read storeVO, so
 * setGameVO and setStoreVO must run before either group is used. setPassedDistance broadcasts
 * PASSED_DISTANCE through NotificationDispatcher, which AchievementsManager observes. Video
 * timestamps and the tutorial counter live in a Preferences store and are flushed on each write.
 * The intro, revive and golden-rocket flags live only in memory.
 */
package com.caltebex.space.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.vo.BoardVO;
import com.caltebex.space.vo.CoinsStoreItemVO;
import com.caltebex.space.vo.GameVO;
import com.caltebex.space.vo.StoreItemVO;
import com.caltebex.space.vo.StoreVO;

public class GameManager {
    private final static String TAG = GameManager.class.getCanonicalName();
    public static final String VIDEO_COMPLETE_EVENT = "videoCompleteEvent";
    public static final String REVIVE_EVENT = "reviveEvent";
    /**
     * Notification id whose payload is the new distance, autoboxed to an Integer in
     * setPassedDistance.
     */
    public static final String PASSED_DISTANCE = TAG + ".bestScoreUpdated";
    public static final String NOT_ENOUGH_CREDITS = TAG + ".notEnoughCredits";
    public static final int TIMER_DURATION = 15 * 60;
    /**
     * Static guard, so adjustMetrics scales gameVO at most once per process, even across
     * instances.
     */
    private static boolean adjust = false;


    private final static String GAME_PREFERENCES = "com.caltebex.roll.gamePreferences";
    public static GameManager instance;
    private final NotificationDispatcher notificationDispatcher;

    private boolean isIntroPassed;


    private boolean goldenRocketShown;

    private int passedDistance;

    private GameVO gameVO;
    private StoreVO storeVO;
    private Preferences gamePreferences;
    private boolean reviveState;

    /**
     * Marks the two default skins as owned on every construction. These puts are not flushed here;
     * they reach disk on the next flush of this store.
     */
    public GameManager() {
        notificationDispatcher = NotificationDispatcher.getInstance();
        gamePreferences = Gdx.app.getPreferences(GAME_PREFERENCES);
        gamePreferences.putBoolean("background-skin1", true);
        gamePreferences.putBoolean("character-skin1", true);
        goldenRocketShown = false;
    }

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public float getStartSpeed() {
        return gameVO.startSpeed;
    }

    public float getBeginningSpeed() {
        return gameVO.beginningSpeed;
    }

    public float getBeginningAcceleration() {
        return gameVO.beginningAcceleration;
    }

    public float getSpeedAcceleration() {
        return gameVO.speedAcceleration;
    }

    public float getMaxSpeed() {
        return gameVO.maxSpeed;
    }

    public float getSpeedAccelerationStep() {
        return gameVO.speedAccelerationStep;
    }

    public float getRowUnitHeight() {
        return gameVO.rowUnitHeight;
    }

    public float getRowHeightDecreaseStep() {
        return gameVO.rowHeightDecreaseStep;
    }

    public float getRowHeightDecreasePerStep() {
        return gameVO.rowHeightDecreasePerStep;
    }

    public float getRowUnitMinimumHeight() {
        return gameVO.rowUnitMinimumHeight;
    }

    public Array<BoardVO> getBoards() {
        return gameVO.boards;
    }

    /**
     * Returns true for the first five calls ever made and saves the incremented count each time.
     * For example, a stored 4 returns true and saves 5, while a stored 5 returns false and writes
     * nothing.
     */
    public Boolean getTutorialShown() {
        int tutorialShown = gamePreferences.getInteger("tutorialShown", 0);
        Boolean shown = false;
        if (tutorialShown < 5) {
            shown = true;
            gamePreferences.putInteger("tutorialShown", ++tutorialShown);
            gamePreferences.flush();
        }
        return shown;
    }

    /**
     * Boards are parsed immediately, so getBoards consumers see parsed data. adjustMetrics must
     * run after this call because it reads gameVO.
     */
    public void setGameVO(GameVO gameVO) {
        this.gameVO = gameVO;

        for (BoardVO x : gameVO.boards) {
            x.parse();
        }
    }

    /**
     * Multiplies the speed and row-height values by factor. For example, factor 2 turns maxSpeed
     * 10 into 20, and any later call is ignored. speedAccelerationStep and rowHeightDecreaseStep
     * are left unscaled.
     */
    public void adjustMetrics(float factor) {
        if (!adjust) {
            adjust = true;
            gameVO.startSpeed = gameVO.startSpeed * factor;
            gameVO.beginningSpeed = gameVO.beginningSpeed * factor;
            gameVO.beginningAcceleration = gameVO.beginningAcceleration * factor;
            gameVO.speedAcceleration = gameVO.speedAcceleration * factor;
            gameVO.maxSpeed = gameVO.maxSpeed * factor;

            gameVO.rowUnitHeight = gameVO.rowUnitHeight * factor;
            gameVO.rowUnitMinimumHeight = gameVO.rowUnitMinimumHeight * factor;
            gameVO.rowHeightDecreasePerStep = gameVO.rowHeightDecreasePerStep * factor;
        }
    }

    public int getPassedDistance() {
        return passedDistance;
    }

    /**
     * Notifies observers only when the value actually changes, so setting the same distance twice
     * sends a single PASSED_DISTANCE.
     */
    public void setPassedDistance(int passedDistance) {
        if (this.passedDistance != passedDistance) {
            this.passedDistance = passedDistance;
            notificationDispatcher.notifyObservers(PASSED_DISTANCE, passedDistance);
        }
    }

    public boolean getIsIntroPassed() {
        return isIntroPassed;
    }

    public void setIsIntroPassed(boolean isIntroPassed) {
        this.isIntroPassed = isIntroPassed;
    }

    public Array<StoreItemVO> getThemes() {
        return storeVO.themes;
    }

    public void setStoreVO(StoreVO storeVO) {
        this.storeVO = storeVO;
    }

    public Array<StoreItemVO> getSkins() {
        return storeVO.skins;
    }

    public StoreItemVO getRevive() {
        return storeVO.revive;
    }

    public StoreItemVO getWatchedVideo() {
        return storeVO.watchedVideo;
    }

    public Array<StoreItemVO> getNotifications() {
        return storeVO.notifications;
    }

    public Array<CoinsStoreItemVO> getCoins() {
        return storeVO.coins;
    }

    public long getRewardedVideoTimestamp() {
        // Returns 0 when no timestamp has ever been stored.
        return gamePreferences.getLong("rewardedVideoTimestamp", 0);
    }

    public void setRewardedVideoTimestamp(long rewardedVideoTimestamp) {
        gamePreferences.putLong("rewardedVideoTimestamp", rewardedVideoTimestamp);
        gamePreferences.flush();
    }

    public boolean isReviveState() {
        return reviveState;
    }

    public void setReviveState(boolean reviveState) {
        this.reviveState = reviveState;
    }

    public long getReviveVideoTimestamp() {
        return gamePreferences.getLong("reviveVideoTimestamp", 0);
    }

    public void setReviveVideoTimestamp(long reviveVideoTimestamp) {
        gamePreferences.putLong("reviveVideoTimestamp", reviveVideoTimestamp);
        gamePreferences.flush();
    }

    public boolean isGoldenRocketShown() {
        return goldenRocketShown;
    }

    public void setGoldenRocketShown(boolean goldenRocketShown) {
        this.goldenRocketShown = goldenRocketShown;
    }
}
