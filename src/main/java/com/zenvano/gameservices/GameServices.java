package com.zenvano.gameservices;

/**
 * Platform game-services abstraction; results of login and saved games come back through the
 * listener.
 */
public interface GameServices {

	/**
	 * With silent true, the sign-in is attempted without prompting the user.
	 */
	void login(boolean silent);

	void logout();

	boolean isSignedIn();

	/**
	 * Checks that a savedGamesLoad has finished before its results are used.
	 */
	boolean isSavedGamesLoadDone();

	void savedGamesLoad(String name, boolean refreshMetadata);

	/**
	 * Updates a saved game file
	 * @param name Name of file to create/override
	 * @param data The binary data of the file
	 * @param create Whether or not save must be created if not found
	 */
	void savedGamesUpdate(String name, byte[] data, boolean create);

	void unlockAchievement(String achievementID);

	void incrementAchievement(String achievementID, int steps);

	void showLeaderBoards();

	void showAchievements();

	/**
	 * Scores are long, so values beyond the int range are accepted.
	 */
	void submitScore(String leaderboardID, long score);

	void showLeaderBoard(String leaderBoardID);

	void setListener(GameServicesListener listener);
}
