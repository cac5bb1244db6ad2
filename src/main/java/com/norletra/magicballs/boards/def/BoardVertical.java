package com.norletra.magicballs.boards.def;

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

	@Override
	protected int[][] getDirs(int row, int col)
	{
		return (col % 2 == 0) ? DIRS_EVEN : DIRS_ODD;
	}
}
