/*
 * Shows a centered reward popup for the churn-prevention notification the game was opened with.
 * show finds the store item whose id matches SpaceGame's current notification id and puts its
 * value into the subtitle. Closing the popup credits that value as coins and clears the
 * notification id. The claim button closes the popup and then schedules the next churn-prevention
 * notification. show must run before remove, because remove reads the item that show stored.
 */
package com.caltebex.space.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.vo.StoreItemVO;

public class RewardPopup extends AbstractPopup {

    private TextButton claimButton;
    private Cell<TextButton> claimButtonCell;
    private Label titleLbl;
    private Label subtitle;
    private StoreItemVO churnPreventionVO;

    public RewardPopup(Skin skin) {
        super(skin);
    }

    @Override
    protected void createUI() {
        super.createUI();
        titleLbl = new Label(languageResolver.get("popup.reward.label.title"), skin, "default-big");
        titleLbl.setFontScale(1);
        titleLbl.setAlignment(Align.center);
        titleLbl.setColor(skin.getColor("yellow"));
        // The title cell takes the spare width and height and keeps the label at the top, which
        // pushes the image, subtitle and button below it.
        add(titleLbl).top().fillY().expandX().expandY();
        row();
        add(new Image(assetsResolver.getTexture("coins-pack3"))).padTop(Value.percentHeight(0.1f));
        row();
        subtitle = new Label(languageResolver.get("popup.reward.label.subtitle"), skin, "default-big");
        subtitle.setFontScale(1);
        // With no actor given, percentHeight is measured against the subtitle's own height, so the
        // padding is 40% of it above and below.
        add(subtitle).padTop(Value.percentHeight(0.4f)).padBottom(Value.percentHeight(0.4f));
        row();

        claimButton = new TextButton(languageResolver.get("popup.reward.button.claim"), skin, "btn-active");
        claimButton.getLabel().setFontScale(1.1f);
        claimButton.addListener(new ClaimButtonClickListener());
        // The cell is kept so show can set the button width once the popup size is known.
        claimButtonCell = add(claimButton).fillX();
    }


    @Override
    public boolean remove() {
        // Coins are credited on every removal, whether or not the claim button caused it, and the
        // item id is passed along with the amount.
        UserDataManager.getInstance().addCoins(churnPreventionVO.value, churnPreventionVO.id);
        // Once the id is cleared, a later lookup finds no matching item until a new notification
        // id is set.
        SpaceGame.instance.setNotificationId(null);
        return super.remove();
    }

    private StoreItemVO getChurnPreventionVO() {
        String id = SpaceGame.instance.getNotificationId();
        Array<StoreItemVO> notifications = GameManager.getInstance().getNotifications();
        // This is a linear scan in which the first item whose id equals the notification id wins,
        // and null is returned when none match.
        for (StoreItemVO vo : notifications) {
            if (vo.id.equals(id)) return vo;
        } return null;
    }

    @Override
    public void show(Stage stage) {
        setWidth((stage.getWidth() * 0.87f));
        // Height shrinks with the cube of adjustRatio. For a 480x800 stage with adjustRatio 1, the
        // popup is 417.6 wide and 344 high, placed at x 31.2 and y 228.
        setHeight((stage.getHeight() * 0.43f) / (adjustRatio*adjustRatio*adjustRatio));
        setX((stage.getWidth() - getWidth()) * 0.5f);
        setY((stage.getHeight() - getHeight()) * 0.5f);
        claimButtonCell.width(Value.percentWidth(0.5f, this));
        // The font width limits are taken after setWidth, so they follow this stage's popup width.
        LanguageResolver.adjustFontScale(claimButton.getLabel(), getWidth() * 0.4f);
        LanguageResolver.adjustFontScale(titleLbl, getWidth() * 0.85f);

        // The item is looked up again on each show, so the subtitle matches the notification id
        // current at that moment.
        churnPreventionVO = getChurnPreventionVO();
        subtitle.setText(languageResolver.get("popup.reward.label.subtitle", churnPreventionVO.value));

        super.show(stage);
    }

    private class ClaimButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // remove credits the coins first, and only then is the next churn-prevention
            // notification scheduled.
            remove();
            SpaceGame.instance.localNotifier.scheduleChurnPrevention();
        }
    }
}
