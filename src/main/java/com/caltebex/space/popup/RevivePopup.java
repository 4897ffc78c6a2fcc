/*
 * Revive offer with up to two ways to accept. createUI adds a video button and a coin button, each
 * only when it can be used. show sizes the popup, fits the labels and hangs an image over the top
 * edge. Accepting sets the revive state and logs which source was used. Rejecting, including a tap
 * on the blocker, completes the game through the stage passed to setGameStage.
 */
package com.caltebex.space.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.TimeUtils;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.vo.StoreItemVO;

public class RevivePopup extends AbstractPopup {
    /**
     * Records which button accepted the revive; show resets it to none and each click listener
     * sets it before closing.
     */
    private static final int REVIVE_SOURCE_VIDEO = 0, REVIVE_SOURCE_COIN = 1, REVIVE_SOURCE_NONE = -1;
    private final GameAnalytics gameAnalytics;
    private Image reviveImage;
    private GameStage gameStage;
    private StoreItemVO reviveItemVO;
    private GameManager gameManager;
    private Label titleLbl;
    private ImageTextButton videoButton;
    private int reviveSource;

    public RevivePopup(Skin skin) {
        super(skin);

        gameAnalytics = SpaceGame.instance.gameAnalytics;

        // A tap outside the popup hits the blocker and counts as a reject.
        blocker.addListener(new CloseButtonClickListener());
    }

    @Override
    protected void createUI() {
        super.createUI();

        reviveImage = new Image(assetsResolver.getTexture("image-revive"));

        gameManager = GameManager.getInstance();
        // Assigned here rather than in the constructor because the coin button below needs the
        // price while the base constructor is still running.
        reviveItemVO = gameManager.getRevive();

        titleLbl = new Label(languageResolver.get("popup.revive.label.title"), skin, "default-big");
        titleLbl.setFontScale(2f);
        titleLbl.setColor(skin.getColor("yellow"));

        // Spans two columns so it sits above a pair of buttons; its top padding equals its own
        // height.
        add(titleLbl).top().fillY().expandX().expandY().padTop(Value.percentHeight(1f)).colspan(2);
        row();

        videoButton = new ImageTextButton(languageResolver.get("popup.revive.button.watchVideo"), skin, "btn-revive-video");
        videoButton.getLabel().setFontScale(0.9f);
        // Invalidated after the font scale change so the button's preferred size is worked out
        // again.
        videoButton.invalidateHierarchy();
        videoButton.addListener(new VideoButtonClickListener());

        ImageTextButton coinButton = new ImageTextButton(languageResolver.get("general.number", reviveItemVO.price), skin, "btn-revive-coins");
        coinButton.getLabel().setFontScale(1.3f);
        coinButton.addListener(new CoinButtonPlayClickListener());

        long timestamp = gameManager.getReviveVideoTimestamp();
        // Should I consider to use a video offer?
        Cell<ImageTextButton> videoButtonCell = null;
        // Starts at 3 and drops by one per button added: both buttons leave 1, so each keeps a
        // single column; one button leaves 2, so it spans both title columns; no buttons leave 3
        // with no cells to change.
        int buttonsColspan = 2 + 1;
        // Timestamps are in seconds: the video is offered if none was watched yet (0) or more than
        // TIMER_DURATION seconds have passed, and only when a rewarded video is ready.
        if ((timestamp == 0 || ((TimeUtils.millis() / 1000L) - timestamp) > GameManager.TIMER_DURATION) && SpaceGame.instance.heyzapAdController.isRewardedVideoAvailable()) {
            videoButton.getLabelCell().padLeft(Value.percentHeight(0.1f));
            videoButtonCell = add(videoButton).uniformX().pad(Value.percentHeight(0.1f)).fill();
            buttonsColspan--;
        }
        // Should I consider to use coins?
        Cell<ImageTextButton> coinButtonCell = null;
        // Offered only when the balance covers the price; an exact match counts.
        if (UserDataManager.getInstance().getCoins() >= reviveItemVO.price) {
            coinButton.getLabelCell().padLeft(Value.percentHeight(0.1f));
            coinButtonCell = add(coinButton).uniformX().pad(Value.percentHeight(0.1f)).fill();
            buttonsColspan--;
        }
        // Should I change the size of the buttons?
        if (buttonsColspan != 1) {
            // Yes
            if (videoButtonCell != null) {
                // A lone button is stretched across both columns but its width is set to 40% of
                // the popup width.
                videoButtonCell.colspan(buttonsColspan).width(Value.percentWidth(0.4f, this));
            }
            if (coinButtonCell != null) {
                // The coin button fills only vertically, so the 40% width holds.
                coinButtonCell.colspan(buttonsColspan).fill(false, true).width(Value.percentWidth(0.4f, this));
            }
        }
    }

    @Override
    public boolean remove() {
        return remove(false);
    }

    public boolean remove(boolean accept) {
        // The popup and blocker are removed first, before the game is completed or the revive
        // state is set.
        Boolean result = super.remove();
        if (!accept) {
            // Requires setGameStage to have been called before the popup is dismissed without
            // accepting.
            gameStage.completeGame();
            gameAnalytics.addDesignEvent("popup:revive:reject");
        } else {
            gameManager.setReviveState(true);

            String source;
            switch (reviveSource) {
                case REVIVE_SOURCE_COIN:
                    source = "coin";
                    break;
                case REVIVE_SOURCE_VIDEO:
                    source = "video";
                    break;
                default:
                    // Reached with the NONE source, when remove(true) is called without a listener
                    // setting the source.
                    source = "unknown";
            }
            gameAnalytics.addDesignEvent("popup:revive:accept:" + source);
        }

        return result;
    }

    @Override
    public void show(Stage stage) {
        reviveSource = REVIVE_SOURCE_NONE;

        setWidth(stage.getWidth() * 0.87f);
        // adjustRatio is cubed here: with 0.9 and stage height 1000 this gives 290 / 0.729, about
        // 398.
        setHeight((stage.getHeight() * 0.29f) / (adjustRatio * adjustRatio * adjustRatio));
        setX((stage.getWidth() - getWidth()) * 0.5f);
        setY((stage.getHeight() - getHeight()) * 0.5f);

        LanguageResolver.adjustFontScale(titleLbl, getWidth() * 0.95f);
        LanguageResolver.adjustFontScale(videoButton.getLabel(), getWidth() * 0.3f);

        reviveImage.setX((getWidth() - reviveImage.getWidth()) * 0.5f);
        // The image's bottom sits 40% of its height below the top edge, so 60% of it rises above
        // the popup.
        reviveImage.setY(getHeight() - reviveImage.getHeight() * 0.4f);
        addActor(reviveImage);

        // With the close button hidden, the only way to close without accepting is a tap on the
        // blocker.
        closeButton.setVisible(false);

        super.show(stage);
    }

    public void setGameStage(GameStage gameStage) {
        this.gameStage = gameStage;
    }

    private class CoinButtonPlayClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // Spends the price by adding its negative cast to int, then notifies observers of the
            // revive before closing.
            UserDataManager.getInstance().addCoins((int) -reviveItemVO.price, reviveItemVO.id);
            NotificationDispatcher.getInstance().notifyObservers("reviveEvent");

            // Set before remove(true) so the analytics event names the coin source.
            reviveSource = REVIVE_SOURCE_COIN;
            remove(true);
        }
    }

    private class VideoButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);

            // Stored in seconds, the unit createUI compares against TIMER_DURATION.
            gameManager.setReviveVideoTimestamp(TimeUtils.millis() / 1000L);

            SpaceGame.instance.heyzapAdController.showRewardedVideo();
            reviveSource = REVIVE_SOURCE_VIDEO;
            // The revive is accepted as soon as the video is asked to play.
            remove(true);
        }
    }
}
