/*
 * Holds speed, acceleration and row-height tuning values plus the boards; COEFFICIENT and
 * SCALE_FACTOR are static, so every instance shares them.
 */
package com.caltebex.space.vo;

import com.badlogic.gdx.utils.Array;

public class GameVO {

	public static float COEFFICIENT;
	public static float SCALE_FACTOR;

	public float maxSpeed;
	public float startSpeed;

	public float speedAcceleration;
	public float speedAccelerationStep;

	public float rowHeightDecreaseStep;
	public float rowHeightDecreasePerStep;
	public float rowUnitHeight;
	public float rowUnitMinimumHeight;

	public float beginningSpeed;
	public float beginningAcceleration;

	public Array<BoardVO> boards;
}
