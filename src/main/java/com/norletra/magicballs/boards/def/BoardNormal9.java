package com.norletra.magicballs.boards.def;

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

	@Override
	protected int[][] getDirs(int row, int col)
	{
		return DIRS;
	}
}
