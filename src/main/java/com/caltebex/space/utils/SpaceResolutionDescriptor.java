package com.caltebex.space.utils;

import com.badlogic.gdx.Gdx;

/**
 * Describes the one asset set that ships, 1080x1920 (aspect 16x9), which every screen size is
 * fitted to; the origin size is the device screen's own, read in init().
 */
public class SpaceResolutionDescriptor implements ResolutionDescriptor {

	private static final int WIDTH = 1080;
	private static final int HEIGHT = 1920;

	/**
	 * Reduces to 9/16: floatValue 0.5625, canonical "16x9".
	 */
	private final Fraction aspectRatio = new Fraction(WIDTH, HEIGHT);

	private int originWidth;
	private int originHeight;

	@Override
	public void init() {
		// The origin size stays 0 until init runs. It is read only here, so a later resize is not
		// seen until init runs again.
		originWidth = Gdx.graphics.getWidth();
		originHeight = Gdx.graphics.getHeight();
	}

	@Override
	public String getResolution() {
		return WIDTH + "x" + HEIGHT;
	}

	@Override
	public int getWidth() {
		return WIDTH;
	}

	@Override
	public int getHeight() {
		return HEIGHT;
	}

	@Override
	public int getOriginWidth() {
		return originWidth;
	}

	@Override
	public int getOriginHeight() {
		return originHeight;
	}

	@Override
	public Fraction getAspectRatio() {
		return aspectRatio;
	}
}
