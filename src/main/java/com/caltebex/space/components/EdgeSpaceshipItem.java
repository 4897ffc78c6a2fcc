/*
 * An obstacle spaceship actor with an idle Spine animation, a seven-sided dynamic Box2D body and a
 * crash particle. The first act call creates or reuses the body and places it at the actor's stage
 * position. After that, every act copies the body's pose back onto the actor. While intact the
 * skeleton follows the actor and is drawn; once smashed, the crash effect follows and is drawn
 * instead. updateSkin rebuilds the skeleton in the user's selected theme, setColumnPosition
 * mirrors it for column 1, and reset detaches the actor and calls destroyItem.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.vo.GameVO;

public class EdgeSpaceshipItem extends SpaceItemBase {

    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    private Skeleton skeleton;
    private AnimationState state;

    private static int instanceNumber = 0;

    /**
     * Replayed from the start on every smash, then positioned and updated each act while the ship
     * is smashed.
     */
    private final ParticleEffect crashEffect;

    public EdgeSpaceshipItem() {
        super(SpaceItemBase.EDGE_SPACESHIP);
        skeletonRenderer.setPremultipliedAlpha(false);
        SkeletonData skeletonData = assetsResolver.edgeSpaceshipSkeletonData;
        skeleton = new Skeleton(skeletonData);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "idle", true);
        // Math.random() is in [0, 1), so the idle animation runs between 0.5 and just under 1.0
        // times normal speed. This keeps several ships from animating in step.
        state.setTimeScale((float) Math.random() * 0.5f + 0.5f);

        // The size must be set before createFixtures, because every polygon vertex is a fraction
        // of width and height.
        setSize(GameStage.WORLD_WIDTH * 0.16f, GameStage.WORLD_WIDTH * 0.21f);
        speed = 80f * GameVO.COEFFICIENT;
        createFixtures();

        crashEffect = assetsResolver.getParticleEffect("edge-obstacle-crush", true);
    }

    @Override
    public void initSFX() {
        audioSFXMapper.put("theme1", "");
        audioSFXMapper.put("theme2", "");
        audioSFXMapper.put("theme3", "theme3/edge-spaceship-arrive-theme3");

        audioSmashSFXMapper.put("theme1", "");
        audioSmashSFXMapper.put("theme2", "");
        audioSmashSFXMapper.put("theme3", "");
    }

    @Override
    public void updateSkin() {
        // The skeleton and state are replaced outright, so any flip applied earlier by
        // setColumnPosition is lost. setColumnPosition has to run after this for the mirroring to
        // hold.
        SkeletonData skeletonData = assetsResolver.edgeSpaceshipSkeletonData;
        skeleton = new Skeleton(skeletonData);
        // The skin name is the selected theme, the same key initSFX uses for its sound maps.
        skeleton.setSkin(UserDataManager.getInstance().getSelectedTheme());
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "idle", true);
        // The time scale is drawn again, so a reskinned ship gets a new random idle speed.
        state.setTimeScale((float) Math.random() * 0.5f + 0.5f);
    }

    @Override
    public void act(float delta) {
        // The flag is set first, so this block runs only once; the body is then kept across later
        // passes and only reactivated and moved.
        if (!isCreated) {
            isCreated = true;
            if (body == null) {
                body = GameStage.world.createBody(groundBodyDef);
                body.setUserData(this);
                body.createFixture(groundFixture);
            }
            body.setActive(true);
            // physics world uses 100 pixels per meter
            float xBody = (this.getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
            float yBody = (this.getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;
            body.setTransform(xBody, yBody, 0f);
        }
        super.act(delta);

        if (body != null) {
            skeleton.getRootBone().setRotation((float) Math.toDegrees(body.getAngle()));
            // The inherited coords vector is refilled in place instead of allocating a new one
            // each frame.
            coords.set(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
            coords.x -= getParent().getX() + getParent().getParent().getX();
            coords.y -= getParent().getY() + getParent().getParent().getY();
            setPosition(coords.x, coords.y);
        }
        if (isSmashed) {
            // Once smashed, only the effect tracks the moving body, and the skeleton stays where
            // it last was.
            crashEffect.setPosition(getX(), getY());
            crashEffect.update(delta);
        } else {
            skeleton.setPosition(getX(), getY());
        }

        state.update(delta);

    }

    @Override
    public void smashItem() {
        // reset followed by start makes each smash replay the effect from its beginning, even if
        // the previous one is still running.
        crashEffect.reset();
        crashEffect.start();
        super.smashItem();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The pose is applied every draw, including while smashed, so the skeleton is current if
        // it is shown again.
        state.apply(skeleton);
        skeleton.updateWorldTransform();

        if (isSmashed) {
            this.crashEffect.draw(batch);
        } else {
            skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        }
    }

    @Override
    public void setColumnPosition(int position) {
        super.setColumnPosition(position);
        // Only column 1 is mirrored; every other column value clears the flip.
        if (position == 1) {
            skeleton.setFlipX(true);
        } else {
            skeleton.setFlipX(false);
        }
    }

    @Override
    public void createFixtures() {
        groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.DynamicBody;
        // The vertices are in meters around the body origin at the bottom center. The top edge
        // spans ±0.2 width at full height, widens to ±0.4 width at 0.7 height, then narrows to
        // ±0.3 width at 0.3 height and a point at the origin. The seven points stay within Box2D's
        // default limit of eight polygon vertices.
        Vector2[] vertexArray = {
                new Vector2(-getWidth() * 0.2f / GameStage.PIXELS_TO_METERS, getHeight() / GameStage.PIXELS_TO_METERS),
                new Vector2(getWidth() * 0.2f / GameStage.PIXELS_TO_METERS, getHeight() / GameStage.PIXELS_TO_METERS),
                new Vector2(getWidth() * 0.4f / GameStage.PIXELS_TO_METERS, getHeight() * 0.7f / GameStage.PIXELS_TO_METERS),
                new Vector2(getWidth() * 0.3f / GameStage.PIXELS_TO_METERS, getHeight() * 0.3f / GameStage.PIXELS_TO_METERS),
                new Vector2(0f, 0f),
                new Vector2(-getWidth() * 0.3f / GameStage.PIXELS_TO_METERS, getHeight() * 0.3f / GameStage.PIXELS_TO_METERS),
                new Vector2(-getWidth() * 0.4f / GameStage.PIXELS_TO_METERS, getHeight() * 0.7f / GameStage.PIXELS_TO_METERS)
        };
        PolygonShape shape = new PolygonShape();
        shape.set(vertexArray);
        groundFixture = new FixtureDef();
        groundFixture.restitution = 0.1f;
        // The density of 5 gives the ship mass from its area, unlike the coin's zero.
        groundFixture.density = 5;
        groundFixture.shape = shape;
        groundFixture.filter.categoryBits = 32;
        // Category 32 with mask 1 means the ship only collides with category-1 fixtures whose mask
        // includes 32.
        groundFixture.filter.maskBits = 1;
    }

    @Override
    public void reset() {
        // Position and skeleton are zeroed before the actor is detached from its parent and handed
        // to destroyItem.
        setPosition(0, 0);
        skeleton.setPosition(0, 0);
        remove();
        destroyItem();
    }

}
