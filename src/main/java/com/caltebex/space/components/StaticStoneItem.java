/*
 * Round obstacle that plays a looping Spine animation and follows a Box2D circle body. The
 * constructor prepares the body and fixture definitions, but the body is created on the first act,
 * once the actor has a parent and grandparent, and is then placed at the actor's absolute
 * position. Each later act copies the body's position and angle back to the actor and skeleton.
 * reset detaches the actor and passes cleanup to destroyItem.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.stage.GameStage;

/**
 * Class representing static stone item
 */
public class StaticStoneItem extends SpaceItemBase {

    private static int instanceNumber = 0;

    private boolean isInitialized;
    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();

    private Skeleton skeleton;
    private AnimationState state;

    public StaticStoneItem() {
        // STATIC_STONE (64) matches the fixture category set in createFixtures().
        super(SpaceItemBase.STATIC_STONE);

        skeletonRenderer.setPremultipliedAlpha(false);

        SkeletonData skeletonData = assetsResolver.staticStoneSkeletonData;
        skeleton = new Skeleton(skeletonData);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);

        state.setAnimation(0, "animation", true);

        // Each instance gets its own playback rate in [0.5, 1.0), so neighbouring stones animate
        // out of step.
        state.setTimeScale((float) Math.random() * 0.5f + 0.5f);

        // Must precede createFixtures, whose circle radius is half this height.
        setSize(GameStage.WORLD_WIDTH * 0.14f, GameStage.WORLD_WIDTH * 0.14f);

        createFixtures();
    }

    /**
     * Only theme2 maps to a smash sound; it is played with a random factor between 0.8 and 1.2.
     */
    @Override
    public void smashItem() {
        if (audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()) != null &&
                !audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()).equals("")) {
            audioResolver.playSfx(audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()), MathUtils.random
                    (0.8f, 1.2f));

        }
    }

    /**
     * The theme name doubles as the skin name; fixtures are left as they were, and a new random
     * rate is drawn.
     */
    @Override
    public void updateSkin() {
        SkeletonData skeletonData = assetsResolver.staticStoneSkeletonData;
        skeleton = new Skeleton(skeletonData);
        skeleton.setSkin(UserDataManager.getInstance().getSelectedTheme());

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);

        state.setAnimation(0, "animation", true);

        state.setTimeScale((float) Math.random() * 0.5f + 0.5f);
    }

    /**
     * Pose is applied at draw time from the position act last set; the batch must be a
     * PolygonSpriteBatch.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        state.apply(skeleton);
        skeleton.setPosition(getX(), getY());
        skeleton.updateWorldTransform();

        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    public void initSFX() {
        audioSFXMapper.put("theme1", "");
        audioSFXMapper.put("theme2", "");
        audioSFXMapper.put("theme3", "");
        audioSFXMapper.put("theme4", "");

        audioSmashSFXMapper.put("theme1", "");
        audioSmashSFXMapper.put("theme2", "theme2/staticstone-smash-theme2");
        audioSmashSFXMapper.put("theme3", "");
        audioSmashSFXMapper.put("theme4", "");
    }

    @Override
    public void act(float delta) {
        // The body is created only if none exists yet, so later passes reuse it with its fixture;
        // activation, the theme3 rotation lock and placement rerun whenever isCreated is false.
        if (!isCreated) {
            if (body == null) {
                body = GameStage.world.createBody(groundBodyDef);
                body.setUserData(this);
                body.createFixture(groundFixture);
            }

            body.setAwake(true);
            body.setActive(true);

            if (UserDataManager.getInstance().getSelectedTheme().equals("theme3")) {
                body.setFixedRotation(true);
            } else {
                body.setFixedRotation(false);
            }

            isCreated = true;

            float xBody = (getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
            float yBody = (getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;

            body.setTransform(xBody, yBody, 0f);
        }

        super.act(delta);

        // Unlike the ship, y here removes both ancestor offsets; the skeleton turns with the body,
        // whose angle is in radians.
        if (body != null) {
            skeleton.getRootBone().setRotation((float) Math.toDegrees(body.getAngle()));

            coords.set(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
            coords.x -= getParent().getX() + getParent().getParent().getX();
            coords.y -= getParent().getY() + getParent().getParent().getY();

            setPosition(coords.x, coords.y);
        }

        state.update(delta);
    }

    @Override
    public void createFixtures() {
        groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.DynamicBody;

        CircleShape shape = new CircleShape();
        shape.setRadius(getHeight() / 2 / GameStage.PIXELS_TO_METERS);

        groundFixture = new FixtureDef();
        groundFixture.restitution = 0.1f;
        groundFixture.friction = 0.7f;
        groundFixture.density = 20f;
        groundFixture.shape = shape;
        groundFixture.filter.categoryBits = 64;
        groundFixture.filter.maskBits = 577;
    }

    /**
     * Positions are zeroed before the actor leaves its parent and destroyItem runs.
     */
    @Override
    public void reset() {
        setPosition(0f, 0f);
        skeleton.setPosition(0f, 0f);

        remove();
        destroyItem();
    }
}
