/*
 * Base store entry with an id, price, value and storeId string.
 */
package com.caltebex.space.vo;

public class StoreItemVO {

	public String id;
	public float price;
	public int value;
	public String storeId;
}
