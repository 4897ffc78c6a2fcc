/*
 * Shows a centered popup that pictures a video leading to a coin and asks whether the player wants
 * a reminder. Yes records notification consent in the local notifier and schedules a
 * video-available notification. Every close through the public remove() logs a reject design
 * event, while the yes button logs accept. createUI builds the labels, and show then sizes the
 * popup to the stage and passes width limits to LanguageResolver.adjustFontScale before handing
 * off to AbstractPopup.
 */
package com.caltebex.space.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.notification.SpaceLocalNotifier;
import com.caltebex.space.ui.listener.SFXButtonClickListener;

public class VideoReminderPopup extends AbstractPopup {

    /**
     * Both are read from SpaceGame.instance when the popup is constructed, so that instance must
     * already exist.
     */
    private final SpaceLocalNotifier localNotifier = SpaceGame.instance.localNotifier;
    private final GameAnalytics gameAnalytics = SpaceGame.instance.gameAnalytics;
    /**
     * These are kept as fields so show can refit their fonts to the current popup width.
     */
    private Label subtitle;
    private Label titleLbl;

    public VideoReminderPopup(Skin skin) {
        super(skin);
    }

    @Override
    protected void createUI() {
        super.createUI();

        titleLbl = new Label(languageResolver.get("popup.videoReminder.label.title"), skin, "default-big");
        titleLbl.setFontScale(1.2f);
        titleLbl.setColor(skin.getColor("yellow"));
        // The title spans both columns and takes the spare height, and its bottom padding is 40%
        // of the title's own height.
        add(titleLbl).top().fillY().expandX().expandY().colspan(2).padBottom(Value.percentHeight(0.4f));
        row();

        // Right padding of 8% of the popup width shifts the fixture left of centre.
        add(createFixture()).padRight(Value.percentWidth(0.08f, this)).colspan(2);

        row();
        subtitle = new Label(languageResolver.get("popup.videoReminder.label.subtitle"), skin, "default-big");
        subtitle.setFontScale(0.9f);
        add(subtitle).padTop(Value.percentHeight(0.4f)).padBottom(Value.percentHeight(0.3f)).colspan(2);
        row();

        TextButton yesButton = new TextButton(languageResolver.get("popup.videoReminder.button.yes"), skin, "btn-active");
        yesButton.getLabel().setFontScale(1);
        yesButton.addListener(new YesButtonClickListener());
        add(yesButton).uniformX().pad(Value.percentHeight(0.1f)).fillX();

        TextButton noButton = new TextButton(languageResolver.get("popup.videoReminder.button.no"), skin, "btn-passive");
        noButton.getLabel().setFontScale(1);
        noButton.addListener(new CloseButtonClickListener());
        add(noButton).uniformX().pad(Value.percentHeight(0.1f)).fillX();
    }

    // Row showing video button -> arrow -> coin
    private Actor createFixture() {
        // Three images sit in one row, and the arrow gets a gap equal to its own width on the left
        // and twice its width on the right.
        Table fixture = new Table();

        Image videoImage = new Image(assetsResolver.getTexture("btn-watch-add"));
        // Scale does not change the size the table lays out, so scaling about the centre shrinks
        // the image to 80% on screen while it stays centred in its cell.
        videoImage.setOrigin(Align.center);
        videoImage.setScale(0.8f);
        fixture.add(videoImage);
        Image arrowImage = new Image(assetsResolver.getTexture("arrow-reminder"));
        fixture.add(arrowImage).spaceLeft(Value.percentWidth(1)).spaceRight(Value.percentWidth(2));
        Image coinImage = new Image(assetsResolver.getTexture("coin"));
        coinImage.setOrigin(Align.center);
        // The coin is drawn at 150% around its centre, so it can extend past its cell.
        coinImage.setScale(1.5f);
        fixture.add(coinImage);

        return fixture;
    }

    @Override
    public void show(Stage stage) {
        setWidth((stage.getWidth() * 0.87f));
        // Height divides by adjustRatio squared here. For an 800-high stage with adjustRatio 1,
        // the height is 240 and the popup sits at y 280.
        setHeight((stage.getHeight() * 0.3f) / (adjustRatio * adjustRatio));
        setX((stage.getWidth() - getWidth()) * 0.5f);
        setY((stage.getHeight() - getHeight()) * 0.5f);
        // The limits are computed after setWidth: 90% of the popup width for the subtitle and 85%
        // for the title.
        LanguageResolver.adjustFontScale(subtitle, getWidth() * 0.9f);
        LanguageResolver.adjustFontScale(titleLbl, getWidth() * 0.85f);
        super.show(stage);
    }

    @Override
    public boolean remove() {
        // Any call to the public remove() logs a rejection.
        return remove(false);
    }

    private boolean remove(boolean accept) {
        gameAnalytics.addDesignEvent("popup:videoReminder:" + (accept ? "accept" : "reject"));
        return super.remove();
    }

    private class YesButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // This goes straight to super.remove(), so only the accept event is logged, and
            // consent is then set before the video-available notification is scheduled.
            remove(true);
            localNotifier.setUserAgreeToGetNotifications(true);
            localNotifier.scheduleVideoAvailableNotification();
        }
    }
}
