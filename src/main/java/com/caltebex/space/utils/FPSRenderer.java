package com.caltebex.space.utils;

import com.badlogic.gdx.graphics.FPSLogger;

/**
 * Reports the frame rate once a second through the application log (silent at LOG_NONE).
 */
public class FPSRenderer {

	private final FPSLogger fpsLogger = new FPSLogger();

	public void render() {
		// Call this every frame; FPSLogger itself limits output to one line per second.
		fpsLogger.log();
	}

	/**
	 * Holds no native resources; kept for the game's exit path.
	 */
	public void dispose() {
	}
}
