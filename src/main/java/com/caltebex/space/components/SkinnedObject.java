/*
 * Contract for objects that refresh their appearance through updateSkin.
 */
package com.caltebex.space.components;

public interface SkinnedObject {

	void updateSkin();
}
