/*
 * Reacts to a successful game-service sign-in by submitting the player's stored best score; every
 * other callback is empty.
 */
package com.caltebex.space.gameservices;

import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.UserDataManager;
import com.zenvano.gameservices.GameServicesListener;

public class SpaceGameServicesListener implements GameServicesListener {
    private final static String TAG = SpaceGameServicesListener.class.getCanonicalName();

    @Override
    public void onSignInSucceeded() {
        // Relies on UserDataManager holding a best score and on SpaceGame.instance and its
        // gameServices being set. Any exception along this path, including a null reference, is
        // caught and dropped, so sign-in handling never fails here.
        try {
            int best = UserDataManager.getInstance().getBest();
            SpaceGame.instance.gameServices.submitScore("", best);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSignInFailed() {
    }

    @Override
    public void savedGamesLoadFailed(Object saveResult) {

    }

    @Override
    public void savedGamesUpdateSucceeded() {

    }

    @Override
    public void savedGamesUpdateFailed() {

    }

    @Override
    public void savedGamesLoadConflicted(Object conflictedMetadata, int hashCode) {

    }

    @Override
    public void savedGamesLoadSucceeded(Object saveResult) {

    }
}
