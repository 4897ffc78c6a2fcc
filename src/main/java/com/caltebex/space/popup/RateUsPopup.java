/*
 * Rate-us popup drawn on its own background image, with a rate button as its only visible control.
 * The close button is hidden, and a tap on the blocker closes the popup instead. Accepting turns
 * the rate-us flag off and opens the review page. Each show and each close is logged to analytics.
 */
package com.caltebex.space.popup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.ui.listener.SFXButtonClickListener;

public class RateUsPopup extends AbstractPopup {

    private final TextureRegion bg;
    private final GameAnalytics gameAnalytics;

    public RateUsPopup(Skin skin) {
        super(skin);

        bg = assetsResolver.getTexture("rate-us");
        // Replaces the nine-patch background the base constructor set.
        setBackground(new TextureRegionDrawable(bg));

        gameAnalytics = SpaceGame.instance.gameAnalytics;

        // The shared blocker drops this listener when the popup is removed.
        blocker.addListener(new CloseButtonClickListener());
    }

    @Override
    protected void createUI() {
        super.createUI();

        TextButton rateButton = new TextButton(languageResolver.get("popup.rate.button.rate"), skin, "btn-rate-us");
        // Fits the label to 61% of the button's preferred width.
        LanguageResolver.adjustFontScale(rateButton.getLabel(), rateButton.getPrefWidth() * 0.61f);
        rateButton.addListener(new RateButtonClickListener());

        // The top padding is 44% of the button's own height, and expand lets the cell take the
        // whole popup.
        add(rateButton).top().padTop(Value.percentHeight(0.44f)).expand();
    }

    @Override
    public boolean remove() {
        return remove(false);
    }

    @Override
    public void show(Stage stage) {
        // Sized exactly to the background image rather than to the stage.
        setWidth(bg.getRegionWidth());
        setHeight(bg.getRegionHeight());
        setX((stage.getWidth() - getWidth()) * 0.5f);
        setY((stage.getHeight() - getHeight()) * 0.5f);

        closeButton.setVisible(false);

        gameAnalytics.addDesignEvent("popup:rate:show");

        super.show(stage);
    }

    private boolean remove(boolean rate) {
        if (rate) {
            // Only accepting turns the flag off; a reject leaves it as it was.
            UserDataManager.getInstance().setRateUsAvailable(false);
            SpaceGame.instance.urlNavigator.openReviewPage();
        }
        gameAnalytics.addDesignEvent("popup:rate:" + (rate ? "accept" : "reject"));
        return super.remove();
    }

    private class RateButtonClickListener extends SFXButtonClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            remove(true);
        }
    }
}
