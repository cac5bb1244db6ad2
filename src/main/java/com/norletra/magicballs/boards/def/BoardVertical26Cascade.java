package com.norletra.magicballs.boards.def;

import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.boards.FieldSprite;

/**
 * The staggered columns of BoardVertical, as a cascade: a ball falls straight down while it can,
 * and a ball that cannot slides diagonally down into a free neighbouring cell of the next column.
 * The balls spread sideways themselves, so empty columns are not closed.
 */
public class BoardVertical26Cascade extends BoardVertical
{
	/**
	 * Indices into BoardVertical's directions that a ball may move to, in order: down, lower left,
	 * lower right.
	 */
	private static final int[] DIRS_FALL = {1, 3, 5};

	public BoardVertical26Cascade(int skin, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
	{
		super(skin, rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}

	/**
	 * Plays the cascade out on the field types, from the bottom row up, until no ball can move: all
	 * balls fall straight down as far as they can, then those that cannot slide one step, and so on.
	 * Every step takes a ball lower, so it ends. Each ball that moved then flies from the cell it
	 * started in to the cell it ended in, those lower in a column starting first.
	 */
	@Override
	protected void moveFieldsDown()
	{
		// from[row][col] is the cell, as row * cols + col, where the ball now in (row, col) started.
		int[][] from = new int[mRows][mCols];
		for (int row = 0; row < mRows; row++)
		{
			for (int col = 0; col < mCols; col++)
			{
				from[row][col] = row * mCols + col;
			}
		}
		// How many of DIRS_FALL a pass may use: 1 for straight falls only, all of them for slides.
		int dirs = 1;
		while (true)
		{
			boolean moved = false;
			for (int row = mRows - 1; row >= 0; row--)
			{
				for (int col = 0; col < mCols; col++)
				{
					FieldSprite field = mFields[row][col];
					if (field.getFieldType() == 0) continue;
					for (int i = 0; i < dirs; i++)
					{
						FieldSprite dest = getNeighbour(row, col, getDirs(row, col)[DIRS_FALL[i]]);
						if (dest != null && dest.getFieldType() == 0)
						{
							dest.setFieldType(field.getFieldType());
							field.setFieldType(0);
							from[dest.mRow][dest.mCol] = from[row][col];
							moved = true;
							break;
						}
					}
				}
			}
			if (moved) dirs = 1;
			else if (dirs == 1) dirs = DIRS_FALL.length;
			else break;
		}
		for (int col = 0; col < mCols; col++)
		{
			long delay = 0;
			for (int row = mRows - 1; row >= 0; row--)
			{
				FieldSprite field = mFields[row][col];
				if (field.getFieldType() == 0 || from[row][col] == row * mCols + col) continue;
				FieldSprite fieldSrc = mFields[from[row][col] / mCols][from[row][col] % mCols];
				field.setDestCoords(field.getOriginalCoordsX(), field.getOriginalCoordsY());
				field.setCoordsXY(fieldSrc.getOriginalCoordsX(), fieldSrc.getOriginalCoordsY());
				field.calcSteps();
				field.setDelay(delay);
				delay += GameConfig.DEF_FIELDS_DELAY;
				mIsMovingDown = true;
			}
		}
	}

	@Override
	protected void moveFieldsToSide()
	{
	}
}
