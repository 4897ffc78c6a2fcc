package com.zenvano.gameservices;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play Games sign-in and leaderboards: login signs a local player in at
 * once and tells the listener; submitted scores are kept per leaderboard (best kept) and the
 * leaderboard asked to show is recorded. There is no cloud, so saved games always fail.
 * Achievements are ignored.
 */
public class AndroidGameServices implements GameServices {

	private GameServicesListener listener;

	private boolean signedIn;

	private boolean savedGamesLoadDone;

	private final Map<String, Long> scores = new HashMap<String, Long>();

	private String shownLeaderBoard;

	public AndroidGameServices(Activity activity, int clientsToUse) {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	/**
	 * Test hook: the best score submitted to the leaderboard, or null if none was.
	 */
	public Long getScore(String leaderboardId) {
		return scores.get(leaderboardId);
	}

	/**
	 * Test hook: the id of the leaderboard last asked to show, or null if none was.
	 */
	public String getShownLeaderBoard() {
		return shownLeaderBoard;
	}

	@Override
	public void login(boolean silent) {
		signedIn = true;
		if (listener != null) {
			listener.onSignInSucceeded();
		}
	}

	@Override
	public void logout() {
		signedIn = false;
	}

	@Override
	public boolean isSignedIn() {
		return signedIn;
	}

	@Override
	public boolean isSavedGamesLoadDone() {
		return savedGamesLoadDone;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void savedGamesLoad(String name, boolean refreshMetadata) {
		savedGamesLoadDone = true;
		if (listener != null) {
			listener.savedGamesLoadFailed(null);
		}
	}

	@Override
	public void savedGamesUpdate(String name, byte[] data, boolean create) {
		if (listener != null) {
			listener.savedGamesUpdateFailed();
		}
	}

	@Override
	public void unlockAchievement(String achievementID) {
	}

	@Override
	public void incrementAchievement(String achievementID, int steps) {
	}

	@Override
	public void showLeaderBoards() {
	}

	@Override
	public void showAchievements() {
	}

	@Override
	public void submitScore(String leaderboardID, long score) {
		Long best = scores.get(leaderboardID);
		if (best == null || score > best) {
			scores.put(leaderboardID, score);
		}
	}

	@Override
	public void showLeaderBoard(String leaderBoardID) {
		shownLeaderBoard = leaderBoardID;
	}

	@Override
	public void setListener(GameServicesListener listener) {
		this.listener = listener;
	}
}
