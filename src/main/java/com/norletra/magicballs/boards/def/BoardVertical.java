package com.norletra.magicballs.boards.def;

import com.norletra.magicballs.boards.FieldSprite;

/**
 * Board of staggered columns: every odd column sits half a cell lower, so each cell has six
 * neighbours. Balls fall down their own column, as on the normal board.
 */
public class BoardVertical extends BoardNormal
{
	/**
	 * Row and column steps to the neighbours: up, down, upper left, lower left, upper right, lower
	 * right. The side neighbours of an odd column lie a row further down than those of an even one.
	 */
	private static final int[][] DIRS_EVEN = {{-1, 0}, {1, 0}, {-1, -1}, {0, -1}, {-1, 1}, {0, 1}};
	private static final int[][] DIRS_ODD = {{-1, 0}, {1, 0}, {0, -1}, {1, -1}, {0, 1}, {1, 1}};

	public BoardVertical(int skin, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
	{
		super(skin, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}

	/**
	 * The lowered columns make the grid half a cell taller than its rows. BoardNormal centres whole
	 * rows only, so the grid is moved up by a quarter cell more.
	 */
	@Override
	protected void calculateFieldSize()
	{
		mFieldWidth = Math.min(getWidth() / mCols, 2 * getHeight() / (2 * mRows + 1));
		mFieldHeight = mFieldWidth;
		mOffsetY -= mFieldHeight / 4;
	}

	@Override
	protected int getShiftY(int row, int col)
	{
		return (col % 2) * mFieldHeight / 2;
	}

	/**
	 * The neighbour in direction dir, an index into DIRS_EVEN and DIRS_ODD, or null past the edge.
	 */
	protected FieldSprite getNeighbour(int row, int col, int dir)
	{
		int[] step = (col % 2 == 0) ? DIRS_EVEN[dir] : DIRS_ODD[dir];
		row += step[0];
		col += step[1];
		return (row >= 0 && row < mRows && col >= 0 && col < mCols) ? mFields[row][col] : null;
	}

	@Override
	protected boolean checkMove(int row, int col, int fieldType)
	{
		for (int dir = 0; dir < DIRS_EVEN.length; dir++)
		{
			FieldSprite field = getNeighbour(row, col, dir);
			if (field != null && field.getFieldType() == fieldType) return true;
		}
		return false;
	}

	/**
	 * Flood fill over the six neighbours. Status 1 marks group members, and a cell is pushed only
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
			for (int dir = 0; dir < DIRS_EVEN.length; dir++)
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
