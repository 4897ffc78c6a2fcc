package com.caltebex.roll;

import android.content.SharedPreferences;

import com.caltebex.space.AndroidLauncher;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.ad.AndroidHeyzapAdController;
import com.caltebex.space.analytics.AndroidGameAnalytics;
import com.zenvano.billing.AndroidStore;
import com.zenvano.gameservices.AndroidGameServices;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.screen.GameOverScreen;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.vo.BoardVO;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** The stand-in services the running game was given, and its stored preferences. */
final class Services {

    static AndroidStore store() {
        return (AndroidStore) SpaceGame.instance.store;
    }

    static AndroidGameServices gameServices(AndroidLauncher launcher) {
        return field(launcher, "androidGameServices");
    }

    static AndroidHeyzapAdController ads(AndroidLauncher launcher) {
        return field(launcher, "heyzapAdController");
    }

    static AndroidGameAnalytics analytics() {
        return field(SpaceGame.instance.gameAnalytics, "gameAnalytics");
    }

    /** The Android preferences file behind Gdx.app.getPreferences(name). */
    static SharedPreferences preferences(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Plays the given rows (first row met first) instead of game.json's boards; each row is
     * [height, straight, cell...] as in game.json, cell 1 a stone, 8 a coin, 9 a big coin.
     */
    static void useRows(float[]... rows) {
        BoardVO board = new BoardVO();
        board.board = new Array<>();
        // Rows are added last first, so useRows(a, b) stores [b, a]. The game meets the stored
        // rows from the end, which puts the first argument first.
        for (int i = rows.length - 1; i >= 0; i--) {
            Array<Float> row = new Array<>();
            for (float cell : rows[i]) {
                row.add(cell);
            }
            board.board.add(row);
        }
        // Parsed only after every row is in place.
        board.parse();
        // Clearing drops the boards loaded from game.json, so only this board is played.
        GameManager.getInstance().getBoards().clear();
        GameManager.getInstance().getBoards().add(board);
    }

    /** Taps Play on the intro menu and serves frames until the run has started. */
    static void play(GameHost host) {
        host.tap(GameHost.findByText(host.inputStage(), "PLAY"));
        host.runUntil(() -> host.inputStage() instanceof GameStage, 5);
    }

    /** A run whose second row is a stone in every column: the ship crashes at about distance 7. */
    static void playIntoStones(GameHost host) {
        // Two straight rows of height 1: the first is empty, the second has a stone in all three
        // cells.
        useRows(new float[] {1, 1, 0, 0, 0}, new float[] {1, 1, 1, 1, 1});
        play(host);
    }

    /** Serves frames until the crash has led to the revive popup or the game over. */
    static void untilCrashed(GameHost host) {
        // The runUntil result is ignored; callers check the stage themselves.
        host.runUntil(() -> !(host.inputStage() instanceof GameStage), 20);
    }

    /** How many times the game's sound effect has been played (its libGDX sound's streams). */
    static int timesPlayed(String sfx) {
        IntArray streams = field(AssetsResolver.getInstance().getSound(sfx), "streamIds");
        return streams.size;
    }

    /**
     * Ads off, a stone in every column, Play: serves frames until the game-over screen has slid in
     * and its buttons listen; returns its stage.
     */
    static Stage gameOver(GameHost host) {
        ads(host.activity).setAvailable(false);
        playIntoStones(host);
        return awaitGameOver(host);
    }

    /** Serves frames until the game-over screen's buttons listen; returns its stage. */
    static Stage awaitGameOver(GameHost host) {
        // The screen type alone holds while it is still sliding in, before its Play button
        // listens, so both conditions are required.
        if (!host.runUntil(() -> SpaceGame.instance.getScreen() instanceof GameOverScreen
                && GameHost.findByListener(screenStage(), "PlayButtonClickListener") != null, 20)) {
            throw new IllegalStateException("no game over: " + host.screens);
        }
        return screenStage();
    }

    /** The current screen's own stage (under any popup). */
    static Stage screenStage() {
        return (Stage) SpaceGame.instance.currentScreen.getInputProcessor();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Class<?> type = owner.getClass();
            while (!java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
                type = type.getSuperclass();
            }
            Field field = type.getDeclaredField(name);
            // Needed to read private fields.
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
