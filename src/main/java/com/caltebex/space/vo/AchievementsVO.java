/*
 * Wraps the list of achievement entries in one achievements field.
 */
package com.caltebex.space.vo;

import com.badlogic.gdx.utils.Array;

public class AchievementsVO {

	public Array<AchievementVO> achievements;
}
