/*
 * Collectable big coin that pairs a looping Spine animation with a circular Box2D dynamic body. On
 * the first act it creates or reuses its body and places it at the actor's stage position. Each
 * frame it copies the body's angle onto the skeleton's root bone and the body's position back onto
 * the actor. smashItem switches drawing from the skeleton to a collect particle and plays a fixed
 * sound. reset clears that state and restarts the animation.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.stage.GameStage;

public class BigCoinItem extends SpaceItemBase {

    private static int instanceNumber = 0;

    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    private final Skeleton skeleton;
    private final AnimationState state;
    private final ParticleEffect smashParticle;

    public BigCoinItem() {
        super(SpaceItemBase.BIG_COIN);

        skeletonRenderer.setPremultipliedAlpha(false);
        SkeletonData skeletonData = assetsResolver.bigCoinSkeletonData;
        skeleton = new Skeleton(skeletonData);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "animation", true);
        // The particle effect is fetched once and restarted on each smash.
        smashParticle = AssetsResolver.getInstance().getParticleEffect("coin-collect", true);

        // Square size; the circle radius in createFixtures is derived from this height, so
        // createFixtures must come after it.
        setSize(GameStage.WORLD_WIDTH * 0.1f, GameStage.WORLD_WIDTH * 0.1f);

        createFixtures();
    }

    @Override
    public void smashItem() {
        // From now on draw shows the particle in place of the skeleton, until reset clears the
        // flag.
        isSmashed = true;
        smashParticle.reset();
        smashParticle.start();
        // The particle is placed 1.3 coin heights above the coin's y.
        smashParticle.setPosition(getX(), getY() + getHeight() * 1.3f);

        audioResolver.playSfx("coin-smash", MathUtils.random(0.8f, 1.2f));
    }

    /**
     * Nothing to change, because the skeleton is fixed at construction.
     */
    @Override
    public void updateSkin() {

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        state.apply(skeleton);
        skeleton.setPosition(getX(), getY());
        skeleton.updateWorldTransform();
        // The skeleton is still posed every frame, but only one of particle or skeleton is drawn.
        if (isSmashed) {
            smashParticle.draw(batch);
        } else {
            skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        }
    }

    @Override
    public void initSFX() {
        // All mapped paths are empty; the audible smash comes from the fixed "coin-smash" in
        // smashItem.
        audioSFXMapper.put("skin1", "");
        audioSFXMapper.put("skin2", "");
        audioSFXMapper.put("skin3", "");

        audioSmashSFXMapper.put("skin1", "");
        audioSmashSFXMapper.put("skin2", "");
        audioSmashSFXMapper.put("skin3", "");
    }

    @Override
    public void act(float delta) {
        if (!isCreated) {
            if (body == null) {
                body = GameStage.world.createBody(groundBodyDef);
                body.setUserData(this);
                body.createFixture(groundFixture);
            }
            // Unlike the body creation just above, activation runs on every creation, so a reused
            // body takes part in physics again.
            body.setActive(true);
            isCreated = true;

            // The item must sit two groups deep; the summed offsets give the stage position in
            // pixels, divided into meters for Box2D.
            float xBody = (getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
            float yBody = (getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;

            body.setTransform(xBody, yBody, 0);
        }
        super.act(delta);
        if (body != null) {
            // Box2D angles are in radians, while the bone rotation takes degrees.
            skeleton.getRootBone().setRotation((float) Math.toDegrees(body.getAngle()));
            Vector2 coords = new Vector2(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
            coords.x -= (getParent().getX() + getParent().getParent().getX());
            coords.y -= (getParent().getY() + getParent().getParent().getY());
            setPosition(coords.x, coords.y);
        }
        // The particle advances by the frame's graphics delta rather than the actor delta passed
        // in.
        smashParticle.update(Gdx.graphics.getDeltaTime());
        state.update(delta);
    }

    @Override
    public void createFixtures() {
        groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.DynamicBody;
        CircleShape shape = new CircleShape();
        // Radius is half the height in meters, e.g. a height of 40 pixels at a ratio of 100 gives
        // 0.2.
        shape.setRadius(getHeight() / 2 / GameStage.PIXELS_TO_METERS);

        groundFixture = new FixtureDef();
        groundFixture.shape = shape;
        // Zero density gives the dynamic body no mass from this fixture.
        groundFixture.density = 0;

        // Category 16 with mask 1: it only collides with category 1 fixtures whose mask includes
        // 16.
        groundFixture.filter.categoryBits = 16;
        groundFixture.filter.maskBits = 1;
    }

    @Override
    public void reset() {
        // Calls the base class's smashItem, not this class's, so no particle or coin sound is
        // triggered.
        super.smashItem();
        isSmashed = false;
        setPosition(0, 0);
        skeleton.setPosition(0, 0);
        // Restarts the looping animation from its start for the next use.
        state.setAnimation(0, "animation", true);
    }
}
