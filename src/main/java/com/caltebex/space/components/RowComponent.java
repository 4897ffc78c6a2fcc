/*
 * Builds one horizontal row of space items from a RowVO's cell codes and recycles rows and their
 * items through libGDX pools. A caller gets a row with obtain, sizes and fills it with update,
 * then calls startMoveItems to set its items moving. freeRow returns the row to the pool, whose
 * reset detaches the row and frees every item it created. The static freeRows list records rows
 * already handed back, so the same row is not freed twice.
 */
package com.caltebex.space.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.vo.RowVO;

public class RowComponent extends Group implements Pool.Poolable {
	
	/**
	 * Rows that are currently back in the pool; freeRow checks this list before freeing, and
	 * obtain removes the row it hands out.
	 */
	private static Array<RowComponent> freeRows = new Array<RowComponent>();
	
	private static float columnWidth; // all rows have same column width
	
	private RowVO row;
	
	/**
	 * Every item this row took from Pools, including all three sheep of a sheep cell; destroyRow
	 * frees each one.
	 */
	private Array<SpaceItemBase> activeBalls = new Array<SpaceItemBase>(6);

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * Returns the center x of the 1-based column path, with the usable width (world width minus
	 * the offset on both sides) split into equal columns. For a usable width of 400 and 4 columns,
	 * columnWidth is 100 and path 2 lands at the offset plus 150. It also overwrites the shared
	 * static columnWidth.
	 */
	public static float getPathX (int path, int columns) {
        columnWidth = (GameStage.WORLD_WIDTH - GameStage.SCREEN_OFFSET_X * 2) / columns;
		float xPos = columnWidth / 2 + (path - 1) * columnWidth;
		return GameStage.SCREEN_OFFSET_X + xPos;
	}
	
	/**
	 * Runs from reset when the pool frees this row: it detaches the row from its parent, clears
	 * its children, returns each item to its own pool and empties the list, so the next update
	 * starts from nothing.
	 */
	private void destroyRow() {
		this.remove();
		this.setY(0);
		this.clearChildren();
		if (activeBalls != null) {
			for (Pool.Poolable ball : activeBalls) {
				Pools.free(ball);
			}
		}
		activeBalls.clear();
	}
	
	/**
	 * Returns true without freeing when the row is already listed as free. Otherwise it records
	 * the row, frees it to the pool, which calls reset, and returns false.
	 */
	public static Boolean freeRow(RowComponent row) {
		if (freeRows.contains(row, true)) {
			return true;
		}
		freeRows.add(row);
		Pools.free(row);
		return false;
	}
	
	public static RowComponent obtain() {
		RowComponent row = Pools.obtain(RowComponent.class);
		freeRows.removeValue(row, true);
		return row;
	}
	
	private void createCells() {
		for (int i = 0 ; i < row.getCells().size ; i++) {
			SpaceItemBase spaceItem = null;
			Integer cell = row.getCells().get(i);
			// Codes 1 to 9 each pick one item class; 2 and 3 both give a meteorite, with opposite
			// directions. Code 0 or any other value leaves the cell empty.
			if (cell != 0) {
				switch (cell) {
				case 1:
					spaceItem = Pools.obtain(StaticStoneItem.class);
					break;
				case 2:
					spaceItem = Pools.obtain(MeteoriteItem.class);
					((MeteoriteItem) spaceItem).setDirection(false);
					break;
				case 3:
					spaceItem = Pools.obtain(MeteoriteItem.class);
					((MeteoriteItem) spaceItem).setDirection(true);
					break;
				case 4:
					spaceItem = Pools.obtain(SheepItem.class);
					break;
				case 5:
					spaceItem = Pools.obtain(AlienPlateItem.class);
					break;
				case 6:
					spaceItem = Pools.obtain(WallRockItem.class);
					break;
				case 7:
					spaceItem = Pools.obtain(EdgeSpaceshipItem.class);
					break;
				case 8:
					spaceItem = Pools.obtain(CoinItem.class);
					break;
				case 9:
					spaceItem = Pools.obtain(BigCoinItem.class);
					break;
				}
			}
			// place the space item created for this cell
			if (spaceItem != null) {
				spaceItem.updateSkin();
				// A sheep cell ignores its column and places three sheep near x = 0, one third and
				// two thirds of the world width. All three are shifted right by one shared random
				// xOffset of up to a quarter of the world width, and none gets a column position.
				if (cell == 4) 
				{
					// add 3 sheep per row
					int xOffset = MathUtils.random(0, (int) GameStage.WORLD_WIDTH / 4);
					
					activeBalls.add(spaceItem);
					this.addActor(spaceItem);
					spaceItem.setX(-spaceItem.getWidth() / 2F + xOffset);
					spaceItem.setY(getHeight() / 2F);
					
					SpaceItemBase spaceItem1 = Pools.obtain(SheepItem.class);
					spaceItem1.updateSkin();
					activeBalls.add(spaceItem1);
					this.addActor(spaceItem1);
					spaceItem1.setX((GameStage.WORLD_WIDTH + spaceItem1.getWidth()) / 3F - spaceItem1.getWidth() / 2F + xOffset);
					spaceItem1.setY(getHeight() / 2F);
					
					SpaceItemBase spaceItem2 = Pools.obtain(SheepItem.class);
					spaceItem2.updateSkin();
					activeBalls.add(spaceItem2);
					this.addActor(spaceItem2);
					spaceItem2.setX((GameStage.WORLD_WIDTH + spaceItem2.getWidth()) * 2F / 3F - spaceItem2.getWidth() / 2F + xOffset);
					spaceItem2.setY(getHeight() / 2F);
				}
				else {
					activeBalls.add(spaceItem);
					this.addActor(spaceItem);
					// Other items sit at their column center, vertically centered with a random
					// offset of up to 30% of the row height either way. The offset is scaled by (1
					// - isStraightRow()), so a value of 1 keeps them exactly centered. The stored
					// column is 1-based, like getPathX's path.
					spaceItem.setPosition(getPathX(i + 1, row.getCells().size), (1f - row.isStraightRow()) * ((float) Math.random() * 2f - 1f) * (getHeight() * 0.3f) + getHeight() / 2f);
					spaceItem.setColumnPosition(i + 1);
				}
			}
		}
	}

	public void update(RowVO rowVO, float rowScale) {
		this.row = rowVO;
		// The height must be set before createCells, because item y positions come from
		// getHeight().
		this.setSize(GameStage.WORLD_WIDTH, row.getRowHeight() * rowScale);
		createCells();
	}
	
	/**
	 * Each item's startMove marks it to receive its velocity on its next act and plays its arrival
	 * sound.
	 */
	public void startMoveItems() {
		for (SpaceItemBase ball : activeBalls) {
			ball.startMove();
		}
	}
	
	@Override
	public void reset() {
		destroyRow();
	}

}
