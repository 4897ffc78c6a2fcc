/*
 * Wraps another GameServices and forwards login, logout, the sign-in check and listener
 * registration to it. It picks one leaderboard ID for the platform when it is constructed. Score
 * submission and leaderboard display always use that stored ID rather than the one the caller
 * passes.
 */
package com.caltebex.space;

import com.badlogic.gdx.Gdx;
import com.zenvano.gameservices.GameServices;
import com.zenvano.gameservices.GameServicesListener;

public class GameServicesAdapter implements GameServices {
    // Game Services
    public final GameServices gameServices;
    /**
     * Set once in the constructor from Gdx.app.getType(). It is null on any platform other than
     * Android or iOS, and that null is forwarded as-is.
     */
    private final String leaderboardID;

    // IDs
    private static final String IOS_LEADERBOARD_ID = "com.caltebex.colr.highscore";
    private static final String ANDROID_LEADERBOARD_ID = "YOUR_ANDROID_LEADERBOARD_ID";

    public GameServicesAdapter(GameServices gameServices) {
        this.gameServices = gameServices;
        switch (Gdx.app.getType()) {
            case Android:
                leaderboardID = ANDROID_LEADERBOARD_ID;
                break;
            case iOS:
                leaderboardID = IOS_LEADERBOARD_ID;
                break;
            default:
                leaderboardID = null;
        }
    }

    @Override
    public void login(boolean userInitiatedSignIn) {
        this.gameServices.login(userInitiatedSignIn);
    }

    @Override
    public void logout() {
        this.gameServices.logout();
    }

    @Override
    public void submitScore(String leaderboardID, long score) {
        // The leaderboardID argument is ignored and this.leaderboardID is sent instead, so every
        // score goes to the platform's single leaderboard.
        this.gameServices.submitScore(this.leaderboardID, score);
    }

    @Override
    public void showLeaderBoards() {

    }

    @Override
    public void showLeaderBoard(String leaderboardID) {
        this.gameServices.showLeaderBoard(this.leaderboardID);
    }

    @Override
    public void unlockAchievement(String achievementID) {

    }

    @Override
    public void incrementAchievement(String achievementID, int incrementCount) {

    }

    @Override
    public void showAchievements() {

    }

    @Override
    public boolean isSignedIn() {
        return this.gameServices.isSignedIn();
    }

    @Override
    public void savedGamesLoad(String snapshotId, boolean saveInBackground) {

    }

    @Override
    public void savedGamesUpdate(String snapshotId, byte[] data, boolean saveInBackground) {

    }

    @Override
    public boolean isSavedGamesLoadDone() {
        return false;
    }

    @Override
    public void setListener(GameServicesListener listener) {
        // Forwarding the registration means callbacks come from the wrapped service.
        this.gameServices.setListener(listener);
    }

}
