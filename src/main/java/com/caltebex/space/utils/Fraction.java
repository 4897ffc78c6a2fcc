package com.caltebex.space.utils;

/**
 * An aspect ratio kept as width over height in lowest terms, e.g. 1080x1920 gives 9/16.
 */
public class Fraction {

	private final int numerator;
	private final int denominator;

	public Fraction(int numerator, int denominator) {
		// For 1080x1920 the gcd is 240, which gives 9/16. Two zero terms make the gcd 0, and the
		// division throws.
		int gcd = gcd(numerator, denominator);
		this.numerator = numerator / gcd;
		this.denominator = denominator / gcd;
	}

	private static int gcd(int a, int b) {
		return b == 0 ? a : gcd(b, a % b);
	}

	/**
	 * Width over height, e.g. 0.5625 for 9/16.
	 */
	public float floatValue() {
		return (float) numerator / denominator;
	}

	/**
	 * The name the aspect ratio goes by, larger term first: "16x9" for 9/16.
	 */
	public String getCanonical() {
		// Denominator first, so portrait 9/16 reads 16x9.
		return denominator + "x" + numerator;
	}
}
