/*
 * Groups store entries by category; watchedVideo and revive are single items, the rest are lists.
 */
package com.caltebex.space.vo;

import com.badlogic.gdx.utils.Array;

public class StoreVO {

	public Array<StoreItemVO> skins;
	public Array<StoreItemVO> themes;
	public Array<StoreItemVO> notifications;
	public Array<CoinsStoreItemVO> coins;
	public StoreItemVO watchedVideo;
	public StoreItemVO revive;
}
