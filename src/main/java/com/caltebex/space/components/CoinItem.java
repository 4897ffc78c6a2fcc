/*
 * A collectible coin actor that plays a looping Spine animation, carries a circular dynamic Box2D
 * body and swaps to a collect particle once smashed. The constructor builds the skeleton and the
 * fixture definition. The first act call creates or reuses the body and places it at the actor's
 * stage position. Every later act copies the body's position and angle back onto the actor and
 * skeleton. draw renders the skeleton until smashItem sets isSmashed, then renders only the
 * particle, and reset clears the flag so the same instance can be shown again.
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

public class CoinItem extends SpaceItemBase {

    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    private final Skeleton skeleton;
    private final AnimationState state;

    private static int instanceNumber = 0;

    /**
     * Collect effect; it is drawn instead of the skeleton once the coin is smashed, and it is
     * positioned in smashItem rather than every frame.
     */
    private final ParticleEffect smashParticle;

    public CoinItem() {
        super(SpaceItemBase.COIN);
        skeletonRenderer.setPremultipliedAlpha(false);
        SkeletonData skeletonData = assetsResolver.coinSkeletonData;
        skeleton = new Skeleton(skeletonData);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "animation", true);

        smashParticle = AssetsResolver.getInstance().getParticleEffect("coin-collect",true);

        // Size must be set before createFixtures, because the circle radius is taken from
        // getHeight().
        setSize( GameStage.WORLD_WIDTH * 0.07f, GameStage.WORLD_WIDTH * 0.07f);
        createFixtures();
    }

    @Override
    public void smashItem() {
        isSmashed = true;

        smashParticle.reset();
        smashParticle.start();
        // The effect is placed at the coin's left edge, one and a half coin heights above its
        // bottom, and keeps that spot until the next smash.
        smashParticle.setPosition(getX(), getY() + getHeight() * 1.5f);

        // Each collect sound gets a random value between 0.8 and 1.2, so repeated pickups do not
        // sound identical.
        audioResolver.playSfx("coin-smash", MathUtils.random(0.8f, 1.2f));

    }

    @Override
    public void updateSkin() {
        //not implemented
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The skeleton pose is refreshed every draw, even while smashed, so the animation is
        // already current when reset shows it again.
        state.apply(skeleton);
        skeleton.setPosition(getX(),getY());
        skeleton.updateWorldTransform();
        if(isSmashed){
            smashParticle.draw(batch);
        }else{
            // The cast requires the stage to draw with a PolygonSpriteBatch; any other Batch
            // throws ClassCastException here.
            skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        }
    }

    @Override
    public void initSFX() {
        audioSFXMapper.put("skin1", "");
        audioSFXMapper.put("skin2", "");
        audioSFXMapper.put("skin3", "");

        audioSmashSFXMapper.put("skin1", "");
        audioSmashSFXMapper.put("skin2", "");
        audioSmashSFXMapper.put("skin3", "");
    }

    @Override
    public void act(float delta) {

        // The body is created once and then kept; later passes only reactivate it and move it. The
        // actor must sit two levels deep, because the parent and grandparent offsets are
        // dereferenced.
        if (!isCreated){
            if(body == null){
                body = GameStage.world.createBody(groundBodyDef);
                body.setUserData(this);
                body.createFixture(groundFixture);
            }
            body.setActive(true);
            isCreated = true;
            // physics world uses 100 pixels per meter
            float xBody = (this.getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
            float yBody = (this.getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;
            body.setTransform(xBody, yBody, 0f);
        }
        super.act(delta);

        if (body != null) {
            // Box2D angles are radians, while Spine bone rotation is degrees.
            skeleton.getRootBone().setRotation((float) Math.toDegrees(body.getAngle()));
            Vector2 coords = new Vector2(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
            // The result is converted back to local coordinates. For example, a world pixel x of
            // 450 with the parent at 100 and the grandparent at 50 gives a local x of 300.
            coords.x -= getParent().getX() + getParent().getParent().getX();
            coords.y -= getParent().getY() + getParent().getParent().getY();
            setPosition(coords.x, coords.y);
        }
        // The particle advances on the global frame time rather than the delta passed to act.
        smashParticle.update(Gdx.graphics.getDeltaTime());
        state.update(delta);

    }

    @Override
    public void createFixtures() {
        groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.DynamicBody;
        CircleShape shape = new CircleShape();
        shape.setRadius( getHeight()/ 2f / GameStage.PIXELS_TO_METERS);
        groundFixture = new FixtureDef();
        groundFixture.shape = shape;
        // Zero density leaves the body's mass to Box2D's default for dynamic bodies.
        groundFixture.density = 0;
        groundFixture.filter.categoryBits = 16;
        // Mask 7 is bits 1, 2 and 4, so the coin only touches fixtures in those categories whose
        // own mask also includes 16.
        groundFixture.filter.maskBits = 7;
    }

    @Override
    public void reset() {
        // This calls the base smash handling directly, so this class's particle and sound are not
        // triggered by a reset.
        super.smashItem();
        // The flag is cleared after the base call, so draw goes back to showing the skeleton.
        isSmashed = false;
        setPosition(0, 0);
        skeleton.setPosition(0,0);
        state.setAnimation(0, "animation", true);
    }
}
