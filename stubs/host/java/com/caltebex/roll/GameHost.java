package com.caltebex.roll;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.caltebex.space.AndroidLauncher;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.screen.transition.ScreenTransitionable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host stand-in (test classpath only): plays the part of the device that Robolectric lacks, the GL
 * surface and its thread. Android creates AndroidLauncher through Robolectric; this surface is then
 * created and changed at 1080x1920 (the game's create() and resize()), each frame is one
 * onDrawFrame (runnables, input, render()) with the main looper run around it, and touches are
 * MotionEvents dispatched to the game's view. Shared by the start (StartGame) and the tests.
 */
public final class GameHost {

    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    /**
     * Every call is a no-op: GL_VERSION gives a fixed string, any other glGetString gives "", and
     * boolean, int and float returns are false, 0 and 0f, everything else null. A real GL10
     * reports and draws through the driver.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("glGetString")) {
                    return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 host" : "";
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                if (method.getName().equals("toString")) return "HostGL10";
                return null;
            });
    /**
     * A config that carries no attributes, unlike one chosen by a real EGL.
     */
    private static final EGLConfig EGL_CONFIG = new EGLConfig() {};

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    /** The screens the game has shown, in order. */
    public final List<String> screens = new ArrayList<>();
    private ScreenTransitionable shownScreen;
    private boolean printScreens;

    private GameHost(ActivityController<AndroidLauncher> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Android creates, starts and resumes AndroidLauncher; no surface yet. */
    public static GameHost create() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        return new GameHost(Robolectric.buildActivity(AndroidLauncher.class).setup());
    }

    /** create(), then the surface: the game's create() runs and its frames are served until the intro menu shows. */
    public static GameHost launch(boolean printScreens) {
        return create().start(printScreens);
    }

    /** The surface for a created host: the game's create() runs and frames are served until the intro menu shows. */
    public GameHost start(boolean printScreens) {
        this.printScreens = printScreens;
        graphics().onSurfaceCreated(GL, EGL_CONFIG);
        graphics().onSurfaceChanged(GL, WIDTH, HEIGHT);
        frame();
        if (!runUntil(() -> SpaceGame.instance.currentScreen != null
                && SpaceGame.instance.getScreen() == SpaceGame.instance.currentScreen, 30)) {
            throw new IllegalStateException("the game did not leave " + SpaceGame.instance.getScreen());
        }
        return this;
    }

    public AndroidGraphics graphics() {
        return (AndroidGraphics) Gdx.graphics;
    }

    /** One frame of the GL thread, with the main looper run before and after it. */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idle();
        // Runs on the test thread, not on a GL thread as on a device; the main looper is idled on
        // both sides so posts made during the frame run before returning.
        graphics().onDrawFrame(GL);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTransitionable screen = SpaceGame.instance == null ? null : SpaceGame.instance.getScreen();
        if (screen != shownScreen) {
            shownScreen = screen;
            screens.add(screen.getClass().getSimpleName());
            if (printScreens) {
                System.out.println("Screen: " + screen.getClass().getSimpleName());
            }
        }
    }

    /** Serves frames at about 60 a second for the given real time. */
    public void run(float seconds) {
        runUntil(() -> false, seconds);
    }

    /** Serves frames until the condition holds (true) or the time is up (false). */
    public boolean runUntil(BooleanSupplier condition, float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            frame();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** The stage that has the input now (the current stage, or the popup stage). */
    public Stage inputStage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** A finger down and up at the screen point (y down), a frame after each. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the middle of the actor, on its stage's screen position. */
    public void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        tap(point.x, point.y);
    }

    /** One MotionEvent (ACTION_DOWN, ACTION_MOVE, ACTION_UP) to the game's view, then a frame. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    public View view() {
        return graphics().getView();
    }

    /** The first actor whose label text is the given text, in the stage. */
    public static Actor findByText(Stage stage, String text) {
        return findByText(stage.getRoot(), text);
    }

    private static Actor findByText(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && text.contentEquals(((Label) actor).getText())) {
                return actor.getParent() instanceof com.badlogic.gdx.scenes.scene2d.ui.Button ? actor.getParent() : actor;
            }
            if (actor instanceof Group) {
                Actor found = findByText((Group) actor, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first actor with a listener of the given simple class name (e.g. "CloseButtonClickListener"). */
    public static Actor findByListener(Stage stage, String listenerName) {
        return findByListener(stage.getRoot(), listenerName);
    }

    private static Actor findByListener(Group group, String listenerName) {
        for (Actor actor : group.getChildren()) {
            for (com.badlogic.gdx.scenes.scene2d.EventListener listener : actor.getListeners()) {
                if (listener.getClass().getSimpleName().equals(listenerName)) {
                    return actor;
                }
            }
            if (actor instanceof Group) {
                Actor found = findByListener((Group) actor, listenerName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the stage's visible labels, in drawing order. */
    public static String texts(Stage stage) {
        StringBuilder texts = new StringBuilder();
        collectTexts(stage.getRoot(), texts);
        return texts.toString().trim();
    }

    private static void collectTexts(Group group, StringBuilder texts) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) {
                continue;
            }
            if (actor instanceof Label) {
                texts.append(((Label) actor).getText()).append(" | ");
            } else if (actor instanceof Group) {
                collectTexts((Group) actor, texts);
            }
        }
    }

    /** Back key pressed and released on the game's view, then a frame. */
    public void back() {
        view().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        view().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        frame();
    }

    /**
     * Android pauses the activity. libGDX hands the game's pause() to the GL surface's own thread
     * (queueEvent) and returns at once; this waits until that thread has run it.
     */
    public void pause() {
        controller.pause();
        CountDownLatch paused = new CountDownLatch(1);
        ((GLSurfaceView) view()).queueEvent(paused::countDown);
        try {
            if (!paused.await(5, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the GL thread did not run the pause");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Android resumes the activity; the game's resume() runs in the next frame, served here. */
    public void resume() {
        controller.resume();
        frame();
    }
}
