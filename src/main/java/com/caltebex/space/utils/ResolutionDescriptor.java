package com.caltebex.space.utils;

/**
 * Describes the screen resolution; "With" in getter names is spelled as declared, and
 * implementations must keep it.
 */
public interface ResolutionDescriptor {
	String getResolution();

	int getWith();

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
	int getOriginWith();

	/**
	 * The origin height of the screen resolution.
	 *
	 * @return The base origin height of the screen resolution
	 */
	int getOriginHeight();

	Fraction getAspectRatio();

}
