/*
 * Holds one achievement entry: an id, its reward and a value.
 */
package com.caltebex.space.vo;

public class AchievementVO {

	public String id;
	public int reward;
	public int value;
}
