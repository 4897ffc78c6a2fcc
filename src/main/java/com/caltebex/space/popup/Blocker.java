/*
 * Shared full-screen image group placed beneath popups to cover what lies behind them; it is
 * created on first request and reused by each popup.
 */
package com.caltebex.space.popup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.caltebex.space.AssetsResolver;

public class Blocker extends Group {

    private static Blocker instance = null;
    private final AssetsResolver assetsResolver;
    private final Image blockerImage;

    private Blocker() {
        assetsResolver = AssetsResolver.getInstance();
        blockerImage = new Image(assetsResolver.getTexture("bg-blocker"));
        addActor(blockerImage);
    }

    public static synchronized Blocker getInstance() {
        if (instance == null) {
            instance = new Blocker();
        }
        return instance;
    }

    public void show(Stage stage) {
        // Sized from the viewport's world size on each show, so it follows the current viewport
        // rather than keeping the size from its first use.
        blockerImage.setWidth(stage.getViewport().getWorldWidth());
        blockerImage.setHeight(stage.getViewport().getWorldHeight());
        stage.addActor(this);
    }
}
