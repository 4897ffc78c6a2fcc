/*
 * Builds one theme tile from the theme's background image, with a table overlaid on top that holds
 * highlight strips above and below a row with the name and a price-or-checkmark area. A click
 * applies an owned theme, or buys it when there are enough coins, and then stores the choice in
 * UserDataManager. The static selectedItem lets a newly chosen tile clear the previous one.
 * StateControl assigns the checkmark and priceControl fields, so it is created before those fields
 * are used.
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
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.vo.StoreItemVO;

public class ThemeControl extends Group {
    /**
     * Shared across all tiles; set in the constructor for the stored theme and in clickHandler.
     */
    public static ThemeControl selectedItem;

    public Boolean isPurchased = false;
    /**
     * Only clickHandler sets this; it starts false even for the stored selection, so the first
     * click on that tile runs the owned path again and reapplies the theme.
     */
    private Boolean isSelected = false;
    private Image checkmark;

    private Image coins;

    private Label priceLabel;

    private PriceControl priceControl;

    private final StoreItemVO storeItemVO;
    private final AssetsResolver assetsResolver;
    private final NotificationDispatcher notificationDispatcher;
    private final LanguageResolver languageResolver;
    private final UserDataManager userDataManager;

    public ThemeControl(StoreItemVO storeItemVO, Skin skin) {
        this.storeItemVO = storeItemVO;
        assetsResolver = AssetsResolver.getInstance();
        notificationDispatcher = NotificationDispatcher.getInstance();
        languageResolver = LanguageResolver.getInstance();
        userDataManager = UserDataManager.getInstance();
        Image bg = new Image(assetsResolver.getTexture("bg-screen-" + storeItemVO.id));
        addActor(bg);
        // The tile takes the background texture's size, and the overlay table below is sized to
        // match.
        setSize(bg.getWidth(), bg.getHeight());

        Table uiTable = new Table();
        uiTable.setSize(getWidth(), getHeight());
        uiTable.add(new Image(assetsResolver.getTexture("highlight-skin-passive"))).expandX().fillX().colspan(2);
        uiTable.row();
        // The negative top pad, 1% of the overlay table's height, lifts the name slightly upward.
        uiTable.add(new NameControl(languageResolver.get("store.label.themes." + storeItemVO.id), skin)).expandX().expandY().left().padTop(Value.percentHeight(-0.01f, uiTable)).top();

        // Building StateControl assigns checkmark and priceControl, which the next lines use.
        uiTable.add(new StateControl(storeItemVO.price, skin)).padRight(Value.percentWidth(.1f));

        checkmark.setVisible(false);

        // Owned themes hide their price, and their checkmark stays hidden unless the theme is also
        // the selected one.
        if (userDataManager.isThemePurchased(storeItemVO.id)) {
            isPurchased = true;
            checkmark.setVisible(false);
            priceControl.setVisible(false);
        }
        uiTable.row();
        uiTable.add(new Image(assetsResolver.getTexture("highlight-skin-passive"))).expandX().fillX().colspan(2);

        if (userDataManager.getSelectedTheme().equals(storeItemVO.id)) {
            checkmark.setVisible(true);
            priceControl.setVisible(false);
            selectedItem = this;
        }

        addActor(uiTable);

        addListener(new SFXButtonClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                clickHandler();
            }
        });
    }

    /**
     * Hides the price as well as the checkmark.
     */
    public void unselect() {
        isSelected = false;
        checkmark.setVisible(false);
        priceControl.setVisible(false);
    }

    /**
     * Clicks on a tile whose isSelected is true are ignored. Owned themes are applied and saved;
     * unowned ones are bought first if coins allow, otherwise a notification is sent.
     */
    private void clickHandler() {
        if (!isSelected) {
            if (isPurchased) {
                isSelected = true;
                if (selectedItem != null) {
                    selectedItem.unselect();
                }
                selectedItem = this;

                isSelected = true;
                checkmark.setVisible(true);
                priceControl.setVisible(false);

                AssetsResolver.getInstance().setTheme(storeItemVO.id);
                userDataManager.setSelectedTheme(storeItemVO.id);
            } else {

                // E.g. 100 coins against a price of 150 leads to the notification; 200 coins buys
                // the theme and leaves 50.
                if (userDataManager.getCoins() >= storeItemVO.price) {
                    if (selectedItem != null) {
                        selectedItem.unselect();
                    }

                    checkmark.setVisible(true);
                    priceControl.setVisible(false);
                    selectedItem = this;
                    isSelected = true;
                    isPurchased = true;

                    AssetsResolver.getInstance().setTheme(storeItemVO.id);
                    userDataManager.purchaseTheme(storeItemVO.id);
                    userDataManager.setSelectedTheme(storeItemVO.id);
                    // The price is negated and then truncated to an int, so 150.9 becomes -150.
                    userDataManager.addCoins((int) (-storeItemVO.price), storeItemVO.id);
                } else {
                    notificationDispatcher.notifyObservers(GameManager.NOT_ENOUGH_CREDITS);
                }
            }
        }
    }

    private class PriceControl extends Table {
        public PriceControl(float price, Skin skin) {
            setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("bg-skin-price-bg")));
            coins = new Image(assetsResolver.getTexture("coin"));
            coins.setOrigin(Align.center);
            coins.setScale(1f);
            priceLabel = new Label(languageResolver.get("general.number", price), skin, "default-small");
            priceLabel.setFontScale(1f);
            add(coins).padRight(Value.percentWidth(.2f));
            add(priceLabel).top();
            // A 20-pixel label makes the price table 64×28.
            setWidth(priceLabel.getHeight() * 3.2f);
            setHeight(priceLabel.getHeight() * 1.4f);
        }
    }

    private class StateControl extends Group {
        public StateControl(float price, Skin skin) {
            checkmark = new Image(assetsResolver.getTexture("checkmark"));

            priceControl = new PriceControl(price, skin);
            addActor(checkmark);
            addActor(priceControl);

            setWidth(priceControl.getWidth());
            setHeight(priceControl.getHeight());

            checkmark.setY((getHeight() - checkmark.getHeight()) * .5f);
            // Vertically centred and flush with the right edge of the price area.
            checkmark.setX(getWidth() - checkmark.getWidth());
        }
    }

    private class NameControl extends Table {
        public NameControl(String name, Skin skin) {
            setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("bg-skin-tile-bg")));
            Label nameLabel = new Label(name, skin, "default-small");
            nameLabel.setFontScale(.7f);
            add(nameLabel);
            // The padding is 15% of the label's height on every side.
            pad(Value.percentHeight(.15f, nameLabel));
        }
    }

}
