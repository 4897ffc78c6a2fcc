/*
 * Builds the title menu shown before a run: a coin and distance strip at the top, two gate panels
 * that split the screen, and a four-column table with the logo, the coin and best-score readouts,
 * the play button and four navigation buttons. The constructor registers the stage as a
 * notification observer and then builds the strip, the gates and the menu table in that order.
 * Because later actors draw over earlier ones, the menu sits above the gates and the strip sits
 * beneath them. Pressing play slides every menu actor and gate off screen. After one second it
 * removes them and hands control to the screen's game stage. Coin and distance notifications keep
 * the labels current in the meantime.
 */
package com.caltebex.space.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.AchievementsManager;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.observer.Notification;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.observer.NotificationHandler;
import com.caltebex.space.screen.AchievementsScreen;
import com.caltebex.space.screen.GameScreen;
import com.caltebex.space.screen.SettingsScreen;
import com.caltebex.space.screen.StoreScreen;
import com.caltebex.space.ui.NotificationButton;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.utils.AudioResolver;

public class IntroStage extends SpaceStage implements NotificationHandler {

    private Table uiTable;

    private Image logo;
    private ImageTextButton playButton;
    private Label coinsCountLabel;
    private Image separator;
    private NotificationButton skinButton;
    private ImageButton settingsButton;
    private ImageButton leaderboardButton;
    private NotificationButton achievementButton;
    private Gates gates;
    private VerticalGroup bestContainer;
    private VerticalGroup coinsContainer;
    private StartButtonClickListener startButtonClickListener;
    private Label coinsLabel;
    private Label label1;
    private Label label2;
    private Image scoreBg;
    private Label scoreLabel;
    private Image coinIcon;

    /**
     * Every slide-out in showGameStage uses this duration, but the cleanup delay there is a
     * separate fixed second, so values above 1 would detach actors before their slide ends.
     */
    private float animationDuration = 0.7f;

    private final NotificationDispatcher notificationDispatcher;
    private final AssetsResolver assetsResolver;
    private final AudioResolver audioResolver;
    private final UserDataManager userDataManager;
    private final LanguageResolver languageResolver;
    private final GameAnalytics gameAnalytics;
    private final AchievementsManager achievementsManager;
    private final GameScreen screen;
    private final float aspectRatio;
    /**
     * Scales the vertical paddings in createUI, and Gates reads it to pick its own split, so it
     * must be final before createGates runs.
     */
    private float adjustRatio;

    public IntroStage(Viewport viewport, Skin skin, GameScreen screen) {
        super(viewport, skin);
        this.screen = screen;
        notificationDispatcher = NotificationDispatcher.getInstance();
        assetsResolver = AssetsResolver.getInstance();
        audioResolver = AudioResolver.getInstance();
        userDataManager = UserDataManager.getInstance();
        languageResolver = LanguageResolver.getInstance();
        achievementsManager = AchievementsManager.getInstance();
        gameAnalytics = SpaceGame.instance.gameAnalytics;
        aspectRatio = SpaceGame.instance.resolutionDescriptor.getAspectRatio().floatValue();
        adjustRatio = 1;

        // For example, an aspect ratio of 0.75 gives 0.67, while 0.5625 leaves it at 1.
        if (aspectRatio >= 0.7) {
            adjustRatio = 0.67f;
        }

        // notify dereferences coinIcon, coinsLabel, skinButton and scoreLabel without null checks,
        // so it relies on the three create calls below having run before any matching notification
        // arrives.
        notificationDispatcher.addObserver(this);
        createScoreAndCoinsItems();
        createGates();
        createUI();

    }

    /**
     * Top strip with the coin count on the left and the passed distance on the right. It is padded
     * by 5% of world width at the sides and 2% at the top.
     */
    private void createScoreAndCoinsItems() {
        Table scoreTable = new Table();
        scoreTable.top();
        scoreTable.setFillParent(true);
        scoreTable.padLeft(getViewport().getWorldWidth() * 0.05f).padRight(getViewport().getWorldWidth() * 0.05f);
        scoreTable.padTop(getViewport().getWorldWidth() * 0.02f);

        scoreBg = new Image(assetsResolver.getTexture("ingame-ui-bg"));
        scoreLabel = new Label("0", skin, "default-medium");
        scoreLabel.setFontScale(1f);
        Table scoreSmallTable = new Table();
        scoreSmallTable.setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("ingame-ui-bg")));
        // percentHeight without an actor is measured against the label itself. The negative top
        // and bottom pads pull the nine-patch background tighter than the label's line height.
        scoreSmallTable.add(scoreLabel).
                padRight(Value.percentHeight(0.4f)).padLeft(Value.percentHeight(0.4f)).
                padTop(Value.percentHeight(-0.2f)).padBottom(Value.percentHeight(-0.2f));

        // This field is the strip's coin label; notify rewrites it with general.number formatting
        // on each coin update.
        coinsLabel = new Label("" + userDataManager.getCoins(), skin, "default-medium");
        coinsLabel.setFontScale(1f);
        coinsLabel.setColor(Color.ORANGE);
        coinIcon = new Image(assetsResolver.getTexture("ingame-ui-coin"));
        // Centering the origin makes the pulse in notify grow the icon around its middle rather
        // than its corner.
        coinIcon.setOrigin(coinIcon.getWidth() / 2, coinIcon.getHeight() / 2);
        Table coinSmallTable = new Table();
        coinSmallTable.setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("ingame-ui-bg")));
        coinSmallTable.add(coinsLabel).right().
                padRight(Value.percentHeight(0.4f)).padLeft(Value.percentHeight(0.4f)).
                padTop(Value.percentHeight(-0.2f)).padBottom(Value.percentHeight(-0.2f));

        Table coinsBigTable = new Table();
        // The negative right pad of half the icon's height lets the icon overlap the coin
        // background.
        coinsBigTable.add(coinIcon).padRight(Value.percentHeight(-0.5f));
        coinsBigTable.add(coinSmallTable);
        // Both actors are children of coinsBigTable, at indices 0 and 1, so moving the icon to
        // index 1 puts it last and draws it over the background it overlaps.
        coinIcon.setZIndex(coinSmallTable.getZIndex());
        // expandX gives the coin cell all spare width, which pushes the score cell to the right
        // edge.
        scoreTable.add(coinsBigTable).left().expandX();
        scoreTable.add(scoreSmallTable).right();
        addActor(scoreTable);
    }

    private void createGates() {
        // Gates reads the outer adjustRatio, so it has to be created after the constructor sets
        // that value.
        gates = new IntroStage.Gates();
        addActor(gates);
    }

    /**
     * Starts the spaceship tween and moves eleven actors off screen. Only the top gate and the
     * logo go upward; the rest drop below the bottom edge.
     */
    public void showGameStage() {
        screen.tweenSpaceship();

        createOtherButtonAnimation(gates.bottomGate, animationDuration, false);
        createOtherButtonAnimation(gates.topGate, animationDuration, true);
        createOtherButtonAnimation(logo, animationDuration, true);
        createOtherButtonAnimation(leaderboardButton, animationDuration, false);
        createOtherButtonAnimation(coinsContainer, animationDuration, false);
        createOtherButtonAnimation(skinButton, animationDuration, false);
        createOtherButtonAnimation(settingsButton, animationDuration, false);
        createOtherButtonAnimation(bestContainer, animationDuration, false);
        createOtherButtonAnimation(playButton, animationDuration, false);
        createOtherButtonAnimation(separator, animationDuration, false);
        createOtherButtonAnimation(achievementButton, animationDuration, false);

        // The one-second delay outlasts the 0.7-second slides. After it, gates and the menu table
        // are detached and cleared, and the references are dropped before the game stage takes
        // over.
        addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                gates.remove();
                gates.clear();
                uiTable.remove();
                uiTable.clear();
                uiTable = null;
                gates = null;
                // notify checks coinsCountLabel for null because it is cleared here while the
                // observer stays registered.
                coinsCountLabel = null;
                coinsContainer = null;
                screen.startGameStage();
            }
        })));

    }

    /**
     * Moves an actor off screen vertically without changing x. A true flag sends it upward by the
     * top gate's height; a false flag sends it below the bottom edge by the bottom gate's height.
     */
    private void createOtherButtonAnimation(Actor button, float animationDuration, Boolean isTop) {
        button.setOrigin(Align.center);
        float y;
        // For a 1000-unit-high world with adjustRatio 1, the top gate is 435 high, so a logo at y
        // 800 moves to 1235 and a button at y 80 moves to -565, below the 565-unit bottom gate.
        if (isTop)
            y = gates.topGate.getHeight() + button.getY();
        else
            y = -gates.bottomGate.getHeight();

        // x is kept as is, so only the vertical position animates.
        button.addAction(Actions.moveTo(button.getX(), y, animationDuration));
    }

    @Override
    public void notify(Notification notification) {
        // A coin update refreshes the menu count with the raw number and the strip label with
        // general.number formatting. It pulses the icon to 1.5x and back, 0.2 seconds each way,
        // and re-evaluates the store badge against the new balance.
        if (notification.id.equals(UserDataManager.COINS_UPDATED)) {
            if (coinsCountLabel != null)
                coinsCountLabel.setText("" + userDataManager.getCoins());
            coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
            coinsLabel.setText(languageResolver.get("general.number",
                    userDataManager.getCoins()));
            skinButton.showBadge(userDataManager.anyAvailableSkinOrTheme());
        }

        // The distance label is updated only by this notification, so it reads "0" until the first
        // one.
        if (notification.id.equals(GameManager.PASSED_DISTANCE)) {
            scoreLabel.setText(languageResolver.get("general.number",
                    GameManager.getInstance().getPassedDistance()));
        }
    }

    /**
     * Four columns: the logo spans all four. The coins, play and best row uses one, two and one
     * columns. The separator spans all four, and the button row has one button per column.
     */
    private void createUI() {

        uiTable = new Table();
        uiTable.center();

        uiTable.setFillParent(true);

        logo = new Image(assetsResolver.getTexture("intro-logo"));
        // percentHeight with uiTable as its actor measures against the table's height, not the
        // logo's.
        uiTable.add(logo).align(Align.center).colspan(4).top().padTop(Value.percentHeight(0.03f * adjustRatio, uiTable));

        uiTable.row();

        // The second row call sets the padTop and uniformX defaults for the coins, play and best
        // row. With adjustRatio 1 the gap is 0.5 + 1/10 = 0.6 of the table width; with 0.67 it is
        // about 0.5 + 0.0182/10, or roughly 0.502.
        uiTable.row().padTop(Value.percentWidth((float) (0.5 + Math.pow(adjustRatio, 10) / 10), uiTable)).uniformX();

        // This local shadows the coinsLabel field, which remains the top strip's label.
        Label coinsLabel = new Label(languageResolver.get("intro.label.coins"),
                skin, "default-small");
        coinsLabel.setFontScale(0.8f);
        coinsLabel.setColor(skin.getColor("yellow"));
        // The only menu label kept as a field, so notify can update it. The best score below is
        // written once at build time.
        coinsCountLabel = new Label(languageResolver.get("general.number",
                userDataManager.getCoins()),
                skin, "default-small");
        coinsCountLabel.setFontScale(1f);
        coinsContainer = new VerticalGroup();
        coinsContainer.addActor(coinsLabel);
        coinsContainer.addActor(coinsCountLabel);

        uiTable.add(coinsContainer).expandY().bottom();

        startButtonClickListener = new StartButtonClickListener();
        playButton = new ImageTextButton(languageResolver.get("intro.button.play"),
                skin, "intro-play");
        playButton.addListener(startButtonClickListener);
        playButton.getLabel().setFontScale(1.5f);
        // The 1.5 scale set just before is what adjustFontScale starts from, together with a width
        // of 24% of the world width.
        LanguageResolver.adjustFontScale(playButton.getLabel(), getViewport().getWorldWidth() * 0.24f);

        // colspan 2 makes the row fill all four columns, matching the logo and separator rows.
        uiTable.add(playButton).colspan(2).expandY().bottom();

        Label bestLabel = new Label(languageResolver.get("intro.label.bestScore"),
                skin, "default-small");
        bestLabel.setFontScale(0.8f);
        LanguageResolver.adjustFontScale(bestLabel, getViewport().getWorldWidth() * 0.3f);
        bestLabel.setColor(skin.getColor("red"));
        Label bestScore = new Label(languageResolver.get("general.number",
                userDataManager.getBest()),
                skin, "default-small");
        bestScore.setFontScale(1f);
        bestContainer = new VerticalGroup();
        bestContainer.addActor(bestLabel);
        bestContainer.addActor(bestScore);

        uiTable.add(bestContainer).expandY().bottom();

        uiTable.row();

        separator = new Image(assetsResolver.getTexture("intro-separator"));
        // The separator is 96% of the table width and is padded from the row above by a share of
        // the table height scaled by adjustRatio.
        uiTable.add(separator).colspan(4).
                width(Value.percentWidth(0.96f, uiTable)).
                fillX().
                expandY().expandX().
                bottom().
                padTop(Value.percentHeight(0.04f * adjustRatio, uiTable));

        uiTable.row();

        // Each of the four buttons takes one column and is padded from the bottom by adjustRatio ×
        // 2.3% of the table height.
        settingsButton = new ImageButton(skin, "intro-settings");
        settingsButton.addListener(new SettingsButtonClickListener());
        uiTable.add(settingsButton).expandX().expandY().bottom().
                padBottom(Value.percentHeight(adjustRatio * 0.023f, uiTable));

        skinButton = new NotificationButton(skin, "intro-skin");
        // The badge set here is refreshed by coin notifications. The achievement badge is set only
        // through refresh.
        skinButton.showBadge(userDataManager.anyAvailableSkinOrTheme());
        skinButton.addListener(new StoreButtonClickListener());
        uiTable.add(skinButton).expandX().expandY().bottom().
                padBottom(Value.percentHeight(adjustRatio * 0.023f, uiTable));

        leaderboardButton = new ImageButton(skin, "intro-leaderboard");
        leaderboardButton.addListener(new LeaderboardButtonClickListener());
        uiTable.add(leaderboardButton).expandX().expandY().bottom().
                padBottom(Value.percentHeight(adjustRatio * 0.023f, uiTable));

        achievementButton = new NotificationButton(skin, "intro-achievement");
        achievementButton.addListener(new AchievementButtonClickListener());
        uiTable.add(achievementButton).expandX().expandY().bottom().
                padBottom(Value.percentHeight(adjustRatio * 0.023f, uiTable));

        addActor(uiTable);

    }

    @Override
    protected void onBackKey() {
        // On the title menu the back key exits the application instead of navigating.
        Gdx.app.exit();
    }

    private class StoreButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            gameAnalytics.addDesignEvent("guiClick:intro:btn_store_click");
            StoreStage.previousScreen = GameScreen.class;
            SpaceGame.instance.setScreen(StoreScreen.class);
        }
    }

    private class SettingsButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            gameAnalytics.addDesignEvent("guiClick:intro:btn_settings_click");
            // SettingsStage's back button opens whatever class is stored here, so setting it
            // before switching screens makes back return to the game screen.
            SettingsStage.previousScreen = GameScreen.class;
            SpaceGame.instance.setScreen(SettingsScreen.class);
        }
    }

    private class LeaderboardButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            gameAnalytics.addDesignEvent("guiClick:intro:btn_leaderboard_click");
            SpaceGame.instance.gameServices.showLeaderBoard("ignored");
        }
    }

    private class AchievementButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            AchievementsStage.previousScreen = GameScreen.class;
            SpaceGame.instance.setScreen(AchievementsScreen.class);
        }
    }

    private class StartButtonClickListener extends SFXButtonClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {

            gameAnalytics.addDesignEvent("guiClick:intro:btn_start_click");

            // Removing the listener first means further taps during the transition do nothing, so
            // showGameStage cannot queue a second set of slides and cleanup.
            playButton.removeListener(startButtonClickListener);
            showGameStage();
            audioResolver.stopMenuLoop();
            audioResolver.playIngameMusic();
            GameManager.getInstance().setIsIntroPassed(true);
            audioResolver.playSfx("intro-opening");
            // Unlike the other listeners, the base click handling runs last, after the music
            // switch and the opening effect.
            super.clicked(event, x, y);
        }
    }

    /**
     * Two tables stacked to fill the world height. The bottom one sits at y 0 and the top one
     * starts where the bottom ends. The top gate gets RATIO of the height: 0.435 with adjustRatio
     * 1, or 0.435 × 0.96 = 0.4176 when adjustRatio is reduced, and the bottom gate gets the rest.
     */
    private class Gates extends Group {
        private final Actor topGate;
        private final Actor bottomGate;
        private final static float RATIO = 0.435f;
        private float innerAdjustRatio = 1;

        public Gates() {
            if (adjustRatio != 1) {
                innerAdjustRatio = 0.96f;
            }
            topGate = createTopGate();
            bottomGate = createBottomGate();

            addActor(bottomGate);

            // Placing the top gate at the bottom gate's height makes the two meet at the seam
            // without a gap or an overlap.
            topGate.setY(bottomGate.getHeight());

            addActor(topGate);
        }

        private Actor createBottomGate() {
            Table bottomGate = new Table();

            Image part1 = new Image(assetsResolver.getTexture("intro-bg-part"));
            part1.setOrigin(Align.center);
            // Flipping around the centered origin turns the piece upside down. part2 is also
            // flipped horizontally, so the two pieces mirror each other along the top edge of the
            // bottom gate.
            part1.setScaleY(-1);
            bottomGate.add(part1);

            Image part2 = new Image(assetsResolver.getTexture("intro-bg-part"));
            part2.setOrigin(Align.center);
            part2.setScaleX(-1);
            part2.setScaleY(-1);
            bottomGate.add(part2);

            bottomGate.row();

            bottomGate.add(new Image(assetsResolver.getTexture("intro-bg"))).
                    fillY().
                    fillX().
                    expandX().
                    expandY().
                    colspan(2);

            // The explicit size lets the expanded and filled body image take whatever height the
            // edge pieces leave.
            bottomGate.setWidth(IntroStage.this.getViewport().getWorldWidth());
            bottomGate.setHeight(IntroStage.this.getViewport().getWorldHeight() * (1 - RATIO * innerAdjustRatio));

            return bottomGate;
        }

        private Actor createTopGate() {
            Table topGate = new Table();

            topGate.add(new Image(assetsResolver.getTexture("intro-bg"))).
                    fillY().
                    fillX().
                    expandX().
                    expandY().
                    colspan(2);

            topGate.row();

            // Here the pieces sit below the body and are not flipped vertically, so they face the
            // bottom gate's pieces across the seam.
            topGate.add(new Image(assetsResolver.getTexture("intro-bg-part")));
            Image part = new Image(assetsResolver.getTexture("intro-bg-part"));
            part.setOrigin(Align.center);
            part.setScaleX(-1);
            topGate.add(part);

            topGate.setWidth(IntroStage.this.getViewport().getWorldWidth());
            topGate.setHeight(IntroStage.this.getViewport().getWorldHeight() * RATIO * innerAdjustRatio);

            return topGate;
        }
    }

    public void refresh() {
        // The achievement badge is updated only when something calls this, since notify does not
        // touch it.
        achievementButton.showBadge(achievementsManager.anyUnclaimedAchievement());
    }
}
