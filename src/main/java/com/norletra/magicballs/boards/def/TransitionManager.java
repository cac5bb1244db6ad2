package com.norletra.magicballs.boards.def;

import com.norletra.magicballs.boards.FieldSprite;

/**
 * Brings the board's fields in from above the screen to their own cells, one after another: each
 * field starts the given delay later than its left and its upper neighbour, so the board fills in
 * a wave from the top-left corner. Active until every field has arrived.
 */
public class TransitionManager
{
	private FieldSprite[][] mFields;
	private int mRows;
	private int mCols;
	private int mDelay;
	private boolean mActive;

	public TransitionManager(FieldSprite[][] fields, int rows, int cols, int delay)
	{
		mFields = fields;
		mRows = rows;
		mCols = cols;
		mDelay = delay;
		mActive = false;
	}

	/**
	 * Puts every field above the screen, aimed at its own cell, and holds it there until restart.
	 */
	public void next()
	{
		for (int row = 0; row < mRows; row++)
		{
			for (int col = 0; col < mCols; col++)
			{
				FieldSprite field = mFields[row][col];
				field.activateTransition();
				field.setCoordsXY(field.getOriginalCoordsX(), -field.getHeight());
				field.setDestCoords(field.getOriginalCoordsX(), field.getOriginalCoordsY());
				field.setDelay((long) (row + col) * mDelay);
			}
		}
	}

	/**
	 * Starts the fields' clocks, so their delays count from now, and lets them move.
	 */
	public void restart()
	{
		for (int row = 0; row < mRows; row++)
		{
			for (int col = 0; col < mCols; col++)
			{
				mFields[row][col].calcSteps();
				mFields[row][col].disableTransition();
			}
		}
		mActive = true;
	}

	/**
	 * Ends the transition once every field is in its cell. The fields themselves are updated by the
	 * board.
	 */
	public void update()
	{
		for (int row = 0; row < mRows; row++)
		{
			for (int col = 0; col < mCols; col++)
			{
				if (!mFields[row][col].isDone()) return;
			}
		}
		mActive = false;
	}

	public boolean isActive()
	{
		return mActive;
	}
}
