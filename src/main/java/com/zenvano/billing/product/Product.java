package com.zenvano.billing.product;

/**
 * A store product as the platform store reports it: the price in the given currency code.
 */
public class Product {

	public String currency;

	/**
	 * In whole currency units: 1.79 with "EUR" is shown as "€1.79".
	 */
	public float price;

	public Product(String currency, float price) {
		this.currency = currency;
		this.price = price;
	}
}
