/*
 * Contract for pooled, skinned items with a type code, physics body and smash behaviour.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;

public interface SpaceItem extends Pool.Poolable, SkinnedObject {
	
	short getType();
	
	void smashItem();
	
	void initSFX();
	
	Body getBody();
	
	void createFixtures();

}
