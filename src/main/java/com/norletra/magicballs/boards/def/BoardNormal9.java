package com.norletra.magicballs.boards.def;

import com.norletra.magicballs.boards.FieldSprite;

/**
 * The normal board where balls also join diagonally, so every cell has up to eight neighbours.
 */
public class BoardNormal9 extends BoardNormal
{
	/** Row and column steps to the neighbours: left, up, right, down, then the four diagonals. */
	private static final int[][] DIRS = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};

	public BoardNormal9(int skin, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
	{
		super(skin, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}

	/** The neighbour one step away in direction dir, or null past the edge. */
	private FieldSprite getNeighbour(int row, int col, int dir)
	{
		row += DIRS[dir][0];
		col += DIRS[dir][1];
		return (row >= 0 && row < mRows && col >= 0 && col < mCols) ? mFields[row][col] : null;
	}

	@Override
	protected boolean checkMove(int row, int col, int fieldType)
	{
		for (int dir = 0; dir < DIRS.length; dir++)
		{
			FieldSprite field = getNeighbour(row, col, dir);
			if (field != null && field.getFieldType() == fieldType) return true;
		}
		return false;
	}

	/**
	 * Flood fill over all eight directions. Status 1 marks group members, and a cell is pushed only
	 * when it gets the mark, so once.
	 */
	@Override
	protected void proceedFoundField(FieldSprite touchedField)
	{
		int type = touchedField.mFieldType;
		touchedField.setStatus(1);
		mStackTest.push(touchedField);
		while (mStackTest.getCurrentSize() > 0)
		{
			FieldSprite currentField = mStackTest.pop();
			for (int dir = 0; dir < DIRS.length; dir++)
			{
				FieldSprite field = getNeighbour(currentField.mRow, currentField.mCol, dir);
				if (field != null && field.mStatus != 1 && field.mFieldType == type)
				{
					field.mStatus = 1;
					mStackTest.push(field);
				}
			}
		}
	}
}
