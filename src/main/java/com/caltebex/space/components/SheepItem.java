/*
 * Drives a pooled sheep whose Spine skeleton is drawn where a dynamic Box2D circle body puts it.
 * The body is created lazily on the first act after construction or reset. It is then moved to the
 * sheep's stage position, found by adding the x and y of the row and of the row's parent. After
 * that, each act copies the body's position and angle back onto the actor and skeleton. The base
 * class applies the velocity once after startMove, and a moving sheep that leaves the right edge
 * wraps to the left. Sounds and skin follow the theme selected in UserDataManager.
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
import com.caltebex.space.vo.GameVO;

public class SheepItem extends SpaceItemBase {
	
	private static int instanceNumber = 0;

	private final SkeletonRenderer skeletonRenderer;
	private Skeleton skeleton;
	private AnimationState state;

	public SheepItem() {
		super(SpaceItemBase.SHEEP);
		
		skeletonRenderer = new SkeletonRenderer();
		skeletonRenderer.setPremultipliedAlpha(false);
		SkeletonData skeletonData = assetsResolver.sheepSkeletonData;
		skeleton = new Skeleton(skeletonData);
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		state = new AnimationState(stateData);
		// Queue animations on track 0.
		state.setAnimation(0, "idle", true);
		// Gives each sheep a random animation speed in [0.5, 1.0).
		state.setTimeScale(((float) Math.random() * 0.5f) + 0.5f);
		
		// The size must be set before createFixtures, which takes the circle radius from
		// getHeight().
		setSize(GameStage.WORLD_WIDTH * 0.14f, GameStage.WORLD_WIDTH * 0.14f);
		
		// With angle -90, the base act gives an x velocity of sin(-90°) × speed = 40 × COEFFICIENT
		// pixels per second and a y velocity of 0, so the sheep moves right.
		speed = -40 * GameVO.COEFFICIENT;
		angle = -90;
		
		createFixtures();
	}

	@Override
	public void smashItem() {
		if (UserDataManager.getInstance().getSelectedTheme().equals("theme1")) state.setAnimation(0, "game-over", false);
		isSmashed = true;
		// play sound after pre-check
		if (isCreated && audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()) != null && !audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()).equals("")) {
			audioResolver.playSfx(audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()), MathUtils.random(0.8f, 1.2f));
		}
	}

	@Override
	public void act(float delta) {
		// isCreated is false after construction, reset or destroyItem, so this block runs once per
		// use. The sheep must sit two levels deep, inside a row inside another group, because the
		// block reads getParent().getParent().
		if (!isCreated) {
			// call this once to match sheep position and body position
			isCreated = true;
			if (body == null)
			{
				// create body here
				body = GameStage.world.createBody(groundBodyDef);
				body.setUserData(this);
				body.createFixture(groundFixture);
			}
			body.setAwake(true);
			body.setActive(true);
			
			float xBody = (getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
	        float yBody = (getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;
	        
	        body.setTransform(xBody, yBody, 0f);
		}
		// Applies any pending startMove velocity before the body position is read back.
		super.act(delta);
		
		if (body != null)
		{
			// set rotation
			skeleton.getRootBone().setRotation((float) Math.toDegrees(body.getAngle()));
			
			// Converts the body position to pixels and subtracts the two ancestors' offsets, the
			// inverse of the placement above, so the actor follows the physics body.
			coords.set(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
			coords.x -= getParent().getX() + getParent().getParent().getX();
	        coords.y -= getParent().getY() + getParent().getParent().getY();
			
	        setPosition(coords.x, coords.y);
	        
			// Only unsmashed sheep wrap: once x passes the right edge by half a width, the body
			// jumps to x = -width/2 at the same height.
			if (!isSmashed && getX() > (GameStage.WORLD_WIDTH + getWidth() / 2F)) {
				// wrap around to the left edge by moving the body
				body.setTransform(-(getWidth() / 2F) / GameStage.PIXELS_TO_METERS, body.getPosition().y, 0f);
			}
		}
		
		// Update the skeleton animation states
		state.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// Apply animation states to skeleton.
		state.apply(skeleton);
		// place skeleton at the actor position
		skeleton.setPosition(getX(), getY());
		// Update all world transforms on the skeleton.
		skeleton.updateWorldTransform();
		skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
	}
	
	@Override
	public void updateSkin() {
		SkeletonData skeletonData = assetsResolver.sheepSkeletonData;
		skeleton = new Skeleton(skeletonData);
		skeleton.setSkin(UserDataManager.getInstance().getSelectedTheme());
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		state = new AnimationState(stateData);
		// Queue animations on track 0.
		state.setAnimation(0, "idle", true);
		state.setTimeScale(((float) Math.random() * 0.5f) + 0.5f);
	}

	@Override
	public void initSFX() {
		audioSFXMapper.put("theme1", "theme1/sheep-arrive-theme1");
		audioSFXMapper.put("theme2", "");
		audioSFXMapper.put("theme3", "");
		audioSFXMapper.put("theme4", "");
		// smash sounds
		audioSmashSFXMapper.put("theme1", "theme1/sheep-smash-theme1");
		audioSmashSFXMapper.put("theme2", "");
		audioSmashSFXMapper.put("theme3", "");
		audioSmashSFXMapper.put("theme4", "");
	}

	@Override
	public void createFixtures() {
		// bodies
		groundBodyDef = new BodyDef();
		groundBodyDef.type = BodyDef.BodyType.DynamicBody;
		
		CircleShape shape = new CircleShape();
		shape.setRadius(getHeight() / 2F / GameStage.PIXELS_TO_METERS);

		groundFixture = new FixtureDef();
		groundFixture.restitution = 0.1f;
		groundFixture.density = 1f;
		groundFixture.shape = shape;
		groundFixture.filter.categoryBits = 64;
		groundFixture.filter.maskBits = 1;
	}
	
	@Override
	public void reset() {
		setPosition(0, 0);
		skeleton.setPosition(0, 0); // reset skeleton position
		isMoving = false;
		isSmashed = false;
		isCreated = false;
		state.setTimeScale(((float) Math.random() * 0.5f) + 0.5f);
		state.setAnimation(0, "idle", true);
		super.smashItem();
	}
}
