/*
 * Builds a scene2d achievements screen with a header row (back button, title, tinted icon and an
 * unlocked/total counter), a separator, and a scrollable list holding one AchievementsControl per
 * achievement from AchievementsManager. The constructor works out adjustRatio from the screen
 * aspect ratio, then runs createUI and then createAchievementsUI. That order is required because
 * the list sizes itself from contentGroup, which createUI creates. refresh updates every control
 * and the counter. The back button switches to the screen class held in the static previousScreen.
 */
package com.caltebex.space.stage;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.control.AchievementsControl;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.AchievementsManager;
import com.caltebex.space.observer.Notification;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.observer.NotificationHandler;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.utils.AudioResolver;
import com.caltebex.space.vo.AchievementVO;
import com.caltebex.space.vo.AchievementsVO;

public class AchievementsStage extends SpaceStage implements NotificationHandler
{
    /**
     * As an inner class it uses the outer skin and resolvers, and it assigns the outer
     * progressLabel, so that label exists only once createUI has built this control. Its text
     * stays empty until refresh runs.
     */
    private class AchievementsTitleControl extends Table{

        public AchievementsTitleControl(){
            final Label titleLabel = new Label(languageResolver.get("achievements.label.title"), skin, "default-big");
            titleLabel.setFontScale(1.3f);
            add(titleLabel).colspan(2);
            row();
            final Image achievementImage = new Image(assetsResolver.getTexture("icon-achievement"));
            achievementImage.setOrigin(Align.center);
            achievementImage.setColor(0.93333334f, 0.7647059f, 0.08235294f, 1f);
            // The icon cell is 40% of the texture size, and each side of the gap between icon and
            // counter gets padding of 10% of the icon width.
            add(achievementImage).width(achievementImage.getWidth() * 0.4f).height(achievementImage.getHeight() * 0.4f)
                    .right().padRight(Value.percentWidth(0.1f, achievementImage));
            progressLabel = new Label("", skin, "default-big");
            progressLabel.setFontScale(1.1f);
            add(progressLabel).padLeft(Value.percentWidth(0.1f, achievementImage)).left();
        }
    }

    /**
     * The base listener's clicked runs first, before the screen switch.
     */
    private class BackButtonClickListener extends SFXButtonClickListener
    {
        @Override
        public void clicked(InputEvent event, float x, float y)
        {
            super.clicked(event, x, y);

            //We need to set the screen to the previous one.
            SpaceGame.instance.setScreen(AchievementsStage.previousScreen);
        }
    }

    protected final AssetsResolver assetsResolver = AssetsResolver.getInstance();
    protected final AudioResolver audioResolver = AudioResolver.getInstance();
    protected Table mainTable;

    private final NotificationDispatcher notificationDispatcher = NotificationDispatcher.getInstance();
    private final LanguageResolver languageResolver = LanguageResolver.getInstance();
    private final AchievementsManager achievementsManager = AchievementsManager.getInstance();
    private final GameAnalytics gameAnalytics = SpaceGame.instance.gameAnalytics;

    private Group contentGroup;
    private Array<AchievementsControl> achievementControls;
    private Label announcementLabel, progressLabel;

    /**
     * Fixed at construction from the resolution descriptor. Later resolution changes do not affect
     * it.
     */
    private final float aspectRatio;
    /**
     * Scales the content height and is passed to each AchievementsControl.
     */
    private float adjustRatio;

    //This need to be set before we go to this screen.
    public static Class previousScreen;

    public AchievementsStage(Viewport viewport, Skin skin){
        super(viewport, skin);
        notificationDispatcher.addObserver(this);
        notificationDispatcher.addObserver(this);
        achievementControls = new Array<>();
        aspectRatio = SpaceGame.instance.resolutionDescriptor.getAspectRatio().floatValue();
        adjustRatio = 1;
        // For example, an aspect ratio of 0.75 selects 0.965, while 0.5625 keeps 1.
        if(aspectRatio >= 0.7)
        {
            adjustRatio = 0.965f;
        }
        createUI();
        createAchievementsUI();
    }

    private void createAchievementsUI(){

        final Table achievementsTable = new Table();
        achievementsTable.top();
        // The outer table and its ScrollPane take contentGroup's exact size, so a long list
        // scrolls inside that area and does not grow the layout.
        achievementsTable.setWidth(contentGroup.getWidth());
        achievementsTable.setHeight(contentGroup.getHeight());

        final Table container = new Table();

        final ScrollPane scroll = new ScrollPane(container);

        achievementsTable.add(scroll).width(achievementsTable.getWidth()).height(achievementsTable.getHeight());

        final AchievementsVO achievementsVO = achievementsManager.getAchievementsVO();
        final Array<AchievementVO> achievements = achievementsVO.achievements;

        // If the list is empty, the scroll pane holds an empty container.
        for(int i = 0; i < achievements.size; i++){

            final AchievementsControl achievementsControl = new AchievementsControl(achievements.get(i), skin, adjustRatio);
            // Each row spans the full table width and is padded on top by 2% of that width. On a
            // 480-wide table that is 9.6 units.
            container.add(achievementsControl).width(Value.percentWidth(1, achievementsTable))
                    .padTop(Value.percentWidth(0.02f, achievementsTable));
            container.row();

            // The controls are kept here so that refresh can update them without walking the actor
            // tree.
            achievementControls.add(achievementsControl);

        }

        contentGroup.addActor(achievementsTable);

    }

    /**
     * Left empty, so the device back key does nothing on this screen and only the back button
     * leaves it.
     */
    @Override
    protected void onBackKey() {

    }

    private void createUI()
    {
        mainTable = new Table();
        mainTable.setFillParent(true);
        mainTable.setBackground(new TextureRegionDrawable(assetsResolver.getTexture("intro-bg")));
        mainTable.top();

        final ImageButton backButton = new ImageButton(skin, "btn-back");
        backButton.addListener(new BackButtonClickListener());

        // Value.percentWidth without an actor is measured against the cell's own actor, here the
        // back button: 30% of its width on the left and 25% on the right.
        mainTable.add(backButton).padLeft(Value.percentWidth(0.3f)).padRight(Value.percentWidth(0.25f));
        mainTable.add(new AchievementsTitleControl()).expandX().fillX().padRight(Value.percentWidth(0.5f, backButton))
                .padTop(Value.percentHeight(0.3f, backButton)).padBottom(Value.percentHeight(0.1f, backButton));
        mainTable.row();

        // colspan(2) stretches the separator across both header columns.
        mainTable.add(new Image(assetsResolver.getTexture("achievements-separator"))).expandX().fillX().colspan(2);        mainTable.row();

        //Content area that holds the scrollable achievements list.
        contentGroup = new Group();
        contentGroup.setWidth(getViewport().getWorldWidth());
        // Example: a world height of 800 gives 800 × 0.873 = 698.4, or about 674.0 when
        // adjustRatio is 0.965.
        contentGroup.setHeight(getViewport().getWorldHeight() * 0.873f * adjustRatio);
        // Group does no layout, so the background is sized once by hand to cover the content area.
        final Image contentBg = new Image(assetsResolver.getTexture("bg-store"));
        contentBg.setWidth(contentGroup.getWidth());
        contentBg.setHeight(contentGroup.getHeight());
        contentGroup.addActor(contentBg);
        mainTable.add(contentGroup).colspan(2).top();

        addActor(mainTable);
    }

    /**
     * Call this once achievement data may have changed. It re-reads each control's state and
     * rewrites the counter.
     */
    public void refresh(){

        for(AchievementsControl achievementsControl : achievementControls){

            achievementsControl.refresh();

        }

        // For example, 3 unlocked out of 12 shows "3/12".
        progressLabel.setText(achievementsManager.getUnlockedAchievementsCount() + "/" +
                achievementsManager.getAchievementsVO().achievements.size);

        // This runs on every refresh, not only the first one.
        achievementsManager.achievementsIntroductionIsDone();

    }

    @Override
    public void notify(Notification notification) {

    }

}
