/*
 * Base for the game's stages. Each one gets its own PolygonSpriteBatch and the shared skin, and
 * the batch is disposed together with the stage. The device back key is routed to the subclass's
 * onBackKey. pause and resume are empty hooks for subclasses.
 */
package com.caltebex.space.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.Viewport;

public abstract class SpaceStage extends Stage {

    protected final Skin skin;

    public SpaceStage(Viewport viewport, Skin skin) {
        super(viewport, new PolygonSpriteBatch());
        this.skin = skin;
    }

    /**
     * The stage does not own the batch it was given, so it is disposed here.
     */
    @Override
    public void dispose() {
        super.dispose();
        getBatch().dispose();
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            onBackKey();
        }
        // The key event still goes to the base Stage after onBackKey, so focused actors receive it
        // too.
        return super.keyUp(keyCode);
    }

    protected abstract void onBackKey();
}
