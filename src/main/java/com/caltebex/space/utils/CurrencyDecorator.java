package com.caltebex.space.utils;

import java.util.Currency;
import java.util.Locale;

/**
 * Turns a store's ISO 4217 currency code into the symbol shown before a price.
 */
public class CurrencyDecorator {

	/**
	 * "USD" gives "$", "EUR" gives "€"; a code that is not ISO 4217 is shown as it is.
	 */
	public static String decorate(String currencyCode) {
		try {
			// Symbols come from the US locale, so the device locale never changes the shown
			// symbol.
			return Currency.getInstance(currencyCode).getSymbol(Locale.US);
		} catch (IllegalArgumentException e) {
			return currencyCode;
		}
	}
}
