/*
 * Wraps another GameServices implementation and forwards login, logout, sign-in checks, score
 * submission and leaderboard display to it, while fixing the leaderboard id by platform. The
 * constructor installs a SpaceGameServicesListener on the wrapped service. It then picks the id
 * from Gdx.app.getType(), leaving it null on every platform except Android and iOS. Score and
 * leaderboard calls pass that stored id rather than any id the caller supplies.
 */
package com.caltebex.space.gameservices;

import com.badlogic.gdx.Gdx;
import com.zenvano.gameservices.GameServices;
import com.zenvano.gameservices.GameServicesListener;

public class SpaceGameServices implements GameServices {
    private final static String ANDROID_LEADERBOARD_ID = "YOUR_ANDROID_LEADERBOARD_ID";
    private final static String IOS_LEADERBOARD_ID = "YOUR_IOS_LEADERBOARD_ID";
    public final GameServices gameServices;
    private final String leaderboardID;

    /**
     * Gdx.app must already exist because the platform type is read here. A later setListener call
     * on this wrapper forwards to the same wrapped service, so it replaces the listener installed
     * here.
     */
    public SpaceGameServices(GameServices gameServices) {
        this.gameServices = gameServices;
        this.gameServices.setListener(new SpaceGameServicesListener());
        switch (Gdx.app.getType()) {
            case Android:
                leaderboardID = ANDROID_LEADERBOARD_ID;
                break;
            case iOS:
                leaderboardID = IOS_LEADERBOARD_ID;
                break;
            case Applet:
            case Desktop:
            case HeadlessDesktop:
            case WebGL:
                leaderboardID = null;
                break;
            default:
                leaderboardID = null;
                break;
        }
    }

    @Override
    public boolean isSavedGamesLoadDone() {
        return false;
    }

    @Override
    public void login(boolean signInManually) {
        gameServices.login(signInManually);
    }

    @Override
    public void logout() {
        gameServices.logout();
    }

    @Override
    public void submitScore(String leaderboardId, long score) {
        // Sends the id chosen in the constructor and does not read the leaderboardId argument, so
        // on desktop or web platforms the wrapped service receives a null id.
        gameServices.submitScore(leaderboardID, score);
    }

    @Override
    public void unlockAchievement(String achievementId) {

    }

    @Override
    public void showLeaderBoards() {

    }

    @Override
    public void showLeaderBoard(String leaderboardID) {
        // The parameter shadows the field, so this.leaderboardID selects the platform id stored at
        // construction instead of the caller's value.
        gameServices.showLeaderBoard(this.leaderboardID);
    }

    @Override
    public void incrementAchievement(String achievementId, int numSteps) {

    }

    @Override
    public void showAchievements() {

    }

    @Override
    public boolean isSignedIn() {
        return gameServices.isSignedIn();
    }

    @Override
    public void savedGamesLoad(String filename, final boolean showLoadingUI) {
    }

    @Override
    public void savedGamesUpdate(String filename, byte[] gameState, boolean allowPlayUI) {

    }

    @Override
    public void setListener(GameServicesListener listener) {
        gameServices.setListener(listener);
    }

}
