/*
 * Supplies the shared state and lifecycle of pooled space items: a single-bit type code, per-theme
 * sound paths, a Box2D body built by subclasses, and the isCreated, isMoving and isSmashed flags.
 * startMove flags the item and plays its arrival sound. The next act then sets the body's velocity
 * once, from angle and speed. smashItem plays the smash sound, and destroyItem queues the body in
 * GameStage.DESTROYED_BODIES and stops it.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectMap;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.utils.AudioResolver;

import java.util.HashMap;
import java.util.Map;

public abstract class SpaceItemBase extends Group implements SpaceItem {
	
	/**
	 * Each type code is a distinct single bit.
	 */
	public static final short SHEEP    		= 0x0400;
	public static final short STATIC_STONE  = 0x0040;
	public static final short WALL_ROCK 	= 0x0200;
	public static final short EDGE_SPACESHIP = 0x0020;
	public static final short COIN 			= 0x0010;
	public static final short BIG_COIN 		= 0x0080;
	public static final short METEORITE 	= 0x0008;
	public static final short ALIEN_PLATE 	= 0x0100;
	
	
	protected AudioResolver audioResolver;
	protected AssetsResolver assetsResolver;
	
	/**
	 * Maps each of the eight type codes to a lowercase name.
	 */
	public static final Map<Short, String> BIT_TO_STRING = new HashMap() {
		{
			put(SpaceItemBase.STATIC_STONE, "static_stone");
			put(SpaceItemBase.EDGE_SPACESHIP, "edge_spaceship");
			put(SpaceItemBase.SHEEP, "sheep");
			put(SpaceItemBase.COIN, "coin");
			put(SpaceItemBase.BIG_COIN, "big_coin");
			put(SpaceItemBase.METEORITE, "meteorite");
			put(SpaceItemBase.ALIEN_PLATE, "alien_plate");
			put(SpaceItemBase.WALL_ROCK, "wall_rock");
		}
	};

	protected final Vector2 coords = new Vector2();
	
	protected ObjectMap<String, String> audioSFXMapper;
	
	protected ObjectMap<String, String> audioSmashSFXMapper;
	
	/**
	 * Stays -1 until setColumnPosition is called; RowComponent never sets it for sheep.
	 */
	protected int column = -1;
	
	protected BodyDef groundBodyDef;
	
	protected Body body;
	
	protected FixtureDef groundFixture;
	
	protected Image image;
	
	protected final short type;
	
	protected boolean isCreated;
	protected boolean isSmashed;
	protected boolean isMoving;
	
	protected float speed;
	protected int angle;
	
	/**
	 * initSFX is called last because subclass versions fill the two audio maps, which must already
	 * exist. Subclass fields are not yet initialized at that point.
	 */
	public SpaceItemBase(short type) {
		// init resolvers and audio maps
		assetsResolver = AssetsResolver.getInstance();
		audioResolver = AudioResolver.getInstance();
		audioSFXMapper = new ObjectMap<String, String>();
		audioSmashSFXMapper = new ObjectMap<String, String>();
		
		// set type
		this.type = type;
		isCreated = false;
		isSmashed = false;
		isMoving = false;
		initSFX();
	}
	
	@Override
	public short getType() {
		return type;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (isMoving && body != null)
		{
			// Velocity is (sin(angle) × speed, -cos(angle) × speed) in pixels per second, divided
			// by PIXELS_TO_METERS. With angle 0 and a positive speed, the item moves along
			// negative y. The velocity is set once, then isMoving clears and the body keeps that
			// velocity until physics changes it.
			body.setLinearVelocity((float) Math.sin(Math.toRadians(angle)) * speed / GameStage.PIXELS_TO_METERS, - (float) Math.cos(Math.toRadians(angle)) * speed / GameStage.PIXELS_TO_METERS);
			isMoving = false;
			isSmashed = false;
		}
	}
	
	public void startMove() {
		isMoving = true;
		// play sound after pre-check
		if (audioSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()) != null && !audioSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()).equals("")) {
			audioResolver.playSfx(audioSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()), MathUtils.random(0.8f, 1.2f));
		}
	}

	@Override
	public void smashItem() {
		// play sound after pre-check
		if (isCreated && audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()) != null && !audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()).equals("")) {
			audioResolver.playSfx(audioSmashSFXMapper.get(UserDataManager.getInstance().getSelectedTheme()), MathUtils.random(0.8f, 1.2f));
		} 
		
		destroyItem();
	}
	
	protected void destroyItem() {
		// Without a body, only the flags change. Clearing isCreated marks the item for fresh
		// placement on its next use, as SheepItem.act relies on.
		if (body != null) {
			GameStage.DESTROYED_BODIES.add(body);
			body.setLinearVelocity(0, 0);
			body.setAngularVelocity(0);
			body.setUserData(this);
		}
		isMoving = false;
		isCreated = false;
		isSmashed = true;
	}
	
	public Boolean isSmashed() {
		return isSmashed;
	}
	
	public void setColumnPosition(int position) {
		column = position;
	}
	
	@Override
	public Body getBody() {
		return body;
	}
	
	public Boolean isCreated() {
		return isCreated;
	}
	
	@Override
	public abstract void updateSkin();

}
