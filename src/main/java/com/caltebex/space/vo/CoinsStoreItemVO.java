/*
 * A coin store item that adds a bestOffer flag to the base fields.
 */
package com.caltebex.space.vo;

public class CoinsStoreItemVO extends StoreItemVO {

	public boolean bestOffer;
}
