/*
 * A falling meteorite obstacle actor with a faster looping Spine animation and a kite-shaped
 * dynamic Box2D body tilted 20 degrees to one side. setDirection picks the tilt sign, and the
 * first act call applies it to the body in radians while placing the body at the actor's stage
 * position. Every later act copies the body's position back to the actor. draw renders the
 * skeleton at a fixed offset from the actor, and setColumnPosition rotates the skeleton's root
 * bone by the same tilt. smashItem and reset both detach the actor from its parent.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.graphics.g2d.Batch;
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

public class MeteoriteItem extends SpaceItemBase {

    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    private Skeleton skeleton;
    private AnimationState state;

    private static int instanceNumber = 0;

    public MeteoriteItem() {
        super(SpaceItemBase.METEORITE);
        skeletonRenderer.setPremultipliedAlpha(false);
        SkeletonData skeletonData = assetsResolver.meteoriteSkeletonData;
        skeleton = new Skeleton(skeletonData);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        // The animation plays 1.2 times faster than authored, and updateSkin repeats this so a
        // reskinned meteorite keeps the same pace.
        state.setTimeScale(1.2f);
        state.setAnimation(0, "animation", true);

        // The size is tall and narrow (width 5% and height 20% of the world width), and it must be
        // set before createFixtures reads it.
        setSize(GameStage.WORLD_WIDTH * 0.05f, GameStage.WORLD_WIDTH * 0.2f);
        createFixtures();
        speed = 50f * GameVO.COEFFICIENT;
        // The default matches setDirection(true).
        angle = -20;
    }

    @Override
    public void createFixtures() {
        groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.DynamicBody;
        // The kite has its bottom tip at -0.5 height, side points at ±0.5 width and -0.2 height,
        // and its top at 0.8 height, all in meters around the body origin.
        Vector2[] vertexArray = {
                new Vector2(0f, -getHeight() * 0.5f / GameStage.PIXELS_TO_METERS),
                new Vector2(-getWidth() * 0.5f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.2f / GameStage.PIXELS_TO_METERS),
                new Vector2(0f, getHeight() * 0.8f / GameStage.PIXELS_TO_METERS),
                new Vector2(getWidth() * 0.5f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.2f / GameStage.PIXELS_TO_METERS)
        };
        PolygonShape shape = new PolygonShape();
        shape.set(vertexArray);
        groundFixture = new FixtureDef();
        groundFixture.restitution = 0.1f;
        groundFixture.friction = 0.7f;
        groundFixture.density = 4;
        groundFixture.shape = shape;
        groundFixture.filter.categoryBits = 8;
        // Category 8 with mask 1 means meteorites only collide with category-1 fixtures whose mask
        // includes 8.
        groundFixture.filter.maskBits = 1;

    }

    /**
     * The Boolean is unboxed here, so passing null throws NullPointerException. Speed is reset on
     * every call.
     */
    public void setDirection(Boolean isRight) {
        speed = 50f * GameVO.COEFFICIENT;
        if (isRight) {
            // Box2D treats positive angles as counterclockwise, so -20 tilts the body clockwise
            // and 20 tilts it counterclockwise.
            angle = -20;
        } else {
            angle = 20;
        }
    }

    @Override
    public void smashItem() {
        super.smashItem();
        // The actor leaves its parent here; the body itself is not touched in this method.
        remove();
    }

    @Override
    public void initSFX() {
        audioSFXMapper.put("theme1", "theme1/meteorite-arrive-theme1");
        audioSFXMapper.put("theme2", "theme2/meteorite-arrive-theme2");
        audioSFXMapper.put("theme3", "theme3/meteorite-arrive-theme3");
        audioSFXMapper.put("theme4", "theme4/meteorite-arrive-theme4");

        audioSmashSFXMapper.put("theme1", "");
        audioSmashSFXMapper.put("theme2", "");
        audioSmashSFXMapper.put("theme3", "");
        audioSmashSFXMapper.put("theme4", "");
    }

    @Override
    public void updateSkin() {
        // The replacement skeleton starts with no root-bone rotation until setColumnPosition runs
        // again.
        SkeletonData skeletonData = assetsResolver.meteoriteSkeletonData;
        skeleton = new Skeleton(skeletonData);
        skeleton.setSkin(UserDataManager.getInstance().getSelectedTheme());
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setTimeScale(1.2f);
        state.setAnimation(0, "animation", true);
    }

    @Override
    public void act(float delta) {
        if (!isCreated) {
            isCreated = true;
            if (body == null) {
                body = GameStage.world.createBody(groundBodyDef);
                body.setUserData(this);
                body.createFixture(groundFixture);
            }
            // The body is woken as well as activated, so a reused body left asleep starts moving
            // at once.
            body.setAwake(true);
            body.setActive(true);
            // physics world uses 100 pixels per meter
            float xBody = (this.getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
            float yBody = (this.getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;
            // The angle is in degrees for the skeleton but Box2D needs radians; for example, -20
            // becomes about -0.349.
            body.setTransform(xBody, yBody, (float) Math.toRadians(angle));
        }
        super.act(delta);

        // No null check is needed here, because the first-call block above always leaves a body.
        coords.set(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
        coords.x -= getParent().getX() + getParent().getParent().getX();
        coords.y -= getParent().getY() + getParent().getParent().getY();
        setPosition(coords.x, coords.y);
        state.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        state.apply(skeleton);
        // The skeleton is shifted right by 0.2 width and down by 0.4 height. For example, a 40 by
        // 160 actor draws its skeleton at (x + 8, y - 64).
        skeleton.setPosition(getX() + getWidth() * 0.2f, getY() - getHeight() * 0.4f);
        skeleton.updateWorldTransform();
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    public void setColumnPosition(int position) {
        // The column is stored directly, without the base implementation, and the root bone is
        // turned by the current tilt in degrees.
        column = position;
        skeleton.getRootBone().setRotation(angle);
    }

    @Override
    public void reset() {
        // Position and skeleton are zeroed before the actor is detached and handed to destroyItem.
        setPosition(0, 0);
        skeleton.setPosition(0, 0);
        remove();
        destroyItem();
    }
}
