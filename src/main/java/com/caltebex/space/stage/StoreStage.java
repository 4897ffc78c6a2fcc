/*
 * Builds a store screen with three tabs (character skins, themes and coins), each a prebuilt
 * scrollable table that is swapped into a shared content area below a header row of tab buttons.
 * The constructor registers for notifications, builds the fixed layout, builds all three tab
 * contents once and then opens the skins tab. Every tab switch goes through selectTab. It first
 * detaches the current content and unchecks its button, then attaches the new content, sets the
 * announcement text and checks the new button. Notifications either refresh the coin count or jump
 * to the coins tab, and the back button goes to the screen class held in previousScreen.
 */
package com.caltebex.space.stage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.control.CoinControl;
import com.caltebex.space.control.SkinControl;
import com.caltebex.space.control.ThemeControl;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.observer.Notification;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.observer.NotificationHandler;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.utils.AudioResolver;
import com.caltebex.space.vo.CoinsStoreItemVO;
import com.caltebex.space.vo.StoreItemVO;

public class StoreStage extends SpaceStage implements NotificationHandler {

    /**
     * Tab ids double as indices into tabButtons, because createUI adds the skins, themes and coins
     * buttons in exactly that order.
     */
    private static final int SKINS = 0;
    private static final int THEMES = 1;
    private static final int COINS = 2;


    protected final AssetsResolver assetsResolver = AssetsResolver.getInstance();
    protected final AudioResolver audioResolver = AudioResolver.getInstance();
    private final NotificationDispatcher notificationDispatcher = NotificationDispatcher.getInstance();
    private final LanguageResolver languageResolver = LanguageResolver.getInstance();
    private final UserDataManager userDataManager = UserDataManager.getInstance();
    private final GameAnalytics gameAnalytics = SpaceGame.instance.gameAnalytics;


    private int currentTab;
    protected Table mainTable;

    private Group contentGroup;
    private Label announcementLabel;
    private Array<Button> tabButtons;
    private Label coinsLabel;

    private Array<SkinControl> skinControls;

    private final float aspectRatio;
    /**
     * Scale applied to coin item sizes: 1 by default, 0.75 when aspectRatio is at least 0.7. For
     * example, aspect 0.75 gives an item width of 0.45 * 0.75, about 0.34 of the tab width.
     */
    private float adjustRatio;

    private ImageTextButton skinTabButton;
    private ImageTextButton themeTabButton;
    private ImageTextButton coinTabButton;

    /**
     * Static, so it is shared by every StoreStage and must be set before the back button is
     * pressed; setScreen receives it as it stands.
     */
    public static Class previousScreen; // used to get back to the previous screen

    /**
     * Tab contents are built once in the constructor and reattached on each switch, so their
     * controls and scroll positions survive tab changes.
     */
    private final Actor coinTab;
    private final Actor skinTab;

    private final Actor backgroundTab;

    public StoreStage(Viewport viewport, Skin skin) {
        super(viewport, skin);
        notificationDispatcher.addObserver(this);
        notificationDispatcher.addObserver(this);

        // With -1, the first unselectTab call skips unchecking a button and matches no case in its
        // switch.
        currentTab = -1;

        tabButtons = new Array<>();
        skinControls = new Array<>();
        this.aspectRatio = SpaceGame.instance.resolutionDescriptor.getAspectRatio().floatValue();
        this.adjustRatio = 1;
        // wider screens get smaller coin items
        if (this.aspectRatio >= 0.7) {
            this.adjustRatio = 0.75f;
        }

        // createUI must run before the tab builders, which size themselves from contentGroup, and
        // before selectTab, which needs tabButtons and announcementLabel.
        createUI();
        coinTab = createCoinsTab();
        this.backgroundTab = createBackgroundTab();
        this.skinTab = createSkinTab();
        selectTab(SKINS);
    }

    /**
     * Lays out coin packs two per row: a new row starts before every even index except 0, so 5
     * packs give rows of 2, 2 and 1. Sizes and padding are fractions of the tab width scaled by
     * adjustRatio, so they follow the content area rather than fixed pixels.
     */
    private Actor createCoinsTab() {
        Table coinsTab = new Table();
        coinsTab.top();
        coinsTab.setWidth(contentGroup.getWidth());
        coinsTab.setHeight(contentGroup.getHeight());
        coinsTab.padTop(Value.percentHeight(0.012f));
        Table container = new Table();
        ScrollPane scroll = new ScrollPane(container);
        // Scrolling is turned off on both axes here, unlike the skin and theme tabs, which scroll
        // vertically.
        scroll.setScrollingDisabled(true, true);
        // The cell takes the tab's pixel size set above, so the pane covers the whole content
        // area.
        coinsTab.add(scroll)
                .width(coinsTab.getWidth())
                .height(coinsTab.getHeight());
        Array<CoinsStoreItemVO> coins = GameManager.getInstance().getCoins();
        for (int i = 0; i < coins.size; i++) {
            if (i % 2 == 0 && i != 0) {
                container.row();
            }
            CoinControl coinControl = new CoinControl(coins.get(i), skin, this.adjustRatio);
            container.add(coinControl)
                    .width(Value.percentWidth(0.45f * this.adjustRatio, coinsTab))
                    .height(Value.percentWidth(0.6f * this.adjustRatio, coinsTab))
                    .pad(Value.percentWidth(0.01f, coinsTab))
                    .padBottom(Value.percentWidth(0.04f * this.adjustRatio, coinsTab));
        }
        return coinsTab;
    }

    /**
     * Stacks theme controls one per row in a single column inside a vertically scrolling pane that
     * matches the content area.
     */
    private Actor createBackgroundTab(){
        Table backgroundTab = new Table();
        backgroundTab.top();
        backgroundTab.setWidth(contentGroup.getWidth());
        backgroundTab.setHeight(contentGroup.getHeight());
        Table container = new Table();
        ScrollPane scroll = new ScrollPane(container);
        scroll.setScrollingDisabled(true, false);
        backgroundTab.add(scroll)
                .width(backgroundTab.getWidth())
                .height(backgroundTab.getHeight());

        Array<StoreItemVO> themes = GameManager.getInstance().getThemes();
        for (StoreItemVO storeItemVo : themes) {
            container.add(new ThemeControl(storeItemVo, skin)).row();
        }

        return backgroundTab;
    }

    /**
     * Lays out skins three per row: a new row starts before each index that is a multiple of 3
     * except 0, so 7 skins give rows of 3, 3 and 1. Each control is also kept in skinControls so
     * refresh can update them later.
     */
    private Actor createSkinTab() {
        Table skinTab = new Table();
        skinTab.top();
        skinTab.setWidth(contentGroup.getWidth());
        skinTab.setHeight(contentGroup.getHeight());
        Table container = new Table();
        ScrollPane scroll = new ScrollPane(container);
        scroll.setScrollingDisabled(true, false);
        skinTab.add(scroll)
                .width(skinTab.getWidth())
                .height(skinTab.getHeight());
        Array<StoreItemVO> characterSkins = GameManager.getInstance().getSkins();
        for (int i = 0; i< characterSkins.size; i++ ) {
            if (i % 3 == 0 && i != 0) {
                // The bottom padding goes on the newly opened row, adding 2.7% of the tab width of
                // spacing between rows.
                container.row().padBottom(Value.percentWidth(0.027f, skinTab));
            }
            SkinControl skinControl = new SkinControl(characterSkins.get(i), skin);
            this.skinControls.add(skinControl);
            container.add(skinControl)
                    .width(Value.percentWidth(0.29f, skinTab))
                    .height(Value.percentWidth(0.39f, skinTab))
                    .pad(Value.percentWidth(0.01f, skinTab));
        }
        return skinTab;
    }

    /**
     * The header row has four cells (back button plus three tabs), which is why every later row
     * uses colspan 4. It also creates contentGroup, whose size all three tab builders read.
     */
    private void createUI() {
        mainTable = new Table();
        mainTable.setFillParent(true);
        mainTable.setBackground(new TextureRegionDrawable(assetsResolver.getTexture("intro-bg")));
        mainTable.top();
        ImageButton backButton = new ImageButton(skin, "btn-back");
        backButton.addListener(new BackButtonClickListener());
        mainTable.add(backButton).padLeft(Value.percentWidth(0.3f)).padRight(Value.percentWidth(0.25f));

        skinTabButton = new ImageTextButton(languageResolver.get("store.tab.title.skins"), skin, "btn-store-tap");
        skinTabButton.getLabel().setFontScale(0.9f);
        LanguageResolver.adjustFontScale(skinTabButton.getLabel(), this.getViewport().getWorldWidth() * 0.19f);
        skinTabButton.addListener(new CharacterSkinButtonClickListener());
        // Width is the label's preferred width plus 1.2 times its height, measured after the font
        // scale is adjusted against 19% of the world width. expandX with right here, and expandX
        // with left on the coins button, keep the three tabs packed together between the outer
        // cells.
        mainTable.add(skinTabButton)
                .padTop(Value.percentHeight(1.3f))
                .fillX().fillY().expandX().right()
                .width(skinTabButton.getLabel().getPrefWidth() + skinTabButton.getLabel().getPrefHeight()*1.2f)
                .height(backButton.getPrefHeight()*0.8f);

        tabButtons.add(skinTabButton);
        themeTabButton = new ImageTextButton(languageResolver.get("store.tab.title.themes"), skin, "btn-store-tap");
        themeTabButton.addListener(new BackgroundSkinButtonClickListener());
        themeTabButton.getLabel().setFontScale(0.9f);
        LanguageResolver.adjustFontScale(themeTabButton.getLabel(), this.getViewport().getWorldWidth() * 0.19f);
        mainTable.add(themeTabButton)
                .padTop(Value.percentHeight(1.3f))
                .fillX().fillY()
                .padLeft(Value.percentWidth(0.01f, mainTable))
                .width(themeTabButton.getLabel().getPrefWidth() + themeTabButton.getLabel().getPrefHeight()*1.2f)
                .height(backButton.getPrefHeight()*0.8f);
        tabButtons.add(themeTabButton);

        coinTabButton = new ImageTextButton(languageResolver.get("store.tab.title.coins"), skin, "btn-store-tap");
        coinTabButton.addListener(new StoreButtonClickListener());
        coinTabButton.getLabel().setFontScale(0.9f);
        LanguageResolver.adjustFontScale(coinTabButton.getLabel(), this.getViewport().getWorldWidth() * 0.19f);
        mainTable.add(coinTabButton)
                .padTop(Value.percentHeight(1.3f))
                .fillX().fillY()
                .padLeft(Value.percentWidth(0.01f, mainTable))
                .width(coinTabButton.getLabel().getPrefWidth() + coinTabButton.getLabel().getPrefHeight()*1.2f)
                .height(backButton.getPrefHeight()*0.8f).left().expandX();
        tabButtons.add(coinTabButton);

        mainTable.row();
        mainTable.add(new Image(this.assetsResolver.getTexture("highlight-skin-active"))).expandX().fillX().colspan(4);
        mainTable.row();

        // A plain Group does no layout, so children keep the sizes set on them. The background
        // image is added first and tab content is added after it, which draws the content on top.
        contentGroup = new Group();
        contentGroup.setWidth(getViewport().getWorldWidth());
        // 72.5% of the world height; the tab tables copy this height when they are built, so
        // changing it resizes all three.
        contentGroup.setHeight(getViewport().getWorldHeight() * 0.725f);
        Image contentBg = new Image(this.assetsResolver.getTexture("bg-store"));
        contentBg.setWidth(contentGroup.getWidth());
        contentBg.setHeight(contentGroup.getHeight());
        contentGroup.addActor(contentBg);

        mainTable.add(contentGroup).colspan(4).top();
        mainTable.row();
        mainTable.add(new Image(this.assetsResolver.getTexture("highlight-skin-active"))).expandX().fillX().colspan(4);
        mainTable.row();

        // The placeholder text is replaced by selectTab before the first frame, because the
        // constructor selects a tab.
        announcementLabel = new Label("announcement", skin, "default-small");
        announcementLabel.setFontScale(0.7f);
        mainTable.add(announcementLabel).colspan(4).padTop(Value.percentHeight(0.15f)).expandX();
        mainTable.row();

        Table coinsTable = new Table();
        Label coinsTitleLabel = new Label(languageResolver.get("store.label.coins"), skin, "default-small");
        coinsTitleLabel.setFontScale(1.1f);
        coinsTitleLabel.setColor(skin.getColor("yellow"));
        // The initial value is formatted through the "general.number" key.
        coinsLabel = new Label(languageResolver.get("general.number", userDataManager.getCoins()), skin, "default-small");
        coinsLabel.setFontScale(1.2f);
        coinsTable.add(new Image(this.assetsResolver.getTexture("coin")));
        coinsTable.add(coinsTitleLabel).padLeft(Value.percentHeight(0.2f)).padRight(Value.percentHeight(0.2f));
        coinsTable.add(coinsLabel).expandY();
        mainTable.add(coinsTable).colspan(4).expandY();
        addActor(mainTable);
    }

    /**
     * Left empty, so the back key does nothing on this stage; only the back button leaves it.
     */
    @Override
    protected void onBackKey() {

    }

    @Override
    public void notify(Notification notification) {
        if(notification.id.equals(UserDataManager.COINS_UPDATED)){
            // Rereads the count from userDataManager rather than taking it from the notification.
            coinsLabel.setText("" + userDataManager.getCoins());
        }
        if(notification.id.equals(GameManager.NOT_ENOUGH_CREDITS)){

            // Opens the coins tab when a purchase reports too few credits.
            selectTab(COINS);
        }
    }

    /**
     * unselectTab must run before currentTab is overwritten, because it unchecks the button of the
     * tab held in currentTab.
     */
    private void selectTab(int tab) {
        unselectTab(this.currentTab);
        this.currentTab = tab;
        switch (tab) {
            case SKINS:
                contentGroup.addActor(this.skinTab);
                //do not show if NoAds active
                announcementLabel.setText(this.userDataManager.getNoAds() ? "" : this.languageResolver.get("store.label.announcement.skinsTab"));
                // The scale is reset to 0.7 before each adjustment, so the adjustment always
                // starts from the same base.
                announcementLabel.setFontScale(0.7f);
                LanguageResolver.adjustFontScale(announcementLabel, this.getViewport().getWorldWidth() * 0.95f);
                break;
            case THEMES:
                contentGroup.addActor(this.backgroundTab);
                // The themes tab shows no announcement.
                announcementLabel.setText("");
                break;
            case COINS:
                contentGroup.addActor(coinTab);
                //do not show if NoAds active
                announcementLabel.setText(this.userDataManager.getNoAds() ? "" : languageResolver.get("store.label.announcement.coinsTab"));
                announcementLabel.setFontScale(0.7f);
                LanguageResolver.adjustFontScale(announcementLabel, this.getViewport().getWorldWidth() * 0.95f);
                break;
        }
        // tab must be 0 to 2; any other value passes through the switch and then fails in
        // tabButtons.get.
        this.tabButtons.get(this.currentTab).setChecked(true);
    }

    /**
     * Detaches the content actor for the given tab from contentGroup; -1 matches no case and
     * removes nothing.
     */
    private void unselectTab(int tab) {
        if (this.currentTab != -1) {
            // Only the current tab's button is unchecked, whatever value is passed in as tab.
            this.tabButtons.get(this.currentTab).setChecked(false);
        }
        switch (tab) {
            case SKINS:
                this.skinTab.remove();
                break;
            case THEMES:
                this.backgroundTab.remove();
                break;
            case COINS:
                this.coinTab.remove();
                break;
        }
    }

    /**
     * Updates every skin control built in createSkinTab and then marks the skin and theme
     * introduction as done; theme controls are not collected, so they are not refreshed here.
     */
    public void refresh(){
        for (SkinControl skinControl : this.skinControls) {
            skinControl.refresh();
        }
        this.userDataManager.skinAndThemeIntroductionIsDone();
    }
    /**
     * Each listener calls super.clicked first so the base click behaviour runs before the screen
     * change or tab switch.
     */
    private class BackButtonClickListener extends SFXButtonClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            SpaceGame.instance.setScreen(previousScreen);
        }
    }

    private class CharacterSkinButtonClickListener extends SFXButtonClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // Logs a design event naming the clicked tab before the tab is switched.
            gameAnalytics.addDesignEvent("guiClick:store:btn_store_skins");
            selectTab(SKINS);
        }
    }

    private class BackgroundSkinButtonClickListener extends SFXButtonClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            gameAnalytics.addDesignEvent("guiClick:store:btn_store_themes");
            selectTab(THEMES);
        }
    }


    private class StoreButtonClickListener extends SFXButtonClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            gameAnalytics.addDesignEvent("guiClick:store:btn_store_coins");
            selectTab(COINS);
        }
    }
}
