/*
 * Player ship actor that pairs a Spine skeleton for drawing with a Box2D body for movement and
 * collisions. start or revive arms the ship by adding a fixture and setting isStarted. Each act
 * then places the body once, copies its position back into the actor and a column, runs the spawn
 * delay, the invulnerability timer and the speed ramp-up, turns the nose according to ballState,
 * and sets velocity along that angle. rotateLeft, rotateRight and setIdle only change ballState
 * for act to consume. smashItem or smashItemImmediately end the run through stop, which queues the
 * body in GameStage.DESTROYED_BODIES, swaps in the crash effect and sets STATE_COLLAPSED, after
 * which draw shows only the explosion.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.utils.AudioResolver;

/**
 * Class representing the main character
 */
public class Spaceship extends Group {

    /**
     * Values for ballState: the two swipes make act turn the nose until it holds at about ±49
     * degrees, REVERT_DIRECTION turns it back to zero and then drops to IDLE, and COLLAPSED stops
     * position syncing and draws only the crash effect.
     */
    public static final int STATE_SWIPE_LEFT = -1;
    public static final int STATE_SWIPE_RIGHT = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_COLLAPSED = 2;
    public static final int STATE_REVERT_DIRECTION = 3;
    /**
     * Skin name to arrive sound path, played by start and revive; loop paths in the next map are
     * started by act and stopped by stop.
     */
    protected ObjectMap<String, String> audioSFXMapper = new ObjectMap<String, String>();
    protected ObjectMap<String, String> audioLoopSFXMapper = new ObjectMap<String, String>();
    /**
     * Nose angle in radians captured by stop, so draw can keep the crash effect at the nose tip.
     */
    private float angleBeforCollapse;
    /**
     * Degrees the nose turns per frame in act.
     */
    private float rotationStep = 3.5f;
    /**
     * Keeps the loop sound to one start per run, set once the speed ramp-up is over.
     */
    private boolean isLoopSoundStarted = false;
    private int ballState;
    /**
     * Cleared by start and revive so the next act moves the body to the actor's position exactly
     * once.
     */
    private boolean isCreated;
    /**
     * Until start or revive sets this, act only advances the animation.
     */
    private boolean isStarted = false;
    private final AssetsResolver assetsResolver = AssetsResolver.getInstance();
    private final AudioResolver audioResolver = AudioResolver.getInstance();
    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    private AnimationState state;
    private Skeleton skeleton;
    /**
     * Seconds counted after the spawn delay; at 2 s the fixture switches to vulnurableFilter.
     */
    private float currentTime;
    /**
     * Scratch vector reused by act and stop for body-to-actor conversion.
     */
    private Vector2 coords;
    private boolean isVulnurable;
    private FinishBoostTask gameOverTask;
    /**
     * Column 1 to 3 derived in act from the ship's x; 2 is the middle.
     */
    private int column;
    private ParticleEffect moveEffect;
    private ParticleEffect reviveParticle;
    /**
     * Seconds since revive; below 0.5 the ship is hidden and frozen. start sets it to 1 to skip
     * the delay.
     */
    private float reviveTime;
    /**
     * Effect draw shows: the tail (null for skins without one) or, after stop, the crash effect.
     */
    private ParticleEffect currentEffect;
    /**
     * Box2D filters need each fixture's mask to contain the other's category: category 0x0001 lies
     * in the stone mask 577, so stones hit a vulnerable ship, while 0x0016 shares no bit with 577,
     * so stones pass through.
     */
    private final Filter vulnurableFilter;
    private final Filter unvulnurableFilter;
    private BodyDef groundBodyDef;
    private FixtureDef groundFixture;
    private Body body;
    private ParticleEffect crashEffect;
    private boolean isCollapsed;
    private boolean isImmediatelyCollapsed;
    /**
     * maxSpeed caps increaseSpeed, startSpeed ends the per-frame startAcceleration ramp,
     * beginingSpeed is restored by the constructor and stop, and acceleration is what each
     * increaseSpeed call adds.
     */
    private final float maxSpeed;
    private final float startSpeed;
    private float beginingSpeed;
    private float startAcceleration;
    private float currentSpeed;
    private float acceleration;

    public Spaceship(float speed, float acceleration, float maxSpeed, float beginningSpeed, float beginningAcceleration) {
        skeletonRenderer.setPremultipliedAlpha(false);

        // Above 0.5, so draw shows the skeleton without a spawn delay.
        reviveTime = 1f;

        this.maxSpeed = maxSpeed;
        this.startSpeed = speed;
        this.beginingSpeed = beginningSpeed;
        this.startAcceleration = beginningAcceleration;

        currentSpeed = this.beginingSpeed;
        this.acceleration = acceleration;

        // Must precede createBody, whose polygon vertices are fractions of this width and height.
        setSize(GameStage.WORLD_WIDTH * 0.12f, GameStage.WORLD_WIDTH * 0.16f);

        initParticles();

        setX(GameStage.WORLD_WIDTH / 2);

        column = 2;
        gameOverTask = new FinishBoostTask();

        initMainBall();
        // Null here for skins 2, 3, 5, 6 and 8, which get no tail effect.
        currentEffect = moveEffect;

        skeleton.setPosition(getX(), getY());

        state.setAnimation(0, "idle", true);
        skeleton.getRootBone().setRotation(0);

        skeleton.setSkin(UserDataManager.getInstance().getSelectedSkin());

        vulnurableFilter = new Filter();
        vulnurableFilter.categoryBits = 0x0001;
        vulnurableFilter.maskBits = -1;

        unvulnurableFilter = new Filter();
        unvulnurableFilter.categoryBits = 0x0016;
        unvulnurableFilter.maskBits = -1;

        isCollapsed = false;

        // The body starts with no fixture; start or revive adds one from groundFixture.
        createBody();

        initSFX();
    }

    /**
     * Skins 5, 6, 7 and 9 reuse the skin1 files. Loop paths are checked with
     * assetsResolver.getSound before being played or stopped; arrive paths go to playSfx
     * unchecked.
     */
    public void initSFX() {
        audioSFXMapper.put("skin1", "skin1/spaceship-arrive-skin1");
        audioSFXMapper.put("skin2", "skin2/spaceship-arrive-skin2");
        audioSFXMapper.put("skin3", "");
        audioSFXMapper.put("skin4", "skin4/spaceship-arrive-skin4");
        audioSFXMapper.put("skin5", "skin1/spaceship-arrive-skin1");
        audioSFXMapper.put("skin6", "skin1/spaceship-arrive-skin1");
        audioSFXMapper.put("skin7", "skin1/spaceship-arrive-skin1");
        audioSFXMapper.put("skin8", "");
        audioSFXMapper.put("skin9", "skin1/spaceship-arrive-skin1");

        audioLoopSFXMapper.put("skin1", "skin1/spaceship-loop-skin1");
        audioLoopSFXMapper.put("skin2", "skin2/spaceship-loop-skin2");
        audioLoopSFXMapper.put("skin3", "");
        audioLoopSFXMapper.put("skin4", "skin4/spaceship-loop-skin4");
        audioLoopSFXMapper.put("skin5", "skin1/spaceship-loop-skin1");
        audioLoopSFXMapper.put("skin6", "skin1/spaceship-loop-skin1");
        audioLoopSFXMapper.put("skin7", "skin1/spaceship-loop-skin1");
        audioLoopSFXMapper.put("skin8", "");
        audioLoopSFXMapper.put("skin9", "skin1/spaceship-loop-skin1");
    }

    /**
     * Records intent only; act turns the nose clockwise (negative degrees) by rotationStep per
     * frame, holding at -49.
     */
    public void rotateRight() {
        ballState = STATE_SWIPE_RIGHT;
    }

    /**
     * Records intent only; act turns the nose counter-clockwise by rotationStep per frame, holding
     * at 49.
     */
    public void rotateLeft() {
        ballState = STATE_SWIPE_LEFT;
    }

    /**
     * The 1.2 time scale plays every Spine animation 20% faster.
     */
    private void initMainBall() {
        SkeletonData skeletonData = assetsResolver.mainBallSkeletonData;
        skeleton = new Skeleton(skeletonData);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setTimeScale(1.2f);

        coords = new Vector2();
    }

    /**
     * Skins 2, 3, 5, 6 and 8 leave moveEffect untouched (null at construction and after
     * updateSkin), and draw's null check then skips the tail. The tail is scaled to 70%; the
     * revive effect is shared, while the explosion name follows the selected skin.
     */
    private void initParticles() {
        if (!UserDataManager.getInstance().getSelectedSkin().equals("skin6")
                && !UserDataManager.getInstance().getSelectedSkin().equals("skin5")
                && !UserDataManager.getInstance().getSelectedSkin().equals("skin8")
                && !UserDataManager.getInstance().getSelectedSkin().equals("skin2")
                && !UserDataManager.getInstance().getSelectedSkin().equals("skin3")) {
            moveEffect = assetsResolver.getParticleEffect("tail-" + UserDataManager.getInstance().getSelectedSkin());
            moveEffect.scaleEffect(0.7f);
            currentEffect = moveEffect;
            currentEffect.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        }

        reviveParticle = assetsResolver.getParticleEffect("revive", true);
        crashEffect = assetsResolver.getParticleEffect("explosion-" + UserDataManager.getInstance().getSelectedSkin());
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    /**
     * Resets the root bone to upright; the direction argument does not change the result.
     */
    public void idleRotation(Boolean isRightDirection) {
        skeleton.getRootBone().setRotation(0);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The animation advances every frame, even before start.
        state.update(delta);

        if (isStarted) {
            // First frame after start or revive: the body goes to the actor's absolute position,
            // the sum of actor, parent and grandparent offsets divided by PIXELS_TO_METERS, so the
            // actor needs both ancestors here.
            if (!isCreated) {
                skeleton.getRootBone().setRotation(0);

                isCreated = true;
                float xBody = (getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
                float yBody = (getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;
                body.setTransform(xBody, yBody, 0);
            }

            // The body drives the actor: metres are converted back to pixels and ancestor offsets
            // subtracted, with y removing only the parent's offset. For the column, x at
            // SCREEN_OFFSET_X gives 0 and column 1, x at the world centre gives 1.5, truncated to
            // 1, and column 2, and x at the right offset gives 3, clamped to 2, and column 3.
            // Skipped once collapsed, so the actor stays where stop put it.
            if (ballState != STATE_COLLAPSED) {
                coords.set(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
                coords.x -= getParent().getX() + getParent().getParent().getX();
                coords.y -= getParent().getY();
                setPosition(coords.x, coords.y);
                // The play area between the screen offsets is three columns wide.
                changePosition(1 + MathUtils.clamp((int) ((coords.x - GameStage.SCREEN_OFFSET_X) * 3 / (GameStage.WORLD_WIDTH - 2 * GameStage.SCREEN_OFFSET_X)), 0, 2));
            }

            // The revive particle advances only here, while started; draw only renders it.
            reviveParticle.update(delta);

            // Spawn delay: for 0.5 s after revive only reviveTime grows, so the body keeps the
            // zero velocity revive set, the nose cannot turn and draw hides the ship.
            if (reviveTime < 0.5f) {
                reviveTime += delta;
            } else {
                // After the delay, two seconds of grace are counted; then the fixture filter
                // switches once, guarded by isVulnurable.
                if (currentTime < 2f) {
                    currentTime += delta;
                } else if (!isVulnurable) {
                    isVulnurable = true;

                    if (body.getFixtureList().size != 0) {
                        body.getFixtureList().first().setFilterData(vulnurableFilter);
                    }
                }

                // Ramp-up adds startAcceleration per frame, not scaled by delta, while speed is at
                // most startSpeed. For example, with startSpeed 10 and startAcceleration 2, speed
                // goes from 0 to 12 in six frames, and the next frame starts the loop sound.
                if (currentSpeed <= startSpeed) {
                    currentSpeed += startAcceleration;
                } else if (!isLoopSoundStarted) {
                    isLoopSoundStarted = true;

                    final String audioLoop = audioLoopSFXMapper.get(UserDataManager.getInstance().getSelectedSkin());

                    if (assetsResolver.getSound(audioLoop) != null) {
                        audioResolver.playLoopSfx(audioLoop);
                    }
                }

                // Read before this frame's turn; the setTransform calls and the velocity use it,
                // so the body's angle trails the skeleton by one step.
                final float angle = skeleton.getRootBone().getRotation();

                switch (ballState) {
                    case STATE_SWIPE_LEFT:
                        // From 0 the nose reaches 49 after 14 steps; 52.5 fails the < 50 test, so
                        // it holds there.
                        if (rotationStep + angle < 50) {
                            skeleton.getRootBone().setRotation(rotationStep + angle);
                            body.setTransform(body.getPosition().x, body.getPosition().y, (float) Math.toRadians(angle));
                        } else {
                            skeleton.getRootBone().setRotation(angle);
                        }

                        break;
                    case STATE_SWIPE_RIGHT:
                        if (angle - rotationStep > -50) {
                            skeleton.getRootBone().setRotation(angle - rotationStep);
                            body.setTransform(body.getPosition().x, body.getPosition().y, (float) Math.toRadians(angle));
                        } else {
                            skeleton.getRootBone().setRotation(angle);
                        }

                        break;
                    // Steps toward zero and snaps inside (-7, 7). From 49: 45.5, ..., 10.5, 7 (not
                    // inside), 3.5, then snap to 0 and IDLE. An exact 0 first moves to -3.5, then
                    // snaps back.
                    case STATE_REVERT_DIRECTION:
                        if (skeleton.getRootBone().getRotation() < 0) {
                            skeleton.getRootBone().setRotation(skeleton.getRootBone().getRotation() + rotationStep);
                            body.setTransform(body.getPosition().x, body.getPosition().y, (float) Math.toRadians(angle));
                        } else {
                            skeleton.getRootBone().setRotation(skeleton.getRootBone().getRotation() - rotationStep);
                            body.setTransform(body.getPosition().x, body.getPosition().y, (float) Math.toRadians(angle));
                        }

                        if (skeleton.getRootBone().getRotation() != 0 && skeleton.getRootBone().getRotation() > -7
                                && skeleton.getRootBone().getRotation() < 7) {
                            skeleton.getRootBone().setRotation(0);
                            body.setTransform(body.getPosition().x, body.getPosition().y, (float) Math.toRadians(0));
                            ballState = STATE_IDLE;
                        }
                }

                // Velocity follows the nose: angle 0 is straight up and positive angles lean left.
                // With angle 30 and speed 100 it is (-50, 86.6) pixels per second, divided by
                // PIXELS_TO_METERS for Box2D.
                if (!isCollapsed) {
                    body.setLinearVelocity(-(float) Math.sin(Math.toRadians(angle)) * currentSpeed / GameStage.PIXELS_TO_METERS, (float) Math.cos(Math.toRadians(angle)) * currentSpeed / GameStage.PIXELS_TO_METERS);
                } else if (!isImmediatelyCollapsed) {
                    skeleton.getRootBone().setRotation(body.getLinearVelocity().angle() - 90f);
                }
            }
        }
    }

    /**
     * Fixed rotation keeps physics from turning the body; only act's setTransform calls set its
     * angle.
     */
    private void createBody() {
        groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.DynamicBody;
        groundBodyDef.fixedRotation = true;
        groundBodyDef.position.x = (GameStage.WORLD_WIDTH / 2) / GameStage.PIXELS_TO_METERS;

        // Seven-point convex outline in metres around the body origin at the ship's base: narrow
        // bottom edge, widest at 30% height, tip at 90% height.
        Vector2[] vertexArray = {
                new Vector2(-getWidth() * 0.15f / GameStage.PIXELS_TO_METERS, 0f),
                new Vector2(getWidth() * 0.15f / GameStage.PIXELS_TO_METERS, 0),
                new Vector2(getWidth() * 0.4f / GameStage.PIXELS_TO_METERS, getHeight() * 0.3f / GameStage.PIXELS_TO_METERS),
                new Vector2(getWidth() * 0.3f / GameStage.PIXELS_TO_METERS, getHeight() * 0.65f / GameStage.PIXELS_TO_METERS),
                new Vector2(0, getHeight() * 0.9f / GameStage.PIXELS_TO_METERS),
                new Vector2(-getWidth() * 0.3f / GameStage.PIXELS_TO_METERS, getHeight() * 0.65f / GameStage.PIXELS_TO_METERS),
                new Vector2(-getWidth() * 0.4f / GameStage.PIXELS_TO_METERS, getHeight() * 0.3f / GameStage.PIXELS_TO_METERS)};

        PolygonShape shape = new PolygonShape();
        shape.set(vertexArray);

        groundFixture = new FixtureDef();
        groundFixture.density = 3f;
        groundFixture.restitution = 0.5f;
        groundFixture.shape = shape;
        // Filter used by a fixture from start until the grace period ends: the stone category 64
        // is outside mask 0x0006, so stones do not hit it.
        groundFixture.filter.categoryBits = 0x0016;
        groundFixture.filter.maskBits = 0x0006;

        body = GameStage.world.createBody(groundBodyDef);
    }

    /**
     * Vertical velocity only, in pixels per second; negative while moving down.
     */
    public float getSpeed() {
        return body.getLinearVelocity().y * GameStage.PIXELS_TO_METERS;
    }

    /**
     * The Spine pose is applied here rather than in act; the batch must be a PolygonSpriteBatch
     * for the renderer cast.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        state.apply(skeleton);
        skeleton.updateWorldTransform();

        switch (ballState) {
            case STATE_SWIPE_LEFT:
            case STATE_SWIPE_RIGHT:
            case STATE_IDLE:
            case STATE_REVERT_DIRECTION:
                // The tail is updated with the frame delta here in draw, and only after the spawn
                // delay once started.
                if (currentEffect != null && reviveTime > 0.5f && isStarted) {
                    currentEffect.setPosition(getX(), getY() + getHeight() * 0f);

                    currentEffect.update(Gdx.graphics.getDeltaTime());
                    currentEffect.draw(batch);
                }

                if (reviveTime > 0.5f) {
                    skeleton.setPosition(getX(), getY());
                    skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
                }

                break;
            case STATE_COLLAPSED:
                // The crash effect sits at the nose tip, one height along the heading stored by
                // stop: at angle 0 it is (x, y + height), at 90 degrees (x - height, y).
                currentEffect.setPosition(getX() - (((float) Math.sin(angleBeforCollapse)) * getHeight()), getY() + getHeight() * (float) Math.cos(angleBeforCollapse));
                currentEffect.update(Gdx.graphics.getDeltaTime());
                currentEffect.draw(batch);
                break;
        }

        // Drawn until the effect finishes its run.
        if (!reviveParticle.isComplete()) {
            reviveParticle.setPosition(getX(), getY() + getHeight() / 2f);
            reviveParticle.draw(batch);
        }
    }

    private void changePosition(int position) {
        column = position;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Velocity updates stop at once and stop runs 0.3 s later via gameOverTask. A repeated call
     * cancels the pending task first, so the delay restarts from the latest smash.
     */
    public void smashItem() {
        isCollapsed = true;

        if (gameOverTask.isScheduled()) {
            gameOverTask.cancel();
        }

        Timer.schedule(gameOverTask, .3f);
    }

    /**
     * Cancels any pending delayed stop before stopping now; isImmediatelyCollapsed keeps act from
     * turning the nose toward the velocity.
     */
    public void smashItemImmediately() {
        if (gameOverTask.isScheduled()) {
            gameOverTask.cancel();
        }

        isCollapsed = true;
        isImmediatelyCollapsed = true;
        stop();
    }

    public Boolean isCollapsed() {
        return isCollapsed;
    }

    /**
     * Ends the run: queues the body for destruction, restores beginingSpeed and, through the lone
     * default branch that runs for every state, switches to the crash effect, records the nose
     * angle, syncs the actor to the body one last time (act stops syncing once COLLAPSED), stops
     * the skin's loop sound and plays the skin1 smash sound.
     */
    public void stop() {
        GameStage.DESTROYED_BODIES.add(body);

        currentSpeed = beginingSpeed;

        switch (ballState) {
            default:
                currentEffect = crashEffect;
                currentEffect.reset();
                currentEffect.setPosition(getX(), getY() + getHeight() * 1f);

                angleBeforCollapse = (float) Math.toRadians(skeleton.getRootBone().getRotation());

                coords.set(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
                coords.x -= getParent().getX() + getParent().getParent().getX();
                coords.y -= getParent().getY();

                setPosition(coords.x, coords.y);

                ballState = STATE_COLLAPSED;

                final String audioLoop = audioLoopSFXMapper.get(UserDataManager.getInstance().getSelectedSkin());

                if (assetsResolver.getSound(audioLoop) != null) {
                    audioResolver.stopLoopSfx(audioLoop);
                }

                audioResolver.playSfx("skin1/spaceship-smash-skin1");
        }
    }

    public void increaseSpeed() {
        if (currentSpeed < maxSpeed) {
            currentSpeed += acceleration;
        }
    }

    /**
     * Respawn with the hidden 0.5 s delay and revive particle: timers and speed reset, a new
     * fixture is added and given unvulnurableFilter, and isCreated = false lets the next act place
     * the body.
     */
    public void revive() {
        currentTime = 0f;
        reviveTime = 0f;
        isVulnurable = false;

        currentSpeed = 0f;

        body.setLinearVelocity(0f, 0f);
        body.setUserData(this);
        body.setActive(true);
        body.setAwake(true);
        body.createFixture(groundFixture);

        if (body.getFixtureList().size != 0) {
            body.getFixtureList().first().setFilterData(unvulnurableFilter);
        }

        skeleton.getRootBone().setRotation(0);

        ballState = STATE_IDLE;
        isStarted = true;
        isCreated = false;

        currentEffect = moveEffect;

        if (moveEffect != null) {
            moveEffect.reset();
        }

        reviveParticle.reset();
        reviveParticle.start();

        isCollapsed = false;
        isImmediatelyCollapsed = false;
        isLoopSoundStarted = false;

        audioResolver.playSfx(audioSFXMapper.get(UserDataManager.getInstance().getSelectedSkin()));
    }

    /**
     * Like revive but with no spawn delay, no revive particle and no filter swap, so the fixture
     * keeps groundFixture's own filter until the grace period ends. The tail is also started here,
     * not only reset.
     */
    public void start() {
        currentTime = 0f;
        reviveTime = 1f;
        isVulnurable = false;

        currentSpeed = 0f;

        body.setActive(true);
        body.setAwake(true);
        body.setLinearVelocity(0f, 0f);
        body.setUserData(this);
        body.createFixture(groundFixture);

        skeleton.getRootBone().setRotation(0);

        ballState = STATE_IDLE;
        isStarted = true;
        isCreated = false;

        currentEffect = moveEffect;

        if (currentEffect != null) {
            moveEffect.reset();
            currentEffect.start();
        }

        isCollapsed = false;
        isImmediatelyCollapsed = false;
        isLoopSoundStarted = false;

        audioResolver.playSfx(audioSFXMapper.get(UserDataManager.getInstance().getSelectedSkin()));
    }

    /**
     * Not idle at once: act returns the nose to 0 and then sets STATE_IDLE.
     */
    public void setIdle() {
        ballState = STATE_REVERT_DIRECTION;
    }

    public Body getBody() {
        return body;
    }

    /**
     * Discards both effects and rebuilds the skeleton and animation state with the given skin.
     * initParticles reloads the effects from the skin stored in UserDataManager, not from
     * characterSkin; currentEffect is repointed there only when a tail loads, otherwise by start
     * or revive.
     */
    public void updateSkin(String characterSkin) {
        if (moveEffect != null) {
            moveEffect.dispose();
            moveEffect = null;
        }

        crashEffect.dispose();
        crashEffect = null;

        SkeletonData skeletonData = assetsResolver.mainBallSkeletonData;
        skeleton = new Skeleton(skeletonData);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setTimeScale(1.2f);
        state.setAnimation(0, "idle", true);
        skeleton.getRootBone().setRotation(0);

        skeleton.setSkin(characterSkin);

        initParticles();
    }

    public boolean isVulnurable() {
        return isVulnurable;
    }

    /**
     * One reused instance, which lets smashItem check isScheduled and cancel it before
     * rescheduling.
     */
    private class FinishBoostTask extends Timer.Task {
        @Override
        public void run() {
            Spaceship.this.stop();
        }
    }
}
