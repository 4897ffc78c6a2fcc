/*
 * A libGDX Screen that also reports which input processor currently receives its input.
 */
package com.caltebex.space.screen.transition;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

public interface ScreenTransitionable extends Screen {

	InputProcessor getInputProcessor();

}
