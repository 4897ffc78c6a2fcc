/*
 * Shows a full-screen settings page: a back button and title, a highlight strip, a fixed-size
 * content group with a centered SettingsControl, and a closing strip. createUI has to run before
 * createContent, because the control's size and position come from contentGroup's dimensions. The
 * back button opens whichever screen class a caller stored in previousScreen, and the device back
 * key does nothing here.
 */
package com.caltebex.space.stage;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.control.SettingsControl;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.ui.listener.SFXButtonClickListener;

public class SettingsStage extends SpaceStage {

    /**
     * Static, so one value is shared by every instance. Callers assign it just before switching to
     * the settings screen.
     */
    public static Class previousScreen;

    private Table uiTable;

    private final AssetsResolver assetsResolver = AssetsResolver.getInstance();
    private final LanguageResolver languageResolver = LanguageResolver.getInstance();
    private Group contentGroup;

    public SettingsStage(Viewport viewport, Skin skin) {
        super(viewport, skin);
        createUI();
        createContent();
    }

    private void createContent() {
        // For a 1000 by 725 group, the control is 600 by 340.75 and is placed at x 200, y 192.125,
        // which centers it.
        SettingsControl settingsControl = new SettingsControl(skin, contentGroup.getWidth() * 0.6f, contentGroup.getHeight() * 0.47f);
        settingsControl.setX((contentGroup.getWidth() - settingsControl.getWidth()) * 0.5f);
        settingsControl.setY((contentGroup.getHeight() - settingsControl.getHeight()) * 0.5f);
        contentGroup.addActor(settingsControl);

    }

    @Override
    protected void onBackKey() {
    }

    private void createUI() {

        uiTable = new Table();
        uiTable.setFillParent(true);
        uiTable.setBackground(new TextureRegionDrawable(assetsResolver.getTexture("intro-bg")));

        uiTable.top().padTop(Value.percentHeight(0.025f));

        ImageButton backButton = new ImageButton(skin, "btn-back");
        backButton.addListener(new BackButtonClickListener());
        // percentWidth without an actor measures against the back button's own width. The title's
        // right pad uses the same width, 1.55 times.
        uiTable.add(backButton).padLeft(Value.percentWidth(0.3f)).padRight(Value.percentWidth(0.25f));

        Label titleLabel = new Label(languageResolver.get("settings.label.title"),
                skin, "default-small");

        titleLabel.setFontScale(1.4f);

        uiTable.add(titleLabel).expandX().padRight(Value.percentWidth(1.55f, backButton));

        uiTable.row();

        Image highlightImg = new Image(assetsResolver.getTexture("highlight-skin-passive"));
        uiTable.add(highlightImg).expandX().fillX().padTop(Value.percentHeight(0.025f, uiTable)).colspan(2);

        uiTable.row();

        contentGroup = new Group();
        contentGroup.setWidth(GameStage.WORLD_WIDTH);
        // The size comes from GameStage's world constants, not the viewport. A plain Group has no
        // preferred size, so the table cell uses this explicit width and height.
        contentGroup.setHeight(GameStage.WORLD_HEIGHT * 0.725f);
        Image contentBg = new Image(assetsResolver.getTexture("bg-store"));
        contentBg.setWidth(contentGroup.getWidth());
        contentBg.setHeight(contentGroup.getHeight());
        contentGroup.addActor(contentBg);

        uiTable.add(contentGroup).colspan(2).top();

        uiTable.row();

        Image highlightImg2 = new Image(assetsResolver.getTexture("highlight-skin-passive"));
        uiTable.add(highlightImg2).expandX().fillX().colspan(2);

        addActor(uiTable);

    }

    private class BackButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // Opens whatever screen class the caller last stored in the static field.
            SpaceGame.instance.setScreen(previousScreen);
        }
    }
}
