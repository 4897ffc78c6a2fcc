/*
 * Base for modal popups: a table with a nine-patch background. The constructor picks a size factor
 * from the screen aspect ratio, then calls the overridable createUI, which builds the close
 * button. show puts the shared blocker on the stage, then the popup, pins the close button near
 * the top-right corner and fades in. remove takes the blocker down, drops its listeners and tells
 * the current screen the popup is gone.
 */
package com.caltebex.space.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.ui.listener.SFXButtonClickListener;

public class AbstractPopup extends Table {

    protected final Skin skin;
    protected final LanguageResolver languageResolver;
    protected final AssetsResolver assetsResolver;
    private final float aspectRatio;
    /**
     * This attribute is merely used when the aspect ratio is high (example:
     * 0.75 in the tablet screen device) so that nothing in the popup is too big
     * to visualize when compared to the stage size.
     */
    protected float adjustRatio;
    protected final Blocker blocker;
    protected Actor closeButton;

    public AbstractPopup(Skin skin) {
        this.skin = skin;
        languageResolver = LanguageResolver.getInstance();
        assetsResolver = AssetsResolver.getInstance();
        setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("bg-rocket-skin")));

        aspectRatio = SpaceGame.instance.resolutionDescriptor.getAspectRatio().floatValue();

        adjustRatio = 1;
        // Example: an aspect ratio of 0.75 gives 0.9, which subclasses divide their heights by; at
        // 0.6 the factor stays 1 and heights are unchanged.
        if (aspectRatio >= 0.7) {
            adjustRatio = 0.9f;
        }

        // createUI runs from this constructor, before any subclass constructor body, so subclass
        // fields it assigns must have no initializers, which would overwrite them, and it cannot
        // read fields a subclass sets after super.
        createUI();
        // Assigned after createUI, so createUI overrides cannot use the blocker.
        blocker = Blocker.getInstance();
    }

    /**
     * Wraps the button in a larger group that holds the listener, so taps near the icon also
     * count; with hitAreaScale 4 a 20-wide button sits in an 80-wide group, offset by (80 - 20) /
     * 2 = 30.
     */
    public static Actor createCloseButton(Skin skin,
                                          String styleName,
                                          ClickListener clickListener,
                                          float hitAreaScale) {
        // Add cross button
        Group group = new Group();
        ImageButton closeButton = new ImageButton(skin, styleName);
        group.addListener(clickListener);
        // Close button to group
        group.setWidth(closeButton.getWidth() * hitAreaScale);
        group.setHeight(closeButton.getHeight() * hitAreaScale);
        closeButton.setX((group.getWidth() - closeButton.getWidth()) * 0.5f);
        closeButton.setY((group.getHeight() - closeButton.getHeight()) * 0.5f);
        group.addActor(closeButton);

        return group;
    }

    public void show(Stage stage) {
        // The blocker is added first, so the popup added after it is drawn above it and gets
        // touches before it.
        blocker.show(stage);
        stage.addActor(this);

        // Reads the popup's size, so subclasses set width and height before calling this; one
        // quarter of the button then overhangs the right and top edges.
        closeButton.setX(getWidth() - closeButton.getWidth() * 0.75f);
        closeButton.setY(getHeight() - closeButton.getHeight() * 0.75f);
        addActor(closeButton);

        // Starts fully transparent and reaches full opacity after one second.
        addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(1f)));
    }

    @Override
    public boolean remove() {
        blocker.remove();
        // The blocker is shared, so listeners a popup added to it go with the popup.
        blocker.clearListeners();
        SpaceGame.instance.currentScreen.removePopup();
        return super.remove();
    }

    protected void createUI() {
        closeButton = createCloseButton(skin, "btn-popup-close", new CloseButtonClickListener(), 4);
    }

    protected class CloseButtonClickListener extends SFXButtonClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // Goes through the outer instance, so a subclass override of remove runs and decides
            // what closing means.
            AbstractPopup.this.remove();
        }
    }
}
