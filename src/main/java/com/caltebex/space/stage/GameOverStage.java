/*
 * Runs the game-over screen. It builds a table of score labels and buttons over a screenshot of
 * the finished run, frames it with two gate panels, and slides everything into place each time
 * showOutroStage is called. Construction lays out the UI and posts a runnable that records each
 * actor's resting Y in actorCoordinateMapper, and showOutroStage reads those values, so it has to
 * run after that runnable. When the slide delay ends, uiAnimationFinished attaches the click
 * listeners and may queue popups, and from then on act keeps the rewarded-video button's countdown
 * or enabled state in step with the stored timestamp every frame. The play, settings, store and
 * achievements buttons call removeListeners when they leave, which lets the next showOutroStage
 * attach fresh listeners. Dispatcher notifications refresh the labels and the store badge, and
 * grant the video reward.
 */
package com.caltebex.space.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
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
import com.caltebex.space.popup.GoldenRocketPopup;
import com.caltebex.space.popup.RateUsPopup;
import com.caltebex.space.popup.SpecialPrizesPopup;
import com.caltebex.space.popup.VideoReminderPopup;
import com.caltebex.space.screen.AchievementsScreen;
import com.caltebex.space.screen.GameOverScreen;
import com.caltebex.space.screen.GameScreen;
import com.caltebex.space.screen.SettingsScreen;
import com.caltebex.space.screen.StoreScreen;
import com.caltebex.space.ui.NotificationButton;
import com.caltebex.space.ui.WatchVideoButton;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.vo.StoreItemVO;

public class GameOverStage extends SpaceStage implements NotificationHandler
{
    /**
     * Static and assigned outside this class; showOutroStage wraps it in a new Sprite on every
     * call, so it must be set before then.
     */
    public static Texture gameOverScreenShot;
    private NotificationButton achievementButton;
    private Label best;
    private Gates gates;
    /**
     * Stays false while the actors slide in, so act leaves the video button alone until
     * uiAnimationFinished sets it.
     */
    private boolean isAnimationFinished;
    /**
     * Set only when this stage starts a rewarded video, so a videoCompleteEvent grants coins only
     * for a video launched from here; notify clears it.
     */
    private boolean isVideoPlaying;
    private Label label;
    private LeaderboardButtonClickListener leaderButtonClickListener;
    private ImageButton leaderboardButton;
    private ImageButton playButton;
    private PlayButtonClickListener playButtonClickListener;
    private Label score;
    private ImageButton settingsButton;
    private SettingsButtonClickListener settingsButtonClickListener;
    private NotificationButton skinButton;
    private StoreButtonClickListener storeButtonClickListener;
    private ImageButton twitterButton;
    private TwitterButtonClickListener twitterButtonClickListener;
    private Table uiTable;
    private VideoButtonClickListener videoButtonClickListener;
    private WatchVideoButton watchVideoButton;
    private float animationDuration;
    /**
     * Starts false, so the first showOutroStage with no active cooldown takes the enabling branch
     * and starts the button animation; its true/false text also ends up in the video-click
     * analytics event.
     */
    private Boolean isVideoButtonEnabled;
    /**
     * Resting Y for every animated actor. The gates are filled in by the Gates constructor and the
     * rest by the runnable posted in createUI; looking up a missing actor returns null, and
     * unboxing that into a float throws NullPointerException.
     */
    private ObjectMap<Actor, Float> actorCoordinateMapper;
    private final NotificationDispatcher notificationDispatcher;
    private final AssetsResolver assetsResolver;
    private final LanguageResolver languageResolver;
    private final UserDataManager userDataManager;
    private final GameManager gameManager;
    private final AchievementsManager achievementsManager;
    private final GameAnalytics gameAnalytics;
    private Image screenshotImage;
    private final float aspectRatio;
    private float adjustRatio;
    
    public GameOverStage(final Viewport viewport, final Skin skin) {
        super(viewport, skin);
        this.animationDuration = 0.4f;
        this.isVideoButtonEnabled = false;
        // Must exist before createGates, because the Gates constructor writes the gate positions
        // into it.
        this.actorCoordinateMapper = new ObjectMap<Actor, Float>();
        this.notificationDispatcher = NotificationDispatcher.getInstance();
        this.notificationDispatcher.addObserver(this);
        this.assetsResolver = AssetsResolver.getInstance();
        this.languageResolver = LanguageResolver.getInstance();
        this.userDataManager = UserDataManager.getInstance();
        this.gameManager = GameManager.getInstance();
        this.achievementsManager = AchievementsManager.getInstance();
        this.gameAnalytics = SpaceGame.instance.gameAnalytics;
        this.screenshotImage = new Image();
        this.aspectRatio = SpaceGame.instance.resolutionDescriptor.getAspectRatio().floatValue();
        this.adjustRatio = 1.0f;
        // Screens with an aspect ratio of 0.7 or more halve every padding factor in createUI; for
        // example, the score's top pad drops from 0.7 to 0.35 of its own height.
        if (this.aspectRatio >= 0.7) {
            this.adjustRatio = 0.5f;
        }
        // The gates are added before the table, so the table's labels and buttons draw above them.
        this.createGates();
        this.createUI();
        // A first draw makes scene2d's Table validate its layout, so the cells have positions by
        // the time the runnable posted in createUI reads their Y values.
        this.draw();
    }
    
    private void createGates() {
        this.gates = new Gates();
        this.addActor(this.gates);
    }
    
    // Shows the remaining part of the 15 minute cooldown as mm:ss
    private void formatTime(final long timestamp) {
        // The timestamp is in seconds, matching the millis()/1000 checks in act and
        // showOutroStage; with 200 seconds left, 200/60=3 and 200%60=20 give "03:20".
        final long time = GameManager.TIMER_DURATION - (TimeUtils.millis() / 1000L - timestamp);
        final String minutes = String.format("%02d", (int)time / 60);
        final String seconds = String.format("%02d", (int)time % 60);
        this.watchVideoButton.setTimerText(minutes + ":" + seconds);
    }
    
    public void showOutroStage() {
        this.isAnimationFinished = false;
    	// The badge is recomputed on every showing, because achievements may have changed during
    	// the run.
    	this.achievementButton.showBadge(this.achievementsManager.anyUnclaimedAchievement());
        final long timestamp = this.gameManager.getRewardedVideoTimestamp();
        // A zero timestamp means no cooldown is recorded; otherwise the button stays disabled
        // until TIMER_DURATION seconds have passed since the video finished.
        if (timestamp != 0L && TimeUtils.millis() / 1000L - timestamp < GameManager.TIMER_DURATION) {
            this.isVideoButtonEnabled = false;
            this.formatTime(timestamp);
        }
        else if (!this.isVideoButtonEnabled) {
            this.isVideoButtonEnabled = true;
            this.watchVideoButton.removeTimerText();
            this.watchVideoButton.playAnimation();
            this.gameManager.setRewardedVideoTimestamp(0L);
        }
        this.screenshotImage.setDrawable(new SpriteDrawable(new Sprite(GameOverStage.gameOverScreenShot)));
        this.screenshotImage.setSize(GameStage.WORLD_WIDTH, GameStage.WORLD_HEIGHT);
        // An Image's origin starts at its bottom-left, so a Y scale of -1 draws it downward from
        // its y; raising y by its height puts the flipped picture back over 0..height.
        this.screenshotImage.setScaleY(-1.0f);
        this.screenshotImage.setY(this.screenshotImage.getHeight());
        this.addActor(this.screenshotImage);
        // The screenshot is pushed behind the gates and the table so it acts as the backdrop.
        this.screenshotImage.toBack();
        System.out.println("outro");
        // Each actor starts off its recorded resting Y and slides back over animationDuration.
        // Positions come from actorCoordinateMapper, so these calls rely on the layout runnable in
        // createUI having already run.
        this.createOtherButtonAnimation(this.gates.bottomGate, this.animationDuration, false);
        // The top gate and both labels enter from above; everything else enters from below.
        this.createOtherButtonAnimation(this.gates.topGate, this.animationDuration, true);
        this.createOtherButtonAnimation(this.score, this.animationDuration, true);
        this.createOtherButtonAnimation(this.best, this.animationDuration, true);
        this.createOtherButtonAnimation(this.leaderboardButton, this.animationDuration, false);
        this.createOtherButtonAnimation(this.twitterButton, this.animationDuration, false);
        this.createOtherButtonAnimation(this.skinButton, this.animationDuration, false);
        this.createOtherButtonAnimation(this.settingsButton, this.animationDuration, false);
        this.createOtherButtonAnimation(this.watchVideoButton, this.animationDuration, false);
        this.createOtherButtonAnimation(this.playButton, this.animationDuration, false);
        this.createOtherButtonAnimation(this.achievementButton, this.animationDuration, false);
        // The runnable fires once the slides have had animationDuration to finish, so no button
        // can be clicked while it is still moving.
        this.addAction(Actions.sequence(Actions.delay(animationDuration), Actions.run(new Runnable() {
			public void run() {
				uiAnimationFinished();
			}
		})));
    }
    
    private void uiAnimationFinished() {
        this.isAnimationFinished = true;
        this.addListeners();
        // The prizes popup depends only on notification permission, so it can appear together with
        // either of the popups below.
        if (SpaceGame.instance.localNotifier.canAskForNotificationPermission()) {
            final SpecialPrizesPopup specialPrizesPopup = new SpecialPrizesPopup(this.skin);
            SpaceGame.instance.currentScreen.showPopup(specialPrizesPopup);
        }
        // Rate-us appears only after a run whose distance is at least the stored best. Because of
        // the else, rate-us and the golden-rocket popup never both appear from one call.
        if (this.userDataManager.rateUsAvailable() && this.gameManager.getPassedDistance() >= this.userDataManager.getBest()) {
            final RateUsPopup rateUspopup = new RateUsPopup(this.skin);
            SpaceGame.instance.currentScreen.showPopup(rateUspopup);
        }
        else if (SpaceGame.instance.getAppLaunch() % 3L == 0L && !this.gameManager.isGoldenRocketShown() && !this.userDataManager.isSkinPurchased("skin9")) {
            // The flag is set before showing, so a later uiAnimationFinished under the same
            // conditions skips this popup.
            this.gameManager.setGoldenRocketShown(true);
            final GoldenRocketPopup goldenRocketPopup = new GoldenRocketPopup(this.skin);
            SpaceGame.instance.currentScreen.showPopup(goldenRocketPopup);
        }
    }
    
    @Override
    public void act(final float delta) {
        super.act(delta);
        // This repeats showOutroStage's check every frame, but also stops the button animation
        // while the cooldown runs. On the first frame where the elapsed seconds reach
        // TIMER_DURATION, the else branch re-enables the button once and zeroes the timestamp.
        if (this.isAnimationFinished) {
            final long timestamp = this.gameManager.getRewardedVideoTimestamp();
            if (timestamp != 0L && TimeUtils.millis() / 1000L - timestamp < GameManager.TIMER_DURATION) {
                this.isVideoButtonEnabled = false;
                this.watchVideoButton.stopAnimation();
                this.formatTime(timestamp);
            }
            else if (!this.isVideoButtonEnabled) {
                this.watchVideoButton.removeTimerText();
                this.watchVideoButton.playAnimation();
                this.isVideoButtonEnabled = true;
                this.gameManager.setRewardedVideoTimestamp(0L);
            }
        }
    }
    
    /**
     * Each call makes new listener instances and keeps them in fields, so removeListeners can
     * detach exactly those. Calls must alternate with removeListeners, or a button collects a
     * second listener.
     */
    private void addListeners() {
        this.playButtonClickListener = new PlayButtonClickListener();
        this.playButton.addListener(this.playButtonClickListener);
        this.videoButtonClickListener = new VideoButtonClickListener();
        this.watchVideoButton.addListener(this.videoButtonClickListener);
        this.settingsButtonClickListener = new SettingsButtonClickListener();
        this.settingsButton.addListener(this.settingsButtonClickListener);
        this.twitterButtonClickListener = new TwitterButtonClickListener();
        this.twitterButton.addListener(this.twitterButtonClickListener);
        this.leaderButtonClickListener = new LeaderboardButtonClickListener();
        this.leaderboardButton.addListener(this.leaderButtonClickListener);
        this.storeButtonClickListener = new StoreButtonClickListener();
        this.skinButton.addListener(this.storeButtonClickListener);
    }
    
    /**
     * Besides detaching click listeners, this puts every animated actor back on its recorded Y, so
     * an unfinished slide does not leave one off position for the next showing. The achievement
     * listener is added once in createUI and is not removed here.
     */
    private void removeListeners() {
        this.playButton.removeListener(this.playButtonClickListener);
        this.watchVideoButton.removeListener(this.videoButtonClickListener);
        this.settingsButton.removeListener(this.settingsButtonClickListener);
        this.twitterButton.removeListener(this.twitterButtonClickListener);
        this.leaderboardButton.removeListener(this.leaderButtonClickListener);
        this.skinButton.removeListener(this.storeButtonClickListener);
        this.prepareActorForAnimation(this.gates.bottomGate);
        this.prepareActorForAnimation(this.gates.topGate);
        this.prepareActorForAnimation(this.score);
        this.prepareActorForAnimation(this.best);
        this.prepareActorForAnimation(this.leaderboardButton);
        this.prepareActorForAnimation(this.twitterButton);
        this.prepareActorForAnimation(this.skinButton);
        this.prepareActorForAnimation(this.settingsButton);
        this.prepareActorForAnimation(this.watchVideoButton);
        this.prepareActorForAnimation(this.playButton);
        this.prepareActorForAnimation(this.achievementButton);
    }
    
    // Moves the actor off its recorded position and slides it back into place
    private void createOtherButtonAnimation(final Actor button, final float animationDuration, final Boolean isTop) {
        button.setOrigin(Align.center);
        final float y = this.actorCoordinateMapper.get(button);
        // Top actors start one top-gate height above rest, bottom actors one bottom-gate height
        // below. With a world height of 800, that is 800×0.177=141.6 up, or 141.6×1.87≈264.8 down.
        if (isTop) {
            button.setY(this.gates.topGate.getHeight() + y);
        }
        else {
            button.setY(y - this.gates.bottomGate.getHeight());
        }
        // Only Y animates; X is kept as laid out, and the target is the recorded resting Y.
        button.addAction(Actions.moveTo(button.getX(), y, animationDuration));
    }
    
    private void prepareActorForAnimation(final Actor button) {
        button.setY(this.actorCoordinateMapper.get(button));
    }
    
    /**
     * The table has four columns: score, best and a spacer span all of them, the middle button row
     * is skin, play (spanning two columns) and video, and the bottom row holds four buttons.
     */
    private void createUI() {
        (this.uiTable = new Table()).center();
        this.uiTable.setFillParent(true);
        (this.score = new Label(this.languageResolver.get("gameover.score", this.gameManager.getPassedDistance()), this.skin, "default-medium")).setFontScale(1.3f);
        // Value.percentHeight with no actor is taken from the cell's own widget, so this pad is
        // 70% of the score label's height (35% on wide screens).
        this.uiTable.add(this.score).align(Align.center).padTop(Value.percentHeight(0.7f * this.adjustRatio)).colspan(4);
        this.uiTable.row();
        (this.best = new Label(this.languageResolver.get("gameover.best", this.userDataManager.getBest()), this.skin, "default-medium")).setFontScale(1.3f);
        this.best.setColor(this.skin.getColor("red"));
        this.uiTable.add(this.best).align(Align.center).padTop(Value.percentHeight(0.2f)).colspan(4);
        this.uiTable.row();
        // This empty spacer grows to fill spare height and is padded by at least 28% of the
        // table's height, which pushes the buttons toward the bottom.
        this.uiTable.add().colspan(4).expandY().expandX().padTop(Value.percentHeight(0.28f, this.uiTable));
        // uniformX gives the cells of this row equal widths, so the buttons spread evenly.
        this.uiTable.row().uniformX();
        this.skinButton = new NotificationButton(this.skin, "intro-skin");
        this.skinButton.showBadge(this.userDataManager.anyAvailableSkinOrTheme());
        this.uiTable.add(this.skinButton).expandY().expandX().bottom().padBottom(Value.percentWidth(0.05f * this.adjustRatio));
        this.uiTable.add(this.playButton = new ImageButton(this.skin, "gameOver-replay")).colspan(2).center();
        // The negative bottom pad, -10% of the button's own height or -5% on wide screens, lets
        // the video button sit lower than its cell's bottom edge.
        this.uiTable.add(this.watchVideoButton = new WatchVideoButton(this.skin)).expandX().bottom().padBottom(Value.percentHeight(-0.1f * this.adjustRatio));
        this.uiTable.row().uniformX();
        // These pads scale with the table's height rather than the button's: 2.3%, or 1.15% when
        // adjustRatio is 0.5.
        this.uiTable.add(this.settingsButton = new ImageButton(this.skin, "intro-settings")).expandX().expandY().bottom().padBottom(Value.percentHeight(0.023f * this.adjustRatio, this.uiTable));
        this.uiTable.add(this.leaderboardButton = new ImageButton(this.skin, "intro-leaderboard")).expandX().expandY().bottom().padBottom(Value.percentHeight(0.023f * this.adjustRatio, this.uiTable));
        this.uiTable.add(this.twitterButton = new ImageButton(this.skin, "gameOver-social")).expandX().expandY().bottom().padBottom(Value.percentHeight(0.023f * this.adjustRatio, this.uiTable));
        this.achievementButton = new NotificationButton(this.skin, "intro-achievement");
        // This is the only listener attached at build time; it stays for the stage's lifetime, so
        // the achievements button works even during the slide-in.
        this.achievementButton.addListener(new AchievementButtonClickListener());
        this.uiTable.add(this.achievementButton).expandX().expandY().bottom().padBottom(Value.percentHeight(0.023f * this.adjustRatio, this.uiTable));
        this.addActor(this.uiTable);
        // Record the laid-out positions once the table has been laid out
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.score, GameOverStage.this.score.getY());
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.best, GameOverStage.this.best.getY());
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.leaderboardButton, GameOverStage.this.leaderboardButton.getY());
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.twitterButton, GameOverStage.this.twitterButton.getY());
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.skinButton, GameOverStage.this.skinButton.getY());
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.settingsButton, GameOverStage.this.settingsButton.getY());
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.watchVideoButton, GameOverStage.this.watchVideoButton.getY());
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.playButton, GameOverStage.this.playButton.getY());
                GameOverStage.this.actorCoordinateMapper.put(GameOverStage.this.achievementButton, GameOverStage.this.achievementButton.getY());
            }
        });
    }
    
    @Override
    protected void onBackKey() {
    }
    
    @Override
    public void notify(final Notification notification) {
        // Best and score changes are exclusive branches, while the coin and video checks below are
        // tested independently for every notification.
        if (notification.id.equals(UserDataManager.BEST_DISTANCE_UPDATED)) {
            this.best.setText(this.languageResolver.get("gameover.best", this.userDataManager.getBest()));
        }
        else if (notification.id.equals(GameManager.PASSED_DISTANCE)) {
            this.score.setText(this.languageResolver.get("gameover.score", this.gameManager.getPassedDistance()));
        }
        if (notification.id.equals(UserDataManager.COINS_UPDATED)) {
            // A coin change can make a skin or theme affordable, so the store badge is recomputed.
            this.skinButton.showBadge(this.userDataManager.anyAvailableSkinOrTheme());
        }
        if (notification.id.equals("videoCompleteEvent") && this.isVideoPlaying) {
            // postRunnable applies the reward on the application's render thread during a later
            // frame instead of inside this callback.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    final StoreItemVO watchedVideo = GameOverStage.this.gameManager.getWatchedVideo();
                    GameOverStage.this.userDataManager.addCoins(watchedVideo.value, watchedVideo.id);
                    // The stored value is seconds since the epoch, which starts the cooldown that
                    // act and showOutroStage measure against TIMER_DURATION.
                    GameOverStage.this.gameManager.setRewardedVideoTimestamp(TimeUtils.millis() / 1000L);
                    // This text is shown at once; after that, act replaces it every frame with the
                    // value computed by formatTime.
                    GameOverStage.this.watchVideoButton.setTimerText("15:00");
                    final VideoReminderPopup videoReminderPopup = new VideoReminderPopup(GameOverStage.this.skin);
                    SpaceGame.instance.currentScreen.showPopup(videoReminderPopup);
                }
            });
            // The flag is cleared right away, before the posted runnable runs, so a repeated
            // completion event grants nothing more.
            this.isVideoPlaying = false;
        }
    }
    
    private class AchievementButtonClickListener extends SFXButtonClickListener
    {
        public void clicked(final InputEvent event, final float x, final float y) {
            super.clicked(event, x, y);
            // The static previousScreen is set to GameOverScreen before switching, then listeners
            // are detached and positions reset for the next showing.
            AchievementsStage.previousScreen = GameOverScreen.class;
            SpaceGame.instance.setScreen(AchievementsScreen.class);
            GameOverStage.this.removeListeners();
        }
    }
    
    /**
     * The two gate panels frame the screen: the top one is pinned to the top edge at 17.7% of the
     * world height, and the bottom one sits at y=0 and is 1.87 times as tall.
     */
    private class Gates extends Group
    {
        private static final float RATIO = 0.177f;
        public final Actor topGate;
        public final Actor bottomGate;
        
        public Gates() {
            this.topGate = this.createTopGate();
            this.topGate.setY(GameStage.WORLD_HEIGHT - this.topGate.getHeight());
            this.bottomGate = this.createBottomGate();
            this.addActor(this.bottomGate);
            this.addActor(this.topGate);
            // The resting Y values are recorded at construction, so the gates have entries in
            // actorCoordinateMapper before the table runnable runs.
            GameOverStage.this.actorCoordinateMapper.put(this.topGate, this.topGate.getY());
            GameOverStage.this.actorCoordinateMapper.put(this.bottomGate, this.bottomGate.getY());
        }
        
        private Actor createBottomGate() {
            final Table bottomGate = new Table();
            final Image highlight = new Image(GameOverStage.this.assetsResolver.getTexture("highlight-skin-active"));
            // Image scale only affects drawing, not the cell size, so the highlight strip draws
            // 2.5 times taller than the row the table gave it.
            highlight.setScaleY(2.5f);
            bottomGate.add(highlight).fillX().expandX();
            bottomGate.row();
            bottomGate.add(new Image(GameOverStage.this.assetsResolver.getTexture("intro-bg"))).fillY().fillX().expandX().expandY();
            bottomGate.setWidth(GameOverStage.this.getViewport().getWorldWidth());
            // With a world height of 800 this is 800×0.177×1.87≈264.8.
            bottomGate.setHeight(GameOverStage.this.getViewport().getWorldHeight() * RATIO * 1.87f);
            return bottomGate;
        }
        
        private Actor createTopGate() {
            final Table topGate = new Table();
            topGate.add(new Image(GameOverStage.this.assetsResolver.getTexture("intro-bg"))).fillY().fillX().expandX().expandY();
            topGate.setWidth(GameOverStage.this.getViewport().getWorldWidth());
            topGate.setHeight(GameOverStage.this.getViewport().getWorldHeight() * RATIO);
            return topGate;
        }
    }
    
    private class LeaderboardButtonClickListener extends SFXButtonClickListener
    {
        public void clicked(final InputEvent event, final float x, final float y) {
            super.clicked(event, x, y);
            GameOverStage.this.gameAnalytics.addDesignEvent("guiClick:outro:btn_leaderboard_click");
            SpaceGame.instance.gameServices.showLeaderBoard("ignored");
        }
    }
    
    private class PlayButtonClickListener extends SFXButtonClickListener
    {
        /**
         * Listeners are removed before the switch to the game screen, leaving the stage ready for
         * the next showOutroStage.
         */
        public void clicked(final InputEvent event, final float x, final float y) {
            super.clicked(event, x, y);
            GameOverStage.this.gameAnalytics.addDesignEvent("guiClick:outro:btn_replay_click");
            GameOverStage.this.removeListeners();
            SpaceGame.instance.setScreen(GameScreen.class);
        }
    }
    
    private class SettingsButtonClickListener extends SFXButtonClickListener
    {
        public void clicked(final InputEvent event, final float x, final float y) {
            super.clicked(event, x, y);
            GameOverStage.this.gameAnalytics.addDesignEvent("guiClick:outro:btn_settings_click");
            SettingsStage.previousScreen = GameOverScreen.class;
            SpaceGame.instance.setScreen(SettingsScreen.class);
            GameOverStage.this.removeListeners();
        }
    }
    
    private class StoreButtonClickListener extends SFXButtonClickListener
    {
        public void clicked(final InputEvent event, final float x, final float y) {
            super.clicked(event, x, y);
            GameOverStage.this.gameAnalytics.addDesignEvent("guiClick:outro:btn_store_click");
            StoreStage.previousScreen = GameOverScreen.class;
            SpaceGame.instance.setScreen(StoreScreen.class);
            GameOverStage.this.removeListeners();
        }
    }
    
    private class TwitterButtonClickListener extends SFXButtonClickListener
    {
        public void clicked(final InputEvent event, final float x, final float y) {
            super.clicked(event, x, y);
            GameOverStage.this.gameAnalytics.addDesignEvent("guiClick:social:btn_twitter_click");
            // The localized share text has the run's passed distance filled in.
            SpaceGame.instance.urlNavigator.twit(GameOverStage.this.languageResolver.get("social.twitter", GameOverStage.this.gameManager.getPassedDistance()));
        }
    }
    
    private class VideoButtonClickListener extends SFXButtonClickListener
    {
        public void clicked(final InputEvent event, final float x, final float y) {
            super.clicked(event, x, y);
            // The click is logged even while the button is disabled; during a cooldown nothing
            // else happens.
            GameOverStage.this.gameAnalytics.addDesignEvent("guiClick:outro:btn_video_click:enabled:" + GameOverStage.this.isVideoButtonEnabled);
            if (GameOverStage.this.isVideoButtonEnabled) {
                // With no video ready, only an alert is shown and isVideoPlaying stays false, so
                // no reward can follow.
                if (!SpaceGame.instance.heyzapAdController.isRewardedVideoAvailable()) {
                    SpaceGame.instance.showAlertDialog(GameOverStage.this.languageResolver.get("dialog.native.noVideoAvailable.title"), "");
                }
                else {
                    SpaceGame.instance.heyzapAdController.showRewardedVideo();
                    // Marks the video as started from this stage, which notify requires before it
                    // grants coins on videoCompleteEvent.
                    GameOverStage.this.isVideoPlaying = true;
                }
            }
        }
    }
}
