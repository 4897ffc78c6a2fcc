package com.caltebex.space.vo;

import com.badlogic.gdx.utils.Array;

public class BoardVO {

	public Array<Array<Float>> board;

	/**
	 * Transient, so it is built by parse rather than read from data; it stays null until parse is
	 * called.
	 */
	public transient Array<RowVO> rowVOs;

	/**
	 * Parse the {@link #board} entry to an {@link Array} of {@link RowVO}
	 */
	public void parse() {
		rowVOs = new Array<RowVO>();

		// Rows are added in reverse, so the last entry of board becomes the first RowVO.
		for (int i = board.size - 1; i >= 0; i--) {
			rowVOs.add(new RowVO(board.get(i)));
		}
	}
}
