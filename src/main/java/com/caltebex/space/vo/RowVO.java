package com.caltebex.space.vo;

import com.badlogic.gdx.utils.Array;

/**
 * One board row, decoded from a flat float list.
 */
public class RowVO {

	private final float rowHeight;
	private float isStraightRow;
	private final Array<Integer> cells;

	/**
	 * This constructor will parse the {@link Array rowVOAsArray} in a {@link RowVO} object.
	 * <p>
	 * First entry -> {@link #rowHeight}
	 * Second entry -> {@link #isStraightRow}
	 * Remaining entries -> {@link #cells}
	 * @param rowVOAsArray The {@link Array unparsed row VO}
	 */
	public RowVO(Array<Float> rowVOAsArray) {

		// Needs at least two entries, or get fails; a list of exactly two gives a row with no
		// cells.
		rowHeight = rowVOAsArray.get(0);
		// Kept as a float, as stored, not as a boolean.
		isStraightRow = rowVOAsArray.get(1);

		// Ten is only the starting capacity; longer rows grow the array.
		cells = new Array<Integer>(10);
		for (int i = 2; i < rowVOAsArray.size; i++) { // the first two entries are row properties, so cells start at 2
			// Cell values are truncated toward zero by intValue, so 2.9 becomes 2.
			cells.add(rowVOAsArray.get(i).intValue());
		}
	}

	public float getRowHeight() {
		return rowHeight;
	}

	public float isStraightRow() {
		return isStraightRow;
	}

	public Array<Integer> getCells() {
		return cells;
	}
}
