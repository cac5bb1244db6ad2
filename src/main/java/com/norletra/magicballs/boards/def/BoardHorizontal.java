package com.norletra.magicballs.boards.def;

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

	@Override
	protected int[][] getDirs(int row, int col)
	{
		return (row % 2 == 0) ? DIRS_EVEN : DIRS_ODD;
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
