package com.norletra.magicballs.boards.def;

import com.norletra.magicballs.boards.FieldSprite;

/**
 * Board of staggered rows: every odd row sits half a cell to the right, so each cell has six
 * neighbours. A column zigzags down the rows, so a falling ball goes down a row at a time and half
 * a cell sideways; it takes the sideways part first, then goes down.
 */
public class BoardHorizontal extends BoardNormal
{
	/**
	 * Row and column steps to the neighbours: left, right, upper left, upper right, lower left,
	 * lower right. The neighbours of an odd row in the rows above and below lie a column further
	 * right than those of an even one.
	 */
	private static final int[][] DIRS_EVEN = {{0, -1}, {0, 1}, {-1, -1}, {-1, 0}, {1, -1}, {1, 0}};
	private static final int[][] DIRS_ODD = {{0, -1}, {0, 1}, {-1, 0}, {-1, 1}, {1, 0}, {1, 1}};

	public BoardHorizontal(int skin, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
	{
		super(skin, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}

	/**
	 * The shifted rows make the grid half a cell wider than its columns. BoardNormal centres whole
	 * columns only, so the grid is moved left by a quarter cell more.
	 */
	@Override
	protected void calculateFieldSize()
	{
		mFieldWidth = Math.min(2 * getWidth() / (2 * mCols + 1), getHeight() / mRows);
		mFieldHeight = mFieldWidth;
		mOffsetX -= mFieldWidth / 4;
	}

	@Override
	protected int getShiftX(int row, int col)
	{
		return (row % 2) * mFieldWidth / 2;
	}

	/**
	 * The neighbour in direction dir, an index into DIRS_EVEN and DIRS_ODD, or null past the edge.
	 */
	private FieldSprite getNeighbour(int row, int col, int dir)
	{
		int[] step = (row % 2 == 0) ? DIRS_EVEN[dir] : DIRS_ODD[dir];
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

	/**
	 * Balls fall down their column as on the normal board; being followed, each first moves its
	 * half cell sideways, then down.
	 */
	@Override
	protected void moveFieldsDown()
	{
		for (int row = 0; row < mRows; row++)
		{
			for (int col = 0; col < mCols; col++)
			{
				mFields[row][col].setFollowed(true);
			}
		}
		super.moveFieldsDown();
	}
}
