/*
 * A rock obstacle that is both a scene2d actor and a static Box2D body. The constructor loads the
 * themed rock image, sizes the actor and builds the body and fixture definitions. The body itself
 * is only created in the first act call, at the actor's position summed with its parent and
 * grandparent. Each later act copies the body position back into the actor, so both groups must
 * stay attached. setColumnPosition mirrors the image for columns above 1, and reset undoes that
 * mirror before detaching the item.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.stage.GameStage;

public class WallRockItem extends SpaceItemBase
{
	private static int instanceNumber = 0;

	public WallRockItem()
	{
		super(SpaceItemBase.WALL_ROCK);

		image = new Image(AssetsResolver.getInstance().getThemeTexture("rock-1"));
		// Shifting the image down by the actor height set below hangs the rock below the actor's
		// origin.
		image.setY(-GameStage.WORLD_WIDTH * 0.15f);
		addActor(image);
		// Moves the image left by half the actor width, so the actor's x marks the rock's
		// horizontal centre.
		image.setX(-GameStage.WORLD_WIDTH * 0.4f * 0.5f);
		setSize(GameStage.WORLD_WIDTH * 0.4f, GameStage.WORLD_WIDTH * 0.15f);

		// Must run after setSize, because the polygon vertices are derived from getWidth and
		// getHeight.
		createFixtures();
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}

	@Override
	public void initSFX()
	{
	}

	@Override
	public void act(float delta)
	{
		if(!isCreated){
			// The body is kept across resets, so its fixture is attached only once, when the body
			// is first built.
			if (body == null){
				body = GameStage.world.createBody(groundBodyDef);
				body.setUserData(this);
				body.createFixture(groundFixture);
			}
			// Re-enables the body on every re-creation, including after the item was taken out of
			// play.
			body.setActive(true);

			isCreated = true;

			// body position in world units, summed over the two parent groups
			float xBody = (getX() + getParent().getX() + getParent().getParent().getX()) / GameStage.PIXELS_TO_METERS;
			float yBody = (getY() + getParent().getY() + getParent().getParent().getY()) / GameStage.PIXELS_TO_METERS;
			body.setTransform(xBody, yBody, 0);
		}

		super.act(delta);

		if(body != null){
			// Converts the body position from metres back to pixels and removes the parent and
			// grandparent offsets, since setPosition is relative to the parent.
			Vector2 coords = new Vector2(body.getPosition().x * GameStage.PIXELS_TO_METERS, body.getPosition().y * GameStage.PIXELS_TO_METERS);
			coords.x -= getParent().getX() + getParent().getParent().getX();
			coords.y -= getParent().getY() + getParent().getParent().getY();

			setPosition(coords.x, coords.y);
		}
	}

	@Override
	public void setColumnPosition(int position)
	{
		super.setColumnPosition(position);

		// With the default origin at 0, scaleX -1 draws leftward from x, so x = width/2 makes the
		// flipped image span -width/2 to width/2.
		if(position > 1){
			image.setScaleX(-1);
			image.setX(image.getWidth() * 0.5f);
		}
	}

	@Override
	public void updateSkin()
	{
		TextureRegion texture = AssetsResolver.getInstance().getThemeTexture("rock-1");
		image.setDrawable(new SpriteDrawable(new Sprite(texture)));
		// Resizes the image to the new region, so a theme whose rock texture has a different size
		// draws at its own size.
		image.setSize(texture.getRegionWidth(), texture.getRegionHeight());
	}

	@Override
	public void createFixtures()
	{
		groundBodyDef = new BodyDef();
		groundBodyDef.type = BodyDef.BodyType.StaticBody;

		Vector2 vertexArray[] = new Vector2[7];

		// Outline in metres: a flat top at y 0 spanning ±0.35 of the width, widening to ±0.5 at
		// 0.2 of the height down, then narrowing to a point at 0.8 of the height down.
		vertexArray[0] = new Vector2(-getWidth() * 0.35f / GameStage.PIXELS_TO_METERS, 0);
		vertexArray[1] = new Vector2(getWidth() * 0.35f / GameStage.PIXELS_TO_METERS, 0);
		vertexArray[2] = new Vector2(getWidth() * 0.5f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.2f / GameStage.PIXELS_TO_METERS);
		vertexArray[3] = new Vector2(getWidth() * 0.25f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.5f / GameStage.PIXELS_TO_METERS);
		vertexArray[4] = new Vector2(0, -getHeight() * 0.8f / GameStage.PIXELS_TO_METERS);
		vertexArray[5] = new Vector2(-getWidth() * 0.25f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.5f / GameStage.PIXELS_TO_METERS);
		vertexArray[6] = new Vector2(-getWidth() * 0.5f / GameStage.PIXELS_TO_METERS, -getHeight() * 0.2f / GameStage.PIXELS_TO_METERS);

		PolygonShape shape = new PolygonShape();
		shape.set(vertexArray);
		groundFixture = new FixtureDef();
		groundFixture.restitution = 0.1f;
		groundFixture.friction = 0.7f;
		groundFixture.density = 10f;
		groundFixture.shape = shape;
		groundFixture.filter.categoryBits = 64;
		// 65 is 64|1, so this fixture collides with category 1 and with other category-64
		// fixtures.
		groundFixture.filter.maskBits = 65;
	}

	@Override
	public void reset()
	{
		// Puts the image back unmirrored, matching the state before any setColumnPosition call.
		image.setX(-image.getWidth() * 0.5f);
		image.setScaleX(1);
		setPosition(0, 0);
		remove();
		smashItem();
	}
}
