/*
 * Offer popup for the golden rocket skin. The constructor finds that skin's store item among the
 * game's skins. createUI lays out two titles, a coin-doubling badge, a subtitle and a buy button.
 * show sizes the popup, fills in the price, places two rocket images and fits the label fonts,
 * then hands off to the base show. Closing by any route logs an analytics event, marked accept
 * only when the buy button was used.
 */
package com.caltebex.space.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.utils.CurrencyDecorator;
import com.caltebex.space.vo.StoreItemVO;
import com.zenvano.billing.Store;
import com.zenvano.billing.product.Product;

public class GoldenRocketPopup extends AbstractPopup {

    private final GameAnalytics gameAnalytics;
    private final Store store;
    private final StoreItemVO goldenRocketVO;
    private Label titleLbl1, titleLbl2;
    private Label subtitle2;
    private TextButton buyButton;
    private Cell<TextButton> buyButtonCell;
    private Image leftRocketImage;
    private Image rightRocketImage;

    public GoldenRocketPopup(Skin skin) {
        super(skin);

        gameAnalytics = SpaceGame.instance.gameAnalytics;
        store = SpaceGame.instance.store;

        // Looked up after super returns, so createUI cannot read it; the store id and price are
        // first used in show.
        goldenRocketVO = getGoldenRocketVO();
    }

    private StoreItemVO getGoldenRocketVO() {
        Array<StoreItemVO> itemVOs = GameManager.getInstance().getSkins();
        for (StoreItemVO itemVO : itemVOs) {
            // The first skin with a matching store id wins; skins without a store id are skipped,
            // and with no match the result is null.
            if (itemVO.storeId != null && itemVO.storeId.equals("com.caltebex.roll.goldenrocket")) {
                return itemVO;
            }
        }
        return null;
    }

    @Override
    protected void createUI() {
        super.createUI();
        // Runs inside the base constructor, so it uses only the skin and resolvers set there.
        titleLbl1 = new Label(languageResolver.get("popup.goldenRocket.label.title1"), skin, "default-big");
        titleLbl1.setAlignment(Align.center);
        titleLbl1.setFontScale(1.8f);
        titleLbl1.setColor(skin.getColor("yellow"));
        add(titleLbl1).top().fillY().expandX();
        row();

        titleLbl2 = new Label(languageResolver.get("popup.goldenRocket.label.title2"), skin, "default-big");
        titleLbl2.setAlignment(Align.center);
        titleLbl2.setFontScale(1.8f);
        titleLbl2.setColor(skin.getColor("yellow"));
        // With no actor argument the percentage refers to the cell's own label, so the gap below
        // is 60% of this label's height.
        add(titleLbl2).top().fillY().expandX().padBottom(Value.percentHeight(0.6f));
        row();
        add(getCoinsX2());
        row();

        Label subtitle1 = new Label("+", skin, "default-big");
        subtitle1.setFontScale(1f);
        add(subtitle1).padTop(Value.percentHeight(0.1f)).padBottom(Value.percentHeight(0.1f));
        row();

        subtitle2 = new Label(languageResolver.get("popup.goldenRocket.label.subtitle"), skin, "default-big");
        subtitle2.setFontScale(1.2f);
        add(subtitle2).padBottom(Value.percentHeight(0.6f));
        row();


        // show overwrites this text with the localized price every time the popup is shown.
        buyButton = new TextButton("$ 1.99", skin, "btn-active");
        buyButton.getLabel().setFontScale(1.2f);
        buyButton.addListener(new BuyButtonClickListener());
        // The cell is kept so show can set its width once the popup width is known.
        buyButtonCell = add(buyButton).uniformX().pad(Value.percentHeight(0.1f)).fillX();
        leftRocketImage = new Image(assetsResolver.getTexture("golden-rocket-1"));
        rightRocketImage = new Image(assetsResolver.getTexture("golden-rocket-2"));
    }

    public Table getCoinsX2() {
        Table coinsX2 = new Table();
        Image coinImage = new Image(assetsResolver.getTexture("coin"));
        // The coin is drawn at 1.5 times its own size, with right padding of 20% of its width.
        coinsX2.add(coinImage).padRight(Value.percentWidth(0.2f)).width(Value.percentWidth(1.5f)).height(Value.percentHeight(1.5f));
        Label xLabel = new Label("X", skin, "default-small");
        xLabel.setFontScale(0.9f);
        coinsX2.add(xLabel).padRight(Value.percentWidth(0.4f)).padTop(Value.percentHeight(0.02f));

        Label numberLabel = new Label("2", skin, "default-small");
        numberLabel.setFontScale(1.4f);
        coinsX2.add(numberLabel);

        coinsX2.setWidth(coinImage.getWidth() * 1.8f);
        coinsX2.setHeight(coinImage.getHeight() * 1f);
        coinsX2.setY(coinImage.getHeight() * 1.4f);

        return coinsX2;
    }

    @Override
    public void show(Stage stage) {
        setWidth(stage.getWidth() * 0.65f);
        // Example: stage height 1000 with adjustRatio 0.9 gives 440 / 0.81, about 543; with
        // adjustRatio 1 it stays 440.
        setHeight((stage.getHeight() * 0.44f) / (adjustRatio * adjustRatio));
        setX((stage.getWidth() - getWidth()) * 0.5f);
        setY((stage.getHeight() - getHeight()) * 0.5f);

        Product product = store.getProductById(goldenRocketVO.storeId);
        // The item's own price with a dollar sign is the fallback; when the store knows the
        // product, its decorated currency and price replace it.
        String buttonLabel = languageResolver.get("general.price", "$", goldenRocketVO.price);
        if (product != null)
            buttonLabel = languageResolver.get("general.price", CurrencyDecorator.decorate(product.currency), product.price);

        buyButton.setText(buttonLabel);
        // Measured against this popup, not the button, so the button is 60% of the popup's width.
        buyButtonCell.width(Value.percentWidth(0.6f, this));

        // The left rocket overhangs the left edge by 5% of the popup width; the right one reaches
        // 20% of its own width past the right edge.
        leftRocketImage.setX(-getWidth() * 0.05f);
        leftRocketImage.setY(getHeight() * 0.7f);
        rightRocketImage.setX(getWidth() - rightRocketImage.getWidth() * 0.8f);
        rightRocketImage.setY(getHeight() * 0.47f);

        // Added as free actors outside the cell layout, and before super.show adds the close
        // button, so the close button is drawn over them.
        addActor(leftRocketImage);
        addActor(rightRocketImage);

        // Labels are fitted after the width is known; fitting in createUI would use a zero width.
        LanguageResolver.adjustFontScale(titleLbl1, getWidth() * 0.5f);
        LanguageResolver.adjustFontScale(titleLbl2, getWidth() * 0.5f);
        LanguageResolver.adjustFontScale(subtitle2, getWidth() * 0.9f);

        super.show(stage);
    }

    @Override
    public boolean remove() {
        // The close button reaches this through AbstractPopup, so closing that way logs a reject.
        return remove(false);
    }

    private boolean remove(boolean accept) {
        gameAnalytics.addDesignEvent("popup:goldenRocket:" + (accept ? "accept" : "reject"));
        return super.remove();
    }

    private class BuyButtonClickListener extends SFXButtonClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // The purchase is only requested here; the popup then closes and logs accept.
            SpaceGame.instance.store.purchaseProduct(goldenRocketVO.storeId);
            remove(true);
        }
    }
}
