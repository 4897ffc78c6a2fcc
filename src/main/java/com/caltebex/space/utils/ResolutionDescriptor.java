package com.caltebex.space.utils;

/**
 * Describes the screen resolution.
 */
public interface ResolutionDescriptor {
	String getResolution();

	int getWidth();

	int getHeight();

	/**
	 * Initializes the resolution descriptor.
	 */
	void init();

	/**
	 * The origin width of the screen resolution.
	 *
	 * @return The base origin width of the screen resolution
	 */
	int getOriginWidth();

	/**
	 * The origin height of the screen resolution.
	 *
	 * @return The base origin height of the screen resolution
	 */
	int getOriginHeight();

	Fraction getAspectRatio();

}
