/*
 * Callbacks for sign-in results and saved-game loads and updates; T is the saved-game type that
 * the load callbacks receive.
 */
package com.zenvano.gameservices;

public interface GameServicesListener<T> {

	void onSignInSucceeded();

	void onSignInFailed();

	void savedGamesLoadConflicted(T conflictedMetadata, int hashCode);

	void savedGamesLoadSucceeded(T savedGame);

	void savedGamesLoadFailed(T savedGame);

	void savedGamesUpdateSucceeded();

	void savedGamesUpdateFailed();
}
