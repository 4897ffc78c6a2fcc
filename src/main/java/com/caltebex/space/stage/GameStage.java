/*
 * Runs one endless run of the game as a libGDX stage: a spaceship climbs through rows of obstacles
 * while a zero-gravity Box2D world reports its contacts and two kinematic side walls bounce it
 * back. The constructor sizes everything from the viewport, then builds the physics, background
 * layers and warm object pools; start() resets rows and distance markers and switches to normal
 * play. Each act() steps physics, moves rows from the pending chunks queue into activeRows, frees
 * rows that fall below the view, scrolls the parallax layers and tracks distance. Touch handlers
 * steer by comparing the touch x with the ship, and any fatal contact calls gameOver(), which
 * schedules a task that captures a screenshot and then shows the revive popup or the game-over
 * screen. The state field gates act(), and pause()/resume() carry it across app suspension.
 */
package com.caltebex.space.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.analytics.GAProgressionStatus;
import com.caltebex.space.analytics.GameAnalytics;
import com.caltebex.space.components.AlienPlateItem;
import com.caltebex.space.components.BigCoinItem;
import com.caltebex.space.components.CoinItem;
import com.caltebex.space.components.DistanceLineComponent;
import com.caltebex.space.components.EdgeSpaceshipItem;
import com.caltebex.space.components.MeteoriteItem;
import com.caltebex.space.components.RowComponent;
import com.caltebex.space.components.SheepItem;
import com.caltebex.space.components.SpaceItemBase;
import com.caltebex.space.components.Spaceship;
import com.caltebex.space.components.StaticStoneItem;
import com.caltebex.space.components.WallRockItem;
import com.caltebex.space.components.bg.CloudComponent;
import com.caltebex.space.components.bg.PlanetComponent;
import com.caltebex.space.components.bg.ScreenEdgeComponent;
import com.caltebex.space.components.bg.StarsTileComponent;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.observer.Notification;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.observer.NotificationHandler;
import com.caltebex.space.screen.GameOverScreen;
import com.caltebex.space.screen.GameScreen;
import com.caltebex.space.screen.transition.ScreenTransitionFade;
import com.caltebex.space.utils.AudioResolver;
import com.caltebex.space.vo.BoardVO;
import com.caltebex.space.vo.GameVO;
import com.caltebex.space.vo.RowVO;

import java.util.Iterator;

public class GameStage extends SpaceStage implements NotificationHandler {

    /**
     * Box2D filter category bits; each is a distinct power of two so they can be OR-ed into
     * maskBits, as initEdgesBody() does with MAIN_BALL | EDGE_1.
     */
    public static final short MAIN_BALL = 1;
    public static final short EDGE_1 = 2;
    public static final short EDGE_2 = 4;
    /**
     * Scene units per Box2D meter.
     */
    public static final float PIXELS_TO_METERS = 100f;
    /**
     * Values for state as read by act(): GAME_OVER skips the whole frame, RESUMED restores
     * pausedState on the next frame, and STATIC and NORMAL both run the full frame, but STATIC
     * leaves the camera and parallax layers in place.
     */
    private static final int STATE_GAME_OVER = 0;
    private static final int STATE_STATIC = 1;
    private static final int STATE_NORMAL = 2;
    private static final int STATE_RESUMED = 3;
    private static final String TAG = GameStage.class.getCanonicalName();
    /**
     * Notification ids built from the canonical class name; start() sends GAME_START and
     * completeGame() sends GAME_OVER through the shared dispatcher.
     */
    public static final String GAME_START = TAG + ".start";
    public static final String GAME_OVER = TAG + ".over";
    /**
     * Set by initCamera() from the viewport (SCREEN_OFFSET_X is 10% of the world width, e.g. 48
     * for a width of 480); the init methods that build walls, rows and backgrounds read these, so
     * initCamera() has to run first.
     */
    public static float SCREEN_OFFSET_X;
    /**
     * Set by initRowContainer() to 10% of the world height; it extends the row culling area above
     * the top of the view.
     */
    private static float ROW_CONTAINER_OFFSET_Y;
    /**
     * Set by initMainBall() to the ship height; it is the gap kept between the ship and the bottom
     * of the view.
     */
    private static float MAIN_BALL_OFFSET_Y;
    public static float WORLD_HEIGHT;
    public static float WORLD_WIDTH;
    /**
     * Created by initWorld() and disposed in dispose(); static, so each new stage replaces the
     * previous reference.
     */
    public static World world;
    /**
     * Bodies queued here are deactivated by destroyBodies() at the start of the next frame,
     * outside world.step(), and then removed from the queue.
     */
    public static Array<Body> DESTROYED_BODIES = new Array<Body>();
    private final Group gameContainer;
    private final ShapeRenderer shapeRenderer;
    private final AssetsResolver assetsResolver;
    private final DistanceLineComponent bestLine;
    private final SpriteBatch staticBatch;
    /**
     * Rows already built and placed above the view whose items are not moving yet; act() hands the
     * first one to activeRows once its bottom enters the view.
     */
    private final Array<RowComponent> chunks;
    private final ShowGameOverScreenTask gameOverTask;
    private final EdgeLeftItemTimer edgeLeftItemTask;
    private final EdgeRightItemTimer edgeRightItemTask;
    private Image bg1;
    private Group starsContainer;
    private Rectangle starsCullingArea;
    private Group planetsContainer;
    private Rectangle planetsCullingArea;
    private Group cloudsContainer;
    private Rectangle cloudsCullingArea;
    private Group edgeContainer;
    private Rectangle edgeCullingArea;
    private FrameBuffer currFbo;
    private Group rowContainer;
    /**
     * Rows whose items are moving; act() checks only the first entry each frame and frees it once
     * it falls below the view.
     */
    private Array<RowComponent> activeRows = new Array<RowComponent>();
    /**
     * Height given to the next row created; start() resets it to the row unit height and
     * createRowComponents() shrinks it over time.
     */
    private float step;
    /**
     * Rows created since start(); drives the periodic shrinking of step.
     */
    private int currentRowIndex;
    private Rectangle groupCullingRectangle;
    private boolean isDistanceLinePassed;
    private boolean isBestScoreLinePassed;
    /**
     * One record per pointer 0 to 4; touches from higher pointers are not recorded.
     */
    private Array<TouchInfo> touches = new Array<TouchInfo>(5);
    private int state;
    private Spaceship spaceship;
    /**
     * True while a wall hit on that side may spawn a row; postSolve clears it, and the matching
     * timer task sets it back 1.5 seconds later.
     */
    private boolean allowAddRightItem = true;
    private boolean allowAddLeftItem = true;
    private Array<CloudComponent> cloudComponents = new Array<CloudComponent>();
    private Array<ScreenEdgeComponent> edgeComponents = new Array<ScreenEdgeComponent>();
    private Array<StarsTileComponent> backgroundComponents = new Array<StarsTileComponent>();
    private Array<PlanetComponent> planetComponents = new Array<PlanetComponent>();
    /**
     * Only used by initPooledComponents() to hold objects until all of them are obtained.
     */
    private Array<Object> tempPooledObjects = new Array<Object>();
    /**
     * Scratch reference shared by createRowComponents() and act(); it holds no meaning between
     * calls.
     */
    private RowComponent rowReusableInstance;
    /**
     * Whether the tutorial arrow for each side is drawn; cleared when the player steers that way,
     * by the arrow click listeners, and by gameOver().
     */
    private boolean rightEnabled = false;
    private boolean leftEnabled = false;
    private Image leftArrowButton;
    private Image rightArrowButton;
    /**
     * Distances, in rows, at which act() shows the distance line; currentLineIndex points at the
     * next one not yet reached.
     */
    private Array<Integer> lines = new Array<Integer>();
    private int currentLineIndex = 0;
    /**
     * 2 when the selected skin is "skin9", otherwise 1; set in start() and applied to every coin
     * pickup.
     */
    private int coinMultiplier;


    private final NotificationDispatcher notificationDispatcher = NotificationDispatcher.getInstance();
    private final GameAnalytics gameAnalytics = SpaceGame.instance.gameAnalytics;

    /**
     * True from gameOver() until the screenshot task runs; resume() uses it to reschedule that
     * task.
     */
    private boolean isGameOverTaskBegan;
    private int bestScore;
    private Box2DDebugRenderer debugRenderer;
    private Viewport viewport;
    private Camera camera;
    private DistanceLineComponent distanceLine;
    /**
     * Rows passed in the previous and current frame; act() only updates markers when the two
     * differ.
     */
    private int previousDistance;
    private int currentDistance;
    private Body edgeBody1;
    private Body edgeBody2;
    /**
     * Latest row spawned by a wall hit; revive() frees it if it is still in the scene, and act()
     * clears it when it is freed normally.
     */
    private RowComponent edgeCollisionRow;
    private boolean hasTiles;
    private boolean hasPlanets;
    /**
     * Queue of row templates from all boards, consumed from the front by createRowComponents().
     */
    private Array<RowVO> rowStack;
    private RowVO leftRowVO;
    private RowVO rightRowVO;
    private int previousMemory;
    private int currentMemory;
    /**
     * State saved by pause() and restored by act() on the first frame after resume().
     */
    private int pausedState;

    public GameStage(Viewport viewport, Skin skin) {
        super(viewport, skin);

        lines.add(25);
        lines.add(50);
        lines.add(100);
        lines.add(250);
        lines.add(500);
        lines.add(750);
        lines.add(1000);
        lines.add(1500);
        lines.add(2000);

        // True means no best-score line to watch; start() sets it to false only when there is a
        // best score to show.
        isBestScoreLinePassed = true;
        bestScore = UserDataManager.getInstance().getBest();


        debugRenderer = new Box2DDebugRenderer();
        // Loads the libGDX native libraries; the Box2D World created by initWorld() below runs on
        // them.
        GdxNativesLoader.load();


        for (int i = 0; i < 5; i++) {
            touches.add(new TouchInfo());
        }

        gameContainer = new Group();
        gameContainer.setSize(WORLD_WIDTH, WORLD_HEIGHT);
        addActor(gameContainer);
        shapeRenderer = new ShapeRenderer();
        notificationDispatcher.addObserver(this);
        assetsResolver = AssetsResolver.getInstance();
        // Must come before the other init calls, which read WORLD_WIDTH, WORLD_HEIGHT and
        // SCREEN_OFFSET_X.
        initCamera();
        initWorld();
        initEdgesBody();
        initBackgrounds();
        initRowContainer();
        initEdgesRowVOs();
        initMainBall();

        distanceLine = new DistanceLineComponent(skin, false);
        bestLine = new DistanceLineComponent(skin, true);

        // Themes "theme3" and "theme4" get no star tiles, and "theme4" also gets no planets;
        // notify() recomputes both flags when the theme changes.
        hasTiles = !UserDataManager.getInstance().getSelectedTheme().equals("theme4") && !UserDataManager.getInstance().getSelectedTheme().equals("theme3");
        hasPlanets = !UserDataManager.getInstance().getSelectedTheme().equals("theme4");

        if (hasTiles) {
            // Adds strips until the stacked content reaches the top of the screen. Planets and
            // clouds begin with y = WORLD_HEIGHT and height 0, so 0 + WORLD_HEIGHT is not below
            // WORLD_HEIGHT and their first items only appear once act() has scrolled the
            // containers down.
            while ((starsContainer.getHeight() + starsContainer.getY()) < WORLD_HEIGHT) {
                initBgTiles();
            }
        }

        if (hasPlanets) {
            while ((planetsContainer.getHeight() + planetsContainer.getY()) < WORLD_HEIGHT) {
                initPlanets();
            }
        }

        while ((cloudsContainer.getHeight() + cloudsContainer.getY()) < WORLD_HEIGHT) {
            initClouds();
        }

        // The projection is set once, from the camera before it moves, so everything drawn with
        // this batch stays in screen-fixed coordinates and scrolls only because act() moves its
        // containers.
        staticBatch = new SpriteBatch();
        staticBatch.setProjectionMatrix(camera.combined);
        chunks = new Array<RowComponent>();
        gameOverTask = new ShowGameOverScreenTask();

        // Lets shaders be created or used with uniforms they do not declare without throwing;
        // dispose() sets it back to true.
        ShaderProgram.pedantic = false;

        initPooledComponents();

        // The arrows sit at 35% and 65% of the width and 6% of the height; draw() mirrors the left
        // one with scaleX -1.
        leftArrowButton = new Image(AssetsResolver.getInstance().getTexture("arrow"));
        leftArrowButton.setPosition(WORLD_WIDTH * 0.35f, WORLD_HEIGHT * 0.06f);
        leftArrowButton.addListener(new RightButtonClickListener());

        rightArrowButton = new Image(AssetsResolver.getInstance().getTexture("arrow"));
        rightArrowButton.setPosition(WORLD_WIDTH * 0.65f, WORLD_HEIGHT * 0.06f);
        rightArrowButton.addListener(new LeftButtonClickListener());

        edgeLeftItemTask = new EdgeLeftItemTimer();
        edgeRightItemTask = new EdgeRightItemTimer();

        // Stays STATIC until start(), so physics and rows run but the camera and parallax layers
        // keep still.
        setState(STATE_STATIC);
    }

    /**
     * Builds two fixed seven-value row templates that handleEdgeCollision() places after a wall
     * hit; they differ only in whether the 7 sits in third or last position.
     */
    private void initEdgesRowVOs() {
        Array<Float> emptyCellsLeft = new Array(6);
        emptyCellsLeft.add(0.5f);
        emptyCellsLeft.add(1f);
        emptyCellsLeft.add(7f);

        emptyCellsLeft.add(0f);
        emptyCellsLeft.add(0f);
        emptyCellsLeft.add(0f);
        emptyCellsLeft.add(0f);

        leftRowVO = new RowVO(emptyCellsLeft);

        Array<Float> emptyCellsRight = new Array(6);
        emptyCellsRight.add(0.5f);
        emptyCellsRight.add(1f);

        emptyCellsRight.add(0f);
        emptyCellsRight.add(0f);
        emptyCellsRight.add(0f);
        emptyCellsRight.add(0f);
        emptyCellsRight.add(7f);
        rightRowVO = new RowVO(emptyCellsRight);
    }

    /**
     * Gravity is zero, so bodies move only by their own velocities and forces; the second argument
     * lets resting bodies sleep.
     */
    private void initWorld() {
        world = new World(new Vector2(0, 0), true);
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
            }

            @Override
            public void endContact(Contact contact) {
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            // Only contacts that involve the spaceship are handled; the two outer branches mirror
            // each other because the ship may be fixture A or fixture B.
            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
                // state becomes GAME_OVER only when the screenshot task runs, so contacts during
                // the 2 second delay after gameOver() are still handled here.
                if (state != STATE_GAME_OVER) {
                    if (contact.getFixtureA().getBody().getUserData() == spaceship) {
                        // A body whose user data is a SpaceItemBase is an obstacle or pickup; any
                        // other body is tested below for a wall category.
                        if (contact.getFixtureB().getBody().getUserData() != null && contact.getFixtureB().getBody().getUserData() instanceof SpaceItemBase) {
                            collisionDetected((SpaceItemBase) contact.getFixtureB().getBody().getUserData(), impulse);
                        } else {
                            // EDGE_2 belongs to the right wall, placed near WORLD_WIDTH in
                            // initEdgesBody(), so true is passed for the right side.
                            if (contact.getFixtureB().getFilterData().categoryBits == EDGE_2) {
                                // The first hit spawns a row and blocks further spawns on this
                                // side for 1.5 seconds; cancel() before schedule() keeps a single
                                // pending re-enable.
                                if (allowAddRightItem) {
                                    allowAddRightItem = false;
                                    edgeRightItemTask.cancel();
                                    Timer.schedule(edgeRightItemTask, 1.5f);
                                    handleEdgeCollision(true);
                                }
                                // Called on every wall contact, including those that are blocked
                                // from spawning a row.
                                spaceship.idleRotation(true);
                            } else if (contact.getFixtureB().getFilterData().categoryBits == EDGE_1) {
                                if (allowAddLeftItem) {
                                    allowAddLeftItem = false;
                                    edgeLeftItemTask.cancel();
                                    Timer.schedule(edgeLeftItemTask, 1.5f);
                                    handleEdgeCollision(false);
                                }
                                spaceship.idleRotation(false);
                            }
                        }
                    } else if (contact.getFixtureB().getBody().getUserData() == spaceship) {
                        if (contact.getFixtureA().getBody().getUserData() != null && contact.getFixtureA().getBody().getUserData() instanceof SpaceItemBase) {
                            collisionDetected((SpaceItemBase) contact.getFixtureA().getBody().getUserData(), impulse);
                        } else {
                            if (contact.getFixtureA().getFilterData().categoryBits == EDGE_2) {
                                if (allowAddRightItem) {
                                    allowAddRightItem = false;
                                    edgeRightItemTask.cancel();
                                    Timer.schedule(edgeRightItemTask, 1.5f);
                                    handleEdgeCollision(true);
                                }
                                spaceship.idleRotation(true);
                            } else if (contact.getFixtureA().getFilterData().categoryBits == EDGE_1) {
                                if (allowAddLeftItem) {
                                    allowAddLeftItem = false;
                                    edgeLeftItemTask.cancel();
                                    Timer.schedule(edgeLeftItemTask, 1.5f);
                                    handleEdgeCollision(false);
                                }
                                spaceship.idleRotation(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Once the ship is collapsed any contact ends the run; otherwise the item type decides between
     * pickup and death.
     */
    private void collisionDetected(SpaceItemBase spaceItem, ContactImpulse impulse) {
        if (spaceship.isCollapsed()) {
            spaceship.smashItemImmediately();
            spaceItem.smashItem();
            gameOver();
        } else {
            // Runs before any smashItem() below, so isSmashed() still shows whether the coin was
            // already taken.
            trackCollisionEvent(spaceItem);

            switch (spaceItem.getType()) {
                // Instant death with immediate smash.
                case SpaceItemBase.WALL_ROCK:
                    spaceship.smashItemImmediately();
                    gameOver();
                    spaceItem.smashItem();

                    break;
                case SpaceItemBase.COIN:
                    // postSolve can report the same contact on several steps, so the isSmashed()
                    // check keeps a coin from being counted twice.
                    if (!spaceItem.isSmashed()) {
                        spaceItem.smashItem();
                        // Adds 1 coin, or 2 with the doubling skin; a big coin adds 5 or 10.
                        UserDataManager.getInstance().addCoins(coinMultiplier * 1, "coin");
                    }
                    break;
                case SpaceItemBase.BIG_COIN:
                    if (!spaceItem.isSmashed()) {
                        spaceItem.smashItem();
                        UserDataManager.getInstance().addCoins(coinMultiplier * 5, "big_coin");
                    }
                    break;
                // Every other item type is fatal: it plays the collision sound, smashes both
                // bodies and gives the ship a small push of (5, 5) at its center.
                default:
                    AudioResolver.getInstance().playSfx("collision");
                    spaceItem.smashItem();
                    spaceship.smashItem();
                    spaceship.getBody().applyForce(5, 5, spaceship.getBody().getPosition().x, spaceship.getBody().getPosition().y, true);
                    gameOver();
                    break;
            }
        }
    }

    /**
     * Coins that are not yet smashed log "gameplay:actions:<name>", coins already smashed return
     * without logging, and every other type logs "gameplay:death:<name>", with the name taken from
     * BIT_TO_STRING.
     */
    private void trackCollisionEvent(SpaceItemBase spaceItemBase) {
        switch (spaceItemBase.getType()) {
            case SpaceItemBase.COIN:
            case SpaceItemBase.BIG_COIN:
                if (!spaceItemBase.isSmashed()) {
                    gameAnalytics.addDesignEvent("gameplay:actions:" + SpaceItemBase.BIT_TO_STRING.get(spaceItemBase.getType()));
                } else return;
                break;
            default:
                gameAnalytics.addDesignEvent("gameplay:death:" + SpaceItemBase.BIT_TO_STRING.get(spaceItemBase.getType()));
                break;
        }

        Gdx.app.log(TAG, "trackCollisionEvent : " + SpaceItemBase.BIT_TO_STRING.get(spaceItemBase.getType()));
    }

    /**
     * Each wall is a kinematic box SCREEN_OFFSET_X wide and four screens tall. With width 480 the
     * offset is 48, so the half-width is 0.24 m, and the left box spans 0 to 48 units while the
     * right one spans 432 to 480. act() moves both to the ship's height every frame.
     */
    private void initEdgesBody() {
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.KinematicBody;
        groundBodyDef.position.x = SCREEN_OFFSET_X / 2f / PIXELS_TO_METERS;

        PolygonShape shape1 = new PolygonShape();
        shape1.setAsBox
                (
                        SCREEN_OFFSET_X / 2f / PIXELS_TO_METERS,
                        WORLD_HEIGHT * 2.0f / PIXELS_TO_METERS
                );

        FixtureDef groundFixture = new FixtureDef();
        // Restitution 1 bounces the ship off the wall without losing speed.
        groundFixture.restitution = 1f;
        groundFixture.shape = shape1;
        groundFixture.filter.categoryBits = EDGE_1;
        // The mask includes MAIN_BALL, so the wall collides with fixtures in the ship's category.
        groundFixture.filter.maskBits = (MAIN_BALL | EDGE_1);

        edgeBody1 = world.createBody(groundBodyDef);
        edgeBody1.createFixture(groundFixture);

        BodyDef groundBodyDef2 = new BodyDef();
        groundBodyDef2.type = BodyDef.BodyType.KinematicBody;

        // Mirrors the left wall: its center is half an offset inside the right edge, e.g. (480 -
        // 24) / 100 = 4.56 m.
        groundBodyDef2.position.x = (WORLD_WIDTH - SCREEN_OFFSET_X / 2f) / PIXELS_TO_METERS;

        FixtureDef groundFixture2 = new FixtureDef();
        groundFixture2.restitution = 1f;
        groundFixture2.shape = shape1;
        groundFixture2.filter.categoryBits = EDGE_2;
        groundFixture2.filter.maskBits = (MAIN_BALL | EDGE_2);

        edgeBody2 = world.createBody(groundBodyDef2);
        edgeBody2.createFixture(groundFixture2);

    }

    /**
     * Warms the libGDX Pools so later obtain() calls can reuse instances. Everything is obtained
     * before anything is freed, so the pools receive distinct objects: 30 stones; 20 each of
     * meteorites, sheep, coins and wall rocks; 4 each of big coins and edge ships; 6 each of
     * screen edges and alien plates. Stars and planets (6 each) are added only when the theme is
     * not theme3 or theme4, and clouds (6) only when it is not theme3.
     */
    private void initPooledComponents() {
        for (int i = 0; i < 30; i++) {
            tempPooledObjects.add(Pools.obtain(StaticStoneItem.class));
            if (i < 20) {
                tempPooledObjects.add(Pools.obtain(MeteoriteItem.class));
                tempPooledObjects.add(Pools.obtain(SheepItem.class));
                tempPooledObjects.add(Pools.obtain(CoinItem.class));
                tempPooledObjects.add(Pools.obtain(WallRockItem.class));
            }
            if (i < 4) {
                tempPooledObjects.add(Pools.obtain(BigCoinItem.class));
                tempPooledObjects.add(Pools.obtain(EdgeSpaceshipItem.class));
            }
            if (i < 6) {
                tempPooledObjects.add(Pools.obtain(ScreenEdgeComponent.class));
                if (!UserDataManager.getInstance().getSelectedTheme().equals("theme3") && !UserDataManager.getInstance().getSelectedTheme().equals("theme4")) {
                    tempPooledObjects.add(Pools.obtain(StarsTileComponent.class));
                    tempPooledObjects.add(Pools.obtain(PlanetComponent.class));
                }
                if (!UserDataManager.getInstance().getSelectedTheme().equals("theme3")) {
                    tempPooledObjects.add(Pools.obtain(CloudComponent.class));

                }

                tempPooledObjects.add(Pools.obtain(AlienPlateItem.class));

            }
        }

        // Freeing inside the loop above would let each obtain() hand back the same instance.
        for (Object obj : tempPooledObjects) {
            Pools.free(obj);
        }

    }

    /**
     * Speeds come from GameManager, whose metrics initCamera() has already scaled.
     */
    private void initMainBall() {
        spaceship = new Spaceship(GameManager.getInstance().getStartSpeed(), GameManager.getInstance().getSpeedAcceleration(), GameManager.getInstance().getMaxSpeed(), GameManager.getInstance().getBeginningSpeed(), GameManager.getInstance().getBeginningAcceleration());
        spaceship.setY(WORLD_HEIGHT * 0.52f);
        gameContainer.addActor(spaceship);
        // With the camera formula used in act(), the ship's y sits one ship height above the
        // bottom of the view. Example: height 800, ship height 60, ship y 0 gives camera y 340 and
        // a view bottom at -60.
        MAIN_BALL_OFFSET_Y = spaceship.getHeight() * 1.0f;
    }

    /**
     * Moves the ship to y equal to its own height over one second, keeping x.
     */
    public void tweenSpaceship() {
        spaceship.addAction(Actions.moveTo(spaceship.getX(), spaceship.getHeight(), 1.0f));
    }

    /**
     * The culling rectangle is 10% taller than the screen; act() moves its y to the bottom of the
     * view, so rows just above the top edge are still drawn.
     */
    private void initRowContainer() {
        rowContainer = new Group();

        ROW_CONTAINER_OFFSET_Y = WORLD_HEIGHT * 0.1f;

        groupCullingRectangle = new Rectangle(0, 0, WORLD_WIDTH, WORLD_HEIGHT + ROW_CONTAINER_OFFSET_Y);
        rowContainer.setCullingArea(groupCullingRectangle);
        gameContainer.addActor(rowContainer);
    }

    /**
     * COEFFICIENT scales the layout to a 300-unit reference height (900 gives 3), and SCALE_FACTOR
     * is world units per screen pixel.
     */
    private void initCamera() {
        viewport = getViewport();
        camera = getCamera();
        WORLD_HEIGHT = camera.viewportHeight = viewport.getWorldHeight();
        WORLD_WIDTH = camera.viewportWidth = viewport.getWorldWidth();
        SCREEN_OFFSET_X = WORLD_WIDTH * 0.1f;
        GameVO.COEFFICIENT = WORLD_HEIGHT / 300f;
        GameVO.SCALE_FACTOR = WORLD_WIDTH / getViewport().getScreenWidth();
        GameManager.getInstance().adjustMetrics(GameVO.COEFFICIENT);
        camera.position.set(WORLD_WIDTH * 0.5f, WORLD_HEIGHT * 0.5f, 0);
        camera.update();
    }

    /**
     * Planets and clouds start one screen higher than stars and edges, so the first ones scroll in
     * from above.
     */
    private void initBackgrounds() {
        bg1 = new Image(assetsResolver.getThemeTexture("bg"));
        bg1.setSize(WORLD_WIDTH, WORLD_HEIGHT);

        starsContainer = new Group();
        starsCullingArea = new Rectangle(0, 0, WORLD_WIDTH, WORLD_HEIGHT);
        starsContainer.setCullingArea(starsCullingArea);

        planetsContainer = new Group();
        planetsContainer.setY(WORLD_HEIGHT);
        planetsCullingArea = new Rectangle(0, 0, WORLD_WIDTH, WORLD_HEIGHT);
        planetsContainer.setCullingArea(planetsCullingArea);

        cloudsContainer = new Group();
        cloudsContainer.setY(WORLD_HEIGHT);
        cloudsCullingArea = new Rectangle(0, 0, WORLD_WIDTH, WORLD_HEIGHT);
        cloudsContainer.setCullingArea(cloudsCullingArea);

        edgeContainer = new Group();
        edgeCullingArea = new Rectangle(0, 0, WORLD_WIDTH, WORLD_HEIGHT);
        edgeContainer.setCullingArea(edgeCullingArea);
    }

    /**
     * Resets markers and rows, rebuilds the row queue from freshly shuffled boards, puts the ship
     * at the bottom center and enters NORMAL play.
     */
    public void start() {
        gameAnalytics.addProgressionEvent(GAProgressionStatus.Start, "level", null, null);
        bestLine.reset();
        if (bestScore > 0) {
            // The best line sits bestScore rows up plus the ship offset; e.g. best 40, unit 50 and
            // offset 60 give y 2060. addActorAt(0) draws it behind the ship and rows.
            bestLine.setY(bestScore * GameManager.getInstance().getRowUnitHeight() + MAIN_BALL_OFFSET_Y);
            bestLine.updateDistance(bestScore);
            gameContainer.addActorAt(0, bestLine);
            isBestScoreLinePassed = false;
        }
        isDistanceLinePassed = true;
        distanceLine.remove();
        edgeCollisionRow = null;

        destroyRows();

        currentLineIndex = 0;

        // Both tutorial arrows are shown when getTutorialShown() returns true.
        if (GameManager.getInstance().getTutorialShown()) {
            createTutorialArrows();
        }

        coinMultiplier = UserDataManager.getInstance().getSelectedSkin().equals("skin9") ? 2 : 1;
        step = GameManager.getInstance().getRowUnitHeight();
        currentRowIndex = 0;
        // destroyRows() has emptied chunks, so the ten rows created below stack upward from one
        // screen above the origin.
        camera.position.y = spaceship.getY() + WORLD_HEIGHT * 0.5f - MAIN_BALL_OFFSET_Y;

        parseVO();

        createRowComponents(10);

        if (activeRows == null) {
            activeRows = new Array<RowComponent>(5);
        } else {
            activeRows.clear();
        }

        // Only the lowest row starts moving at once; the rest wait in chunks until act() sees them
        // enter the view.
        activeRows.add(chunks.removeIndex(0));
        activeRows.first().startMoveItems();

        spaceship.setY(0);
        spaceship.setX(WORLD_WIDTH / 2.0f);
        spaceship.start();
        // Recomputed after the ship is moved to y 0, so the first frame shows the bottom of the
        // course.
        camera.position.y = spaceship.getY() + WORLD_HEIGHT * 0.5f - MAIN_BALL_OFFSET_Y;
        notificationDispatcher.notifyObservers(GAME_START);
        setState(STATE_NORMAL);
    }

    /**
     * Shuffles the boards in place so each run orders them differently, then flattens all their
     * rows into rowStack.
     */
    private void parseVO() {
        if (rowStack == null) {
            rowStack = new Array<RowVO>();
        } else {
            rowStack.clear();
        }

        GameManager.getInstance().getBoards().shuffle();

        parseRowVO(GameManager.getInstance().getBoards());
    }

    private void parseRowVO(Array<BoardVO> boards) {
        for (BoardVO board : boards) {
            for (RowVO row : board.rowVOs) {
                rowStack.add(row);
            }
        }
    }

    /**
     * Takes templates from the front of rowStack; when it runs out it is refilled from the boards
     * in their current order without a new shuffle. The first row goes one screen above its
     * current y, and each later one sits on top of the last row in chunks.
     */
    private void createRowComponents(int number) {
        for (int i = 0; i < number; i++) {
            RowVO rowVO = rowStack.removeIndex(0);
            if (rowStack.size == 0) {
                parseRowVO(GameManager.getInstance().getBoards());
            }
            rowReusableInstance = RowComponent.obtain();
            rowReusableInstance.update(rowVO, step);
            rowContainer.addActor(rowReusableInstance);

            if (chunks.size != 0) {
               rowReusableInstance.setY(chunks.get(chunks.size - 1).getY() + chunks.get(chunks.size - 1).getHeight());
            } else {
                rowReusableInstance.setY(rowReusableInstance.getY() + WORLD_HEIGHT);
            }

            chunks.add(rowReusableInstance);
            currentRowIndex++;
            // Every getRowHeightDecreaseStep() rows the next rows get shorter while step is still
            // above the minimum; e.g. with a step of 10, unit 50 and a decrement of 5, row 10
            // lowers step to 45 and row 20 to 40.
            if (currentRowIndex % GameManager.getInstance().getRowHeightDecreaseStep() == 0) {
                if (step > GameManager.getInstance().getRowUnitMinimumHeight())
                    step -= GameManager.getInstance().getRowHeightDecreasePerStep();
            }
        }
    }

    /**
     * Logs the tutorial start and shows both arrows until the player steers each way.
     */
    private void createTutorialArrows() {
        gameAnalytics.addDesignEvent("tutorial:start");
        rightEnabled = true;
        leftEnabled = true;
    }


    /**
     * Converts the screen x to world x, e.g. 540 of 1080 pixels in a 480-wide world gives 240,
     * then steers only when it lies more than 30% of the ship's width beyond its x. Column 3
     * blocks turning right and column 1 blocks turning left. Drag positions are not stored in
     * touches.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (state == STATE_NORMAL) {
            if (!spaceship.isCollapsed()) {
                int newScreenX = (int) (screenX * WORLD_WIDTH / getViewport().getScreenWidth());

                if (newScreenX > ((spaceship.getX()) + spaceship.getWidth() * 0.3f)) {
                    if (spaceship.getColumn() != 3) {
                        spaceship.rotateRight();
                        rightEnabled = false;
                    }
                } else if (newScreenX < ((spaceship.getX() - spaceship.getWidth() * 0.3f))) {
                    if (spaceship.getColumn() != 1) {
                        spaceship.rotateLeft();
                        leftEnabled = false;
                    }
                }
            }
        }
        return super.touchDragged(screenX, screenY, pointer);
    }

    /**
     * Clears this pointer's record and sets the ship idle, then steers again by the recorded down
     * position of the lowest-numbered pointer still held, or stays idle if none is.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (!spaceship.isCollapsed()) {
            if (pointer < 5) {
                touches.get(pointer).touchX = 0;
                touches.get(pointer).touchY = 0;
                touches.get(pointer).touched = false;
            }

            if (state == STATE_NORMAL) {
                spaceship.setIdle();
                // steer towards the first finger that is still down
                for (TouchInfo touch : touches) {
                    if (touch.touched) {
                        int newScreenX = (int) (touch.touchX * WORLD_WIDTH / getViewport().getScreenWidth());

                        if (newScreenX > ((spaceship.getX()) + spaceship.getWidth() * 0.3f)) {
                            if (spaceship.getColumn() != 3) {
                                spaceship.rotateRight();
                                rightEnabled = false;
                            }
                        } else if (newScreenX < ((spaceship.getX() - spaceship.getWidth() * 0.3f))) {
                            if (spaceship.getColumn() != 1) {
                                spaceship.rotateLeft();
                                leftEnabled = false;
                            }
                        }

                        break;
                    }
                }
            }
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * tutorialMode is taken before steering, so "tutorial:complete" is logged on the touch that
     * clears the last arrow flag. Touches are recorded in every state, but steering happens only
     * in NORMAL.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean tutorialMode = (rightEnabled || leftEnabled);
        if (!spaceship.isCollapsed()) {
            if (pointer < 5) {
                touches.get(pointer).touchX = screenX;
                touches.get(pointer).touchY = screenY;
                touches.get(pointer).touched = true;
            }

            if (state == STATE_NORMAL) {

                int newScreenX = (int) (screenX * WORLD_WIDTH / getViewport().getScreenWidth());

                if (newScreenX > ((spaceship.getX()) + spaceship.getWidth() * 0.3f)) {
                    if (spaceship.getColumn() != 3) {
                        spaceship.rotateRight();
                        rightEnabled = false;
                    }
                } else if (newScreenX < ((spaceship.getX() - spaceship.getWidth() * 0.3f))) {
                    if (spaceship.getColumn() != 1) {
                        spaceship.rotateLeft();
                        leftEnabled = false;
                    }
                }
            }
        }


        if (tutorialMode && !rightEnabled && !leftEnabled) {
            gameAnalytics.addDesignEvent("tutorial:complete");
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public void act(float delta) {
        // RESUMED skips one whole frame and restores the state saved by pause(); the default
        // branch covers both STATIC and NORMAL.
        switch (state) {
            case STATE_GAME_OVER:
                break;
            case STATE_RESUMED:
                setState(pausedState);
                break;
            default:
                // Runs before world.step(), when the world is not locked, because Box2D refuses
                // body changes during a step.
                destroyBodies();
                // Six velocity and two position iterations per step.
                world.step(delta, 6, 2);
                super.act(delta);
                if (chunks.size != 0) {
                    // A pending row becomes active once its bottom drops below the top of the
                    // view; at most one row moves per frame, and one more is built whenever five
                    // or fewer remain.
                    if (chunks.first().getY() < camera.position.y + (WORLD_HEIGHT * 0.5f)) {
                        rowReusableInstance = chunks.removeIndex(0);

                        activeRows.add(rowReusableInstance);
                        rowReusableInstance.startMoveItems();

                        if (chunks.size <= 5) {
                            createRowComponents(1);
                        }
                    }
                }

                if (activeRows.size != 0) {
                    float chunkY = activeRows.first().getY();
                    // The first active row is freed once its top is below the bottom of the view.
                    // The speed check runs only then, so with an acceleration step of 25 the ship
                    // speeds up when a row is freed while passed distance is 0, 25, 50 and so on.
                    if ((chunkY + activeRows.first().getHeight()) < camera.position.y - (WORLD_HEIGHT * 0.5f)) {
                        if (GameManager.getInstance().getPassedDistance() % GameManager.getInstance().getSpeedAccelerationStep() == 0) {
                            spaceship.increaseSpeed();
                        }

                        rowReusableInstance = activeRows.removeIndex(0);

                        // Drops the reference before the row returns to the pool, so revive()
                        // cannot free it a second time.
                        if (rowReusableInstance == edgeCollisionRow) {
                            edgeCollisionRow = null;
                        }

                        RowComponent.freeRow(rowReusableInstance);

                    }
                }


                if (!spaceship.isCollapsed()) {
                    if (state != STATE_STATIC) {
                        // The camera follows the ship only while it is intact and the state is not
                        // STATIC.
                        camera.position.y = spaceship.getY() + WORLD_HEIGHT * 0.5f - MAIN_BALL_OFFSET_Y;

                        // Parallax at 0.5, 0.7 and 1.0 of the ship speed; at speed 200 and delta
                        // 1/60 the stars move about 1.67 units and the clouds 3.33.
                        starsContainer.moveBy(0, -delta * 0.5f * spaceship.getSpeed());
                        planetsContainer.moveBy(0, -delta * 0.7f * spaceship.getSpeed());
                        cloudsContainer.moveBy(0, -delta * 1.0f * spaceship.getSpeed());
                        edgeContainer.moveBy(0, -delta * 1.0f * spaceship.getSpeed());
                    }

                    previousDistance = currentDistance;
                    // Distance is whole rows passed, e.g. y 1234 with a unit of 50 gives 24;
                    // markers are only checked when this changes.
                    currentDistance = (int) (spaceship.getY() / GameManager.getInstance().getRowUnitHeight());
                    if (currentDistance != previousDistance) {
                        GameManager.getInstance().setPassedDistance(currentDistance);

                        // The line appears one row before its mark (at 24 for 25), at the top of
                        // the view. It is skipped when the mark equals the best score because
                        // bestLine already shows that distance, but the index still advances.
                        if (currentLineIndex < lines.size && GameManager.getInstance().getPassedDistance() == lines.get(currentLineIndex) - 1) {
                            if (lines.get(currentLineIndex) != bestScore) {
                                distanceLine.updateDistance(lines.get(currentLineIndex));
                                distanceLine.reset();
                                distanceLine.setY(camera.position.y + WORLD_HEIGHT / 2);
                                gameContainer.addActorAt(0, distanceLine);
                                isDistanceLinePassed = false;
                            }
                            currentLineIndex++;
                        }

                        // The best line ends its animation once the ship is within 1.5 ship
                        // heights below it; the distance line below uses one ship height.
                        if (!isBestScoreLinePassed && spaceship.getY() + spaceship.getHeight() * 1.5f > bestLine.getY()) {
                            bestLine.endAnimation();
                            isBestScoreLinePassed = true;
                        }

                        if (!isDistanceLinePassed && spaceship.getY() + spaceship.getHeight() > distanceLine.getY()) {
                            distanceLine.endAnimation();
                            isDistanceLinePassed = true;
                        }
                    }


                }

                // Must follow the camera move above so the culling and wall positions below use
                // this frame's view.
                camera.update();

                shapeRenderer.setProjectionMatrix(camera.combined);
                // The walls follow the ship's height, converted to meters, so their four-screen
                // height always covers the view.
                edgeBody1.setTransform(edgeBody1.getPosition().x, spaceship.getY() / PIXELS_TO_METERS,
                        0);
                edgeBody2.setTransform(edgeBody2.getPosition().x, spaceship.getY() / PIXELS_TO_METERS,
                        0);

                // Keeps row culling aligned with the bottom of the current view.
                groupCullingRectangle.y = camera.position.y - WORLD_HEIGHT / 2f;

                if (hasTiles) {
                    while ((starsContainer.getHeight() + starsContainer.getY()) < WORLD_HEIGHT) {
                        initBgTiles();
                    }
                }

                if (hasPlanets) {
                    while ((planetsContainer.getHeight() + planetsContainer.getY()) < WORLD_HEIGHT) {
                        initPlanets();
                    }
                }

                // Clouds and edges add at most one item per frame, while stars and planets loop
                // until full.
                if ((cloudsContainer.getHeight() + cloudsContainer.getY()) < WORLD_HEIGHT) {
                    initClouds();
                }

                if ((edgeContainer.getHeight() + edgeContainer.getY()) < WORLD_HEIGHT) {
                    initEdges();
                }

                // Each list is in creation order, bottom first, so recycling stops at the first
                // item still in range. Planets and clouds are freed once their top is below the
                // screen, stars once their bottom is half a screen below, and edges once they are
                // 1.5 screens below.
                while (planetComponents.size != 0) {
                    float chunkY = planetComponents.first().getY();

                    if ((chunkY + planetComponents.first().getHeight() + planetsContainer.getY()) < 0) {
                        PlanetComponent planet = planetComponents.removeIndex(0);
                        planet.remove();
                        Pools.free(planet);
                    } else {
                        break;
                    }
                }

                while (backgroundComponents.size != 0) {
                    if (backgroundComponents.first().getY() + starsContainer.getY() < -WORLD_HEIGHT / 2) {
                        StarsTileComponent tile = backgroundComponents.removeIndex(0);
                        tile.remove();
                        Pools.free(tile);
                    } else {
                        break;
                    }
                }

                while (cloudComponents.size != 0) {
                    float chunkY = cloudComponents.first().getY();
                    if ((chunkY + cloudComponents.first().getHeight() + cloudsContainer.getY()) < 0) {
                        CloudComponent cloud = cloudComponents.removeIndex(0);
                        cloud.remove();
                        Pools.free(cloud);
                    } else {
                        break;
                    }
                }

                while (edgeComponents.size != 0) {
                    if (edgeComponents.first().getY() + edgeContainer.getY() < -WORLD_HEIGHT * 1.5f) {
                        ScreenEdgeComponent tile = edgeComponents.removeIndex(0);
                        tile.remove();
                        Pools.free(tile);
                    } else {
                        break;
                    }
                }

                // Culling areas are in each container's local space, so a container moved down to
                // y -500 must cull from local y 500.
                planetsCullingArea.setPosition(-planetsContainer.getX(), -planetsContainer.getY());
                starsCullingArea.setPosition(-starsContainer.getX(), -starsContainer.getY());
                cloudsCullingArea.setPosition(-cloudsContainer.getX(), -cloudsContainer.getY());
                edgeCullingArea.setPosition(-edgeContainer.getX(), -edgeContainer.getY());
                break;
        }
    }

    /**
     * Saves a new best distance when it is beaten and logs the progression as Complete, otherwise
     * as Fail. It hides the tutorial, forgets held pointers and schedules the screenshot task in 2
     * seconds, cancelling any pending run so only one is queued.
     */
    private void gameOver() {


        int passedDistance = GameManager.getInstance().getPassedDistance();
        GAProgressionStatus status = GAProgressionStatus.Fail;


        if (passedDistance > UserDataManager.getInstance().getBest()) {
            status = GAProgressionStatus.Complete;
            UserDataManager.getInstance().setBest(passedDistance);
        }

        gameAnalytics.addProgressionEvent
                (
                        status,
                        "level",
                        null,
                        null,
                        passedDistance
                );


        gameOverTask.cancel();
        rightEnabled = false;
        leftEnabled = false;
        for (int i = 0; i < 5; i++) {
            touches.get(i).touchX = 0;
            touches.get(i).touchY = 0;
            touches.get(i).touched = false;
        }
        Timer.schedule(gameOverTask, 2f);
        isGameOverTaskBegan = true;
    }

    /**
     * Bodies are deactivated and put to sleep rather than destroyed; isLocked() is true while the
     * world is stepping.
     */
    private void destroyBodies() {
        if (!world.isLocked()) {
            if (DESTROYED_BODIES.size != 0) {
                Iterator<Body> iter = DESTROYED_BODIES.iterator();
                while (iter.hasNext()) {
                    Body body = iter.next();
                    iter.remove();
                    body.setAwake(false);
                    body.setActive(false);
                }
            }
        }
    }

    /**
     * Frees the wall-hit row if it is still in the scene, takes input back and sets the revive
     * flag, so the next game over goes straight to the game-over screen. pausedState is also set
     * to NORMAL so a later RESUMED frame cannot restore the game-over state.
     */
    public void revive() {
        if (edgeCollisionRow != null && edgeCollisionRow.hasParent()) {
            RowComponent.freeRow(edgeCollisionRow);
            activeRows.removeValue(edgeCollisionRow, true);
            edgeCollisionRow = null;
        }


        Gdx.input.setInputProcessor(this);
        GameManager.getInstance().setReviveState(true);
        setState(STATE_NORMAL);
        pausedState = STATE_NORMAL;
        spaceship.setX(WORLD_WIDTH / 2.0f);
        spaceship.revive();
    }

    /**
     * Restores the pedantic flag changed in the constructor and cancels the screenshot task before
     * the world and renderers it uses are disposed.
     */
    @Override
    public void dispose() {
        super.dispose();

        ShaderProgram.pedantic = true;
        gameOverTask.cancel();
        notificationDispatcher.removeObserver(this);
        staticBatch.dispose();
        shapeRenderer.dispose();
        debugRenderer.dispose();
        world.dispose();
        // Made at the first game over; its texture is the game over screenshot.
        if (currFbo != null) {
            currFbo.dispose();
        }
    }


    /**
     * Lays one row of tiles across the width at the current stack height. tiledBg is assigned in
     * the body before the loop update reads its width; a 480-wide world with 128-wide tiles gets
     * tiles at 0, 128, 256 and 384. addActorAt(0) draws new tiles behind older ones.
     */
    private void initBgTiles() {
        StarsTileComponent tiledBg;
        for (float tileWidth = 0; tileWidth < WORLD_WIDTH; tileWidth += tiledBg.getWidth()) {
            tiledBg = Pools.obtain(StarsTileComponent.class);
            tiledBg.updateSkin();
            backgroundComponents.add(tiledBg);
            starsContainer.addActorAt(0, tiledBg);
            tiledBg.setY(starsContainer.getHeight());
            tiledBg.setX(tileWidth);
        }

        // The stack grows by the height of the theme's "pattern-1" region, whatever the tile
        // widths were.
        starsContainer.setHeight(starsContainer.getHeight() + assetsResolver.getThemeTexture("pattern-1").getRegionHeight());
    }

    /**
     * Places one planet at the top of the stack, then leaves a random gap of 20 to 50% of the
     * screen height, e.g. 160 to 400 for a height of 800.
     */
    private void initPlanets() {
        PlanetComponent planet;
        planet = Pools.obtain(PlanetComponent.class);
        planet.updateSkin();
        planetComponents.add(planet);
        planet.setY(planetsContainer.getHeight());
        planetsContainer.addActorAt(0, planet);
        planetsContainer.setHeight(planetsContainer.getHeight() + planet.getHeight() + MathUtils.random(WORLD_HEIGHT * 0.2f, WORLD_HEIGHT * 0.5f));
    }

    /**
     * Same as initPlanets() with a larger random gap of 50 to 80% of the screen height.
     */
    private void initClouds() {
        CloudComponent cloud;
        cloud = Pools.obtain(CloudComponent.class);
        cloud.updateSkin();
        cloudComponents.add(cloud);
        cloud.setY(cloudsContainer.getHeight());
        cloudsContainer.addActorAt(0, cloud);
        cloudsContainer.setHeight(cloudsContainer.getHeight() + cloud.getHeight() + MathUtils.random(WORLD_HEIGHT * 0.5f, WORLD_HEIGHT * 0.8f));
    }

    /**
     * Adds a mirrored pair: the right strip has scaleX -1 and x = WORLD_WIDTH, so it flips back
     * over the right edge. The stack grows by the strip height minus 2, so consecutive pairs
     * overlap by 2 units.
     */
    private void initEdges() {
        ScreenEdgeComponent leftEdge = Pools.obtain(ScreenEdgeComponent.class);
        leftEdge.updateSkin();
        leftEdge.setScaleX(1);
        leftEdge.setX(0);

        ScreenEdgeComponent rightEdge = Pools.obtain(ScreenEdgeComponent.class);
        rightEdge.updateSkin();
        rightEdge.setScaleX(-1);
        rightEdge.setX(WORLD_WIDTH);

        edgeComponents.add(leftEdge);
        edgeComponents.add(rightEdge);

        leftEdge.setY(edgeContainer.getHeight());
        rightEdge.setY(edgeContainer.getHeight());

        edgeContainer.addActorAt(0, leftEdge);
        edgeContainer.addActorAt(0, rightEdge);
        edgeContainer.setHeight(rightEdge.getHeight() + edgeContainer.getHeight() - 2);
    }

    /**
     * Screen-fixed layers go through staticBatch and game actors through super.draw() with the
     * moving camera; areEdgesOnTop decides whether the edge strips are drawn behind or over the
     * game actors. The batch stays open after either branch so the tutorial arrows can be drawn
     * over everything.
     */
    @Override
    public void draw() {
        debugRenderer.render(world, getCamera().combined);
        if (!assetsResolver.areEdgesOnTop) {
            staticBatch.begin();
            bg1.draw(staticBatch, 1.0f);
            edgeContainer.draw(staticBatch, 1f);
            starsContainer.draw(staticBatch, 1f);
            planetsContainer.draw(staticBatch, 1f);
            cloudsContainer.draw(staticBatch, 1f);
            staticBatch.end();
            super.draw();
            staticBatch.begin();
        } else {
            staticBatch.begin();
            bg1.draw(staticBatch, 1.0f);
            starsContainer.draw(staticBatch, 1f);
            planetsContainer.draw(staticBatch, 1f);
            cloudsContainer.draw(staticBatch, 1f);
            staticBatch.end();
            super.draw();
            staticBatch.begin();
            edgeContainer.draw(staticBatch, 1f);
        }

        if (rightEnabled) {
            rightArrowButton.draw(staticBatch, 1f);
        }

        if (leftEnabled) {
            leftArrowButton.setScaleX(-1);
            leftArrowButton.draw(staticBatch, 1f);
        }
        staticBatch.end();

    }

    /**
     * Plays the wall sound and places a template row from initEdgesRowVOs() just above the view.
     * It moves at once and is remembered for revive().
     */
    private void handleEdgeCollision(Boolean isRightEdge) {
        AudioResolver.getInstance().playSfx("collisionwall");
        RowComponent rowView = RowComponent.obtain();

        if (isRightEdge) {
            rowView.update(rightRowVO, step);
        } else {
            rowView.update(leftRowVO, step);
        }

        rowContainer.addActor(rowView);
        rowView.setY(camera.position.y + WORLD_HEIGHT / 2f);
        activeRows.add(rowView);
        edgeCollisionRow = rowView;

        rowView.startMoveItems();
    }

    /**
     * Saves the state so act() can restore it after resume().
     */
    @Override
    public void pause() {
        pausedState = state;
    }

    @Override
    public void resume() {
        // Forgets every held pointer so no finger counts as down after resuming.
        for (int i = 0; i < 5; i++) {
            touches.get(i).touchX = 0;
            touches.get(i).touchY = 0;
            touches.get(i).touched = false;
        }
        // A screenshot task still pending is rescheduled for 1 second from now.
        if (isGameOverTaskBegan) {
            isGameOverTaskBegan = false;
            gameOverTask.cancel();
            Timer.schedule(gameOverTask, 1.f);
        }
        setState(STATE_RESUMED);
    }

    /**
     * Does nothing, so the back key has no effect on this stage.
     */
    @Override
    protected void onBackKey() {
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * Casts the current screen to GameScreen, so it only works while that screen is showing.
     */
    private void showRevivePopup() {
        ((GameScreen) SpaceGame.instance.currentScreen).showRevive();
    }

    /**
     * Tells observers the run is over, then fades to the game-over screen in 0.1 seconds.
     */
    public void completeGame() {
        notificationDispatcher.notifyObservers(GAME_OVER);
        SpaceGame.instance.setScreen(GameOverScreen.class, ScreenTransitionFade.init(.1f));
    }

    /**
     * A theme change empties the row pool, removes every actor from the stage, refills each
     * background layer from height 0 for the new theme and rebuilds the background image and row
     * container. It then adds the game container and ship back; layer container positions are left
     * as they were.
     */
    @Override
    public void notify(Notification notification) {
        if (notification.id.equals(UserDataManager.BACKGROUND_SKIN_CHANGED)) {
            hasTiles = !UserDataManager.getInstance().getSelectedTheme().equals("theme4") && !UserDataManager.getInstance().getSelectedTheme().equals("theme3");
            hasPlanets = !UserDataManager.getInstance().getSelectedTheme().equals("theme4");

            Pools.get(RowComponent.class).clear();


            this.clear();

            starsContainer.clear();
            planetsContainer.clear();
            cloudsContainer.clear();
            edgeContainer.clear();

            edgeContainer.setHeight(0);
            cloudsContainer.setHeight(0);
            planetsContainer.setHeight(0);
            starsContainer.setHeight(0);

            while ((cloudsContainer.getHeight() + cloudsContainer.getY()) < WORLD_HEIGHT) {
                initClouds();
            }

            if (hasTiles) {
                while ((starsContainer.getHeight() + starsContainer.getY()) < WORLD_HEIGHT) {
                    initBgTiles();
                }
            }

            if (hasPlanets) {
                while ((planetsContainer.getHeight() + planetsContainer.getY()) < WORLD_HEIGHT) {
                    initPlanets();
                }
            }

            while ((edgeContainer.getHeight() + edgeContainer.getY()) < WORLD_HEIGHT) {
                initEdges();
            }

            bg1 = new Image(assetsResolver.getThemeTexture("bg"));
            bg1.setSize(WORLD_WIDTH, WORLD_HEIGHT);
            initRowContainer();
            this.addActor(gameContainer);
            gameContainer.addActor(spaceship);
        } else if (notification.id.equals(UserDataManager.CHARACTER_SKIN_CHANGED)) {
            spaceship.updateSkin(UserDataManager.getInstance().getSelectedSkin());
        } else if (notification.id.equals(UserDataManager.BEST_DISTANCE_UPDATED)) {
            bestScore = UserDataManager.getInstance().getBest();
        } else if (notification.id.equals("reviveEvent") || (notification.id.equals("videoCompleteEvent") && SpaceGame.instance.currentScreen instanceof GameScreen)) {
            revive();
        }
    }

    /**
     * Returns every pending and active row to the pool, then empties both lists and the template
     * queue.
     */
    public void destroyRows() {
        Iterator<RowComponent> iterator = chunks.iterator();
        RowComponent actor;

        while (iterator.hasNext()) {
            actor = iterator.next();
            RowComponent.freeRow(actor);
        }

        iterator = activeRows.iterator();

        while (iterator.hasNext()) {
            actor = iterator.next();
            RowComponent.freeRow(actor);
        }

        if (chunks != null) {
            chunks.clear();
        }

        if (activeRows != null) {
            activeRows.clear();
        }

        if (rowStack != null) {
            rowStack.clear();
        }
    }

    /**
     * Down position of one pointer, in screen pixels.
     */
    private class TouchInfo {
        public float touchX = 0;
        public float touchY = 0;
        public boolean touched = false;
    }

    /**
     * Timer tasks run off the render thread, so postRunnable moves the work to the render thread
     * where GL calls are allowed. It frees the previous screenshot, renders the current screen
     * into a new RGB888 frame buffer the size of the screen, switches to GAME_OVER and publishes
     * the texture. A run that has already used its revive ends; otherwise the revive popup is
     * shown.
     */
    private class ShowGameOverScreenTask extends Timer.Task {

        @Override
        public void run() {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (GameOverStage.gameOverScreenShot != null) {
                        GameOverStage.gameOverScreenShot.dispose();
                        currFbo.dispose();
                    }

                    isGameOverTaskBegan = false;

                    currFbo = new FrameBuffer(Pixmap.Format.RGB888, getViewport().getScreenWidth(), getViewport().getScreenHeight(), false);
                    currFbo.begin();
                    SpaceGame.instance.currentScreen.render(Gdx.graphics.getDeltaTime());
                    currFbo.end();
                    setState(STATE_GAME_OVER);
                    GameOverStage.gameOverScreenShot = currFbo.getColorBufferTexture();
                    if (GameManager.getInstance().isReviveState()) {
                        GameManager.getInstance().setReviveState(false);
                        completeGame();
                    } else {
                        showRevivePopup();
                    }
                }
            });
        }
    }

    /**
     * Clears rightEnabled, which stops draw() from showing the right arrow.
     */
    private class RightButtonClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            rightEnabled = false;

        }
    }

    /**
     * Clears leftEnabled, which stops draw() from showing the left arrow.
     */
    private class LeftButtonClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            leftEnabled = false;
        }
    }

    /**
     * Runs 1.5 seconds after a left wall hit and allows the next hit on that side to spawn a row.
     */
    private class EdgeLeftItemTimer extends Timer.Task {

        @Override
        public void run() {
            allowAddLeftItem = true;

        }
    }

    /**
     * Runs 1.5 seconds after a right wall hit and allows the next hit on that side to spawn a row.
     */
    private class EdgeRightItemTimer extends Timer.Task {

        @Override
        public void run() {
            allowAddRightItem = true;
        }
    }

}
