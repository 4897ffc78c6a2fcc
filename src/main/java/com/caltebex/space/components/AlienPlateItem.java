/*
 * Alien plate obstacle that pairs a looping Spine animation with a Box2D dynamic body. On the
 * first act, it creates or reuses its body and places it at the actor's stage position. Near
 * either horizontal edge it points the body's velocity back inward, then copies the body position
 * back onto the actor each frame. Drawing renders the skeleton offset half a height below the
 * actor. The smash sound plays only for themes mapped to a non-empty path. updateSkin rebuilds the
 * skeleton with the selected theme's skin, and reset detaches the actor and hands it to
 * destroyItem.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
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

public class AlienPlateItem extends SpaceItemBase {

    private static int instanceNumber = 0;

    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    private Skeleton skeleton;
    private AnimationState state;


    public AlienPlateItem() {
        super(SpaceItemBase.ALIEN_PLATE);

        // Textures are drawn as non-premultiplied alpha.
        skeletonRenderer.setPremultipliedAlpha(false);
        SkeletonData skeletonData = assetsResolver.alienSkeletonData;
        skeleton = new Skeleton(skeletonData);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "animation", true);

        // Random time scale in [0.5, 1.0), so separate plates animate at different speeds; e.g.
        // Math.random() returning 0.4 gives 0.7.
        state.setTimeScale((float) Math.random() * 0.5f + 0.5f);

        setSize(GameStage.WORLD_WIDTH * 0.3f, GameStage.WORLD_WIDTH * 0.21f);

        // Angle 90 makes the (sin, -cos) velocity used in act point along +x.
        speed = 80 * GameVO.COEFFICIENT;
        angle = 90;

        // Must follow setSize, because the polygon vertices are fractions of getWidth and
        // getHeight.
        createFixtures();
    }

    @Override
    public void initSFX() {
        // An empty string marks a theme that has no sound for this item.
        audioSFXMapper.put("theme1", "theme1/alienplate-arrive-theme1");
        audioSFXMapper.put("theme2", "");
        audioSFXMapper.put("theme3", "theme3/alienplate-arrive-theme3");
        audioSFXMapper.put("theme4", "theme4/alienplate-arrive-theme4");

        // Only theme1 has a smash sound, so smashItem plays nothing for the other themes.
        audioSmashSFXMapper.put("theme1", "theme1/alienplate-smash-theme1");
        audioSmashSFXMapper.put("theme2", "");
        audioSmashSFXMapper.put("theme3", "");
        audioSmashSFXMapper.put("theme4", "");
    }

    @Override
    public void smashItem() {
        // Plays only once the body exists and the selected theme maps to a non-empty path, with a
        // random factor from 0.8 to 1.2.
        if (isCreated
                && audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()) != null
                && !audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()).equals("")) {
            audioResolver.playSfx(audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()), MathUtils.random(0.8f, 1.2f));
        }
    }

    @Override
    public void updateSkin() {
        // A fresh skeleton and animation state carry the new skin; animation time restarts and the
        // time scale is drawn again.
        SkeletonData skeletonData = assetsResolver.alienSkeletonData;
        skeleton = new Skeleton(skeletonData);
        // Skin names in the skeleton data must match the theme keys returned by getSelectedTheme.
        skeleton.setSkin(UserDataManager.getInstance().getSelectedTheme());
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        state.setAnimation(0, "animation", true);

        state.setTimeScale((float) Math.random() * 0.5f + 0.5f);
    }

    @Override
    public void act(float delta) {
        if (!isCreated) {
            isCreated = true;
            // The body is created only once; on later creations the existing body is reused.
            if (body == null) {
                body = GameStage.world.createBody(groundBodyDef);
                body.setUserData(this);
                body.createFixture(groundFixture);
            }

            // A reused body is woken and activated before being moved into place.
            body.setAwake(true);
            body.setActive(true);

            // The item must sit two groups deep; the three x offsets give the stage position,
            // divided into meters, e.g. 100 + 20 + 0 pixels at a ratio of 100 gives 1.2.
            float xBody = (getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
            float yBody = (getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;

            body.setTransform(xBody, yBody, 0);
        }

        // Angle 90 gives sin 1 and -cos 0, so the velocity is (speed, 0) / PIXELS_TO_METERS; angle
        // -90 gives (-speed, 0). Between the two margins this method leaves the velocity
        // unchanged.
        if (getX() < GameStage.SCREEN_OFFSET_X * 2) {
            angle = 90;
            body.setLinearVelocity(((float) Math.sin(Math.toRadians(angle)) * speed) / GameStage.PIXELS_TO_METERS, (-(float) Math.cos(Math.toRadians(angle)) * speed) / GameStage.PIXELS_TO_METERS);
        } else if (getX() > GameStage.WORLD_WIDTH - GameStage.SCREEN_OFFSET_X * 2) {
            angle = -90;
            body.setLinearVelocity(((float) Math.sin(Math.toRadians(angle)) * speed) / GameStage.PIXELS_TO_METERS, (-(float) Math.cos(Math.toRadians(angle)) * speed) / GameStage.PIXELS_TO_METERS);
        }

        super.act(delta);

        if (body != null) {
            // Inverse of the placement above: body meters go back to pixels, then parent and
            // grandparent offsets are removed to get local coordinates.
            coords.set(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
            coords.x -= (getParent().getX() + getParent().getParent().getX());
            coords.y -= (getParent().getY() + getParent().getParent().getY());
            setPosition(coords.x, coords.y);
        }

        state.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        state.apply(skeleton);
        // The skeleton origin sits half the actor height below the actor's y.
        skeleton.setPosition(getX(), getY() - getHeight() * 0.5f);
        skeleton.updateWorldTransform();
        // The cast requires the stage to draw with a PolygonSpriteBatch.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
    }


    @Override
    public void createFixtures() {
        groundBodyDef = new BodyDef();
        // Fixed rotation keeps the plate level; it moves only through the velocity set in act.
        groundBodyDef.fixedRotation = true;
        groundBodyDef.type = BodyDef.BodyType.DynamicBody;

        // Vertices in meters relative to the body origin and all below it: a narrow top at -0.15h,
        // widening to ±0.45w at -0.5h, and closing to a point at -h.
        Vector2[] vertexArray = new Vector2[7];

        vertexArray[0] = new Vector2(-getWidth() * 0.1f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.15f / GameStage.PIXELS_TO_METERS);
        vertexArray[1] = new Vector2(getWidth() * 0.1f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.15f / GameStage.PIXELS_TO_METERS);

        vertexArray[2] = new Vector2(getWidth() * 0.45f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.5f / GameStage.PIXELS_TO_METERS);
        vertexArray[3] = new Vector2(getWidth() * 0.25f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.6f / GameStage.PIXELS_TO_METERS);

        vertexArray[4] = new Vector2(0, -getHeight() / GameStage.PIXELS_TO_METERS);

        vertexArray[5] = new Vector2(-getWidth() * 0.25f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.6f / GameStage.PIXELS_TO_METERS);
        vertexArray[6] = new Vector2(-getWidth() * 0.45f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.5f / GameStage.PIXELS_TO_METERS);

        PolygonShape shape = new PolygonShape();
        shape.set(vertexArray);

        groundFixture = new FixtureDef();
        groundFixture.restitution = 0.1f;
        groundFixture.density = 13f;
        groundFixture.shape = shape;
        // Category 64 with mask 1: it can only collide with category 1 fixtures, and only if their
        // mask includes 64.
        groundFixture.filter.categoryBits = 64;
        groundFixture.filter.maskBits = 1;
    }

    @Override
    public void reset() {
        // Detaches from its parent, zeroes actor and skeleton positions, then leaves the rest of
        // the teardown to destroyItem.
        remove();
        setPosition(0, 0);
        skeleton.setPosition(0, 0);
        destroyItem();
    }
}
