/*
 * Asks the player, in a centered popup with yes and no buttons, to accept special prizes.
 * Accepting records notification consent in the local notifier and schedules a churn-prevention
 * notification. Each way out logs one analytics design event, accept or reject, through the
 * private remove(boolean).
 */
package com.caltebex.space.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.ui.listener.SFXButtonClickListener;

public class SpecialPrizesPopup extends AbstractPopup {

    private final GameAnalytics gameAnalytics = SpaceGame.instance.gameAnalytics;

    public SpecialPrizesPopup(Skin skin) {
        super(skin);
    }

    @Override
    protected void createUI() {
        super.createUI();
        Label titleLbl = new Label(languageResolver.get("popup.specialPrizes.label.title"), skin, "default-big");
        titleLbl.setFontScale(1.2f);
        titleLbl.setColor(skin.getColor("yellow"));
        // colspan(2) lets the title, image and subtitle rows span both button columns of the last
        // row.
        add(titleLbl).top().fillY().expandX().expandY().colspan(2);
        row();
        add(new Image(assetsResolver.getTexture("coins-pack3"))).padTop(Value.percentHeight(0.1f)).colspan(2);
        row();
        Label subtitle = new Label(languageResolver.get("popup.specialPrizes.label.subtitle"), skin, "default-big");
        subtitle.setFontScale(0.8f);
        add(subtitle).padTop(Value.percentHeight(0.3f)).padBottom(Value.percentHeight(0.3f)).colspan(2);
        row();

        TextButton yesButton = new TextButton(languageResolver.get("popup.specialPrizes.button.yes"), skin, "btn-active");
        yesButton.getLabel().setFontScale(1.1f);
        yesButton.addListener(new YesButtonClickListener());
        // uniformX gives the yes and no cells equal widths, and the padding is 10% of each
        // button's own height.
        add(yesButton).uniformX().pad(Value.percentHeight(0.1f)).fillX();

        TextButton noButton = new TextButton(languageResolver.get("popup.specialPrizes.button.no"), skin, "btn-passive");
        noButton.getLabel().setFontScale(1.1f);
        noButton.addListener(new CloseButtonClickListener());
        add(noButton).uniformX().pad(Value.percentHeight(0.1f)).fillX();
    }

    @Override
    public void show(Stage stage) {
        setWidth((stage.getWidth() * 0.87f));
        // For an 800-high stage with adjustRatio 1, the height is 344 and the popup sits at y 228.
        setHeight((stage.getHeight() * 0.43f) / (adjustRatio*adjustRatio*adjustRatio));
        setX((stage.getWidth() - getWidth()) * 0.5f);
        setY((stage.getHeight() - getHeight()) * 0.5f);

        super.show(stage);
    }

    @Override
    public boolean remove() {
        // Any call to the public remove() logs a rejection; only the yes button logs accept.
        return remove(false);
    }

    private boolean remove(boolean accept) {
        // The event name is either popup:specialPrizes:accept or popup:specialPrizes:reject.
        gameAnalytics.addDesignEvent("popup:specialPrizes:" + (accept ? "accept" : "reject"));
        return super.remove();
    }

    private class YesButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // remove(true) calls super.remove() directly, so a reject event is not logged on top
            // of the accept.
            remove(true);
            SpaceGame.instance.localNotifier.setUserAgreeToGetNotifications(true);
            SpaceGame.instance.localNotifier.scheduleChurnPrevention();
        }
    }
}
