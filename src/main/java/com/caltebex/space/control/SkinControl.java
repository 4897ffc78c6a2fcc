/*
 * Builds one tile of a skin shop: a name label, the skin icon and a state area that shows either a
 * price or a checkmark, with clicks that select an owned skin, buy it with coins, or start a store
 * purchase. Ownership and the chosen skin are read from and written to UserDataManager, while the
 * static selectedItem ties all tiles together so only the last selected tile shows its checkmark.
 * The inner StateControl fills the checkmark and priceControl fields, so it must be built before
 * the constructor touches them.
 */
package com.caltebex.space.control;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.utils.CurrencyDecorator;
import com.caltebex.space.vo.StoreItemVO;
import com.zenvano.billing.Store;
import com.zenvano.billing.StoreListenerAdapter;
import com.zenvano.billing.product.Product;

public class SkinControl extends Table {
    /**
     * Shared by every SkinControl; select() clears the checkmark on this tile before taking its
     * place, and when several tiles match the stored skin during construction the last one built
     * wins.
     */
    public static SkinControl selectedItem;

    /**
     * Assigned by StateControl's constructor, not here, so it stays null until the StateControl is
     * added.
     */
    private Image checkmark;

    private PriceControl priceControl;

    private final StoreItemVO storeItemVO;
    private final NotificationDispatcher notificationDispatcher;
    private final Store store;
    private final LanguageResolver languageResolver;
    private final AssetsResolver assetsResolver;
    private final UserDataManager userDataManager;
    private final Label nameLabel;
    private final Image skinIcon;
    /**
     * Local copy of ownership; it is set from UserDataManager in the constructor and set to true
     * by refresh, the click listener and the store listener.
     */
    private boolean isPurchased;

    public SkinControl(StoreItemVO storeItemVO, Skin skin) {
        this.storeItemVO = storeItemVO;
        notificationDispatcher = NotificationDispatcher.getInstance();
        store = SpaceGame.instance.store;
        languageResolver = LanguageResolver.getInstance();
        assetsResolver = AssetsResolver.getInstance();
        userDataManager = UserDataManager.getInstance();

        top();
        pad(0);

        setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("bg-rocket-skin")));

        nameLabel = new Label(languageResolver.get("store.label.skins." + storeItemVO.id), skin, "default-small");
        nameLabel.setFontScale(.55f);
        nameLabel.setColor(skin.getColor("gray"));
        // With no target actor, percentHeight measures the label in this cell, so the top gap is
        // 10% of the label's height.
        add(nameLabel).expandX().top().center().padTop(Value.percentHeight(.1f));

        row();

        skinIcon = new Image(assetsResolver.getTexture(storeItemVO.id));
        skinIcon.setOrigin(Align.center);
        add(skinIcon).expandY();

        row();
        // Creating StateControl assigns checkmark and priceControl, which the lines below
        // dereference.
        add(new StateControl(skin)).padBottom(Value.percentHeight(.2f));

        isPurchased = userDataManager.isSkinPurchased(storeItemVO.id);

        // Unowned skins appear as a near-black silhouette until select() or refresh() recolours
        // the icon.
        if (!isPurchased)
            skinIcon.setColor(.01f, .01f, .01f, 1);

        priceControl.setVisible(!isPurchased);
        checkmark.setVisible(false);

        if (storeItemVO.id.equals(userDataManager.getSelectedSkin())) {
            checkmark.setVisible(true);
            selectedItem = this;
        }

        addListener(new SkinButtonClickListener());

        // Only the item with exactly this store id gets the x2 badge; a null storeId skips the
        // check.
        if (storeItemVO.storeId != null
            && storeItemVO.storeId.equals("com.caltebex.roll.goldenrocket")) {

            addX2Badge(skin);
        }
    }

    /**
     * Hides the checkmark only; tint, price visibility and the stored selection stay as they are.
     */
    public void unselect() {
        checkmark.setVisible(false);
    }

    /**
     * The previous tile is cleared before the reference is replaced; if it is this tile, it hides
     * and then shows its own checkmark again. The icon goes back to full white and the choice is
     * saved.
     */
    private void select() {
        if (selectedItem != null) {
            selectedItem.unselect();
        }
        selectedItem = this;

        priceControl.setVisible(false);
        checkmark.setVisible(true);
        skinIcon.setColor(1, 1, 1, 1);
        userDataManager.setSelectedSkin(storeItemVO.id);
    }

    /**
     * Resyncs with UserDataManager after changes made elsewhere. Newly owned and store-backed
     * skins get a yellow tint (1, 1, 0.1), but select() resets the tint to white when this is the
     * selected skin.
     */
    public void refresh() {
        if (!isPurchased && userDataManager.isSkinPurchased(storeItemVO.id)) {
            isPurchased = true;
            skinIcon.setColor(1, 1, .1f, 1);
            priceControl.setVisible(false);
        }

        if (storeItemVO.storeId != null) {
            skinIcon.setColor(1, 1, .1f, 1);
        }

        if (userDataManager.getSelectedSkin().equals(storeItemVO.id)) {
            select();
        }
        // Fits the name to 85% of the tile's preferred width, e.g. 200 gives 170.
        LanguageResolver.adjustFontScale(nameLabel, .85f * getPrefWidth());
    }

    /**
     * The badge is added with addActor instead of a cell, so the table layout ignores it and it
     * keeps its own size and position. For a 40×40 coin texture it becomes 72×40 at y = 56.
     */
    private void addX2Badge(Skin skin) {
        Table x2Badge = new Table();
        x2Badge.setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("x2-badge")));

        Image coinImage = new Image(assetsResolver.getTexture("coin"));
        x2Badge.add(coinImage).padRight(Value.percentWidth(.1f)).padLeft(Value.percentWidth(.4f)).width(Value.percentWidth(.7f)).height(Value.percentHeight(.7f));

        Label xLabel = new Label("X", skin, "default-small");
        xLabel.setFontScale(.5f);
        x2Badge.add(xLabel).padRight(Value.percentWidth(.2f)).padTop(Value.percentHeight(.02f));

        Label numberLabel = new Label("2", skin, "default-small");
        numberLabel.setFontScale(.7f);
        x2Badge.add(numberLabel);

        x2Badge.setWidth(coinImage.getWidth() * 1.8f);
        x2Badge.setHeight(coinImage.getHeight() * 1f);
        x2Badge.setY(coinImage.getHeight() * 1.4f);

        addActor(x2Badge);
    }

    private class SkinButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);

            // Asks UserDataManager rather than the cached flag, so a purchase made elsewhere also
            // counts here.
            if (userDataManager.isSkinPurchased(storeItemVO.id)) {
                isPurchased = true;
                select();
            } else {

                if (storeItemVO.storeId == null) {

                    // With 500 coins and a price of 300, the skin is bought, selected and 300
                    // coins are deducted; with 200 coins only the not-enough-credits notification
                    // is sent.
                    if (userDataManager.getCoins() >= storeItemVO.price) {
                        userDataManager.purchaseSkin(storeItemVO.id);
                        userDataManager.setSelectedSkin(storeItemVO.id);
                        // The cast applies to the negated price, so a fraction is truncated toward
                        // zero: 99.9 becomes -99.
                        userDataManager.addCoins((int) -storeItemVO.price, storeItemVO.id);
                        isPurchased = true;
                        select();
                    } else {
                        notificationDispatcher.notifyObservers(GameManager.NOT_ENOUGH_CREDITS);
                    }
                } else {
                    // The listener is registered before the purchase starts so the result can
                    // reach it; every click on an unowned store item registers a new one.
                    SpaceGame.instance.store.addListener(new SkinStoreListener());
                    SpaceGame.instance.store.purchaseProduct(storeItemVO.storeId);
                }
            }
        }
    }

    private class SkinStoreListener extends StoreListenerAdapter {
        @Override
        public void transactionCompleted(String productId, String receiptAsJson) {
            super.transactionCompleted(productId, receiptAsJson);
            // Completions for other products return here and leave this listener registered.
            if (!storeItemVO.storeId.equals(productId)) {
                return;
            }
            SpaceGame.instance.store.removeListener(this);
            isPurchased = true;
            select();
        }

        @Override
        public void transactionFailed(Error error) {
            super.transactionFailed(error);
            // A failed transaction only removes the listener; the tile keeps its unowned state.
            SpaceGame.instance.store.removeListener(this);
        }
    }

    private class PriceControl extends Table {
        public PriceControl(Skin skin) {
            // Coin items show the plain number. Store items first fall back to "$" plus the item's
            // price, and this is replaced by the product's decorated currency and price when the
            // store knows the product.
            String buttonLabel = languageResolver.get("general.number", storeItemVO.price);
            if (storeItemVO.storeId != null) {
                Product product = store.getProductById(storeItemVO.storeId);
                buttonLabel = languageResolver.get("general.price", "$", storeItemVO.price);
                if (product != null) {
                    buttonLabel = languageResolver.get("general.price", CurrencyDecorator.decorate(product.currency), product.price);
                }
            } else {

                Image coins = new Image(AssetsResolver.getInstance().getTexture("coin"));
                coins.setOrigin(Align.center);
                coins.setScale(.7f);
                add(coins).padTop(Value.percentWidth(.05f)).padRight(Value.percentWidth(.05f)).top();
            }


            Label label = new Label(buttonLabel, skin, "default-small");
            label.setFontScale(.9f);
            add(label);
            // Size follows the label height: a 20-pixel label gives a 70×20 table.
            setWidth(label.getHeight() * 3.5f);
            setHeight(label.getHeight() * 1);
        }

    }

    private class StateControl extends Group {
        public StateControl(Skin skin) {
            checkmark = new Image(assetsResolver.getTexture("checkmark"));
            checkmark.setOrigin(Align.center);
            checkmark.setScale(.6f);
            priceControl = new PriceControl(skin);
            addActor(checkmark);
            addActor(priceControl);

            // The group takes the price table's size so the cell reserves that space; the
            // checkmark is centred in the same area and scaled about its centre, so it stays
            // centred.
            setWidth(priceControl.getWidth());
            setHeight(priceControl.getHeight());

            checkmark.setY((getHeight() - checkmark.getHeight()) * .5f);
            checkmark.setX((getWidth() - checkmark.getWidth()) * .5f);
        }
    }
}
