/*
 * Keeps a stack of board snapshots for undo. push copies each field's type into a fresh
 * rows-by-cols int grid, so later board changes do not alter saved states. pop returns the newest
 * snapshot, or null when the stack is empty.
 */
package com.norletra.magicballs;

import com.norletra.core.Debug;
import com.norletra.magicballs.boards.FieldSprite;

import java.util.EmptyStackException;
import java.util.Stack;

public class UndoManager 
{
	private Stack<int[][]> mElements;
	private final static String TAG     = "UndoManager";
	private int mRows;
	private int mCols;
	
	public UndoManager(int rows, int cols)
	{
		mElements = new Stack<int[][]>();
		mRows = rows;
		mCols = cols;
	}
	
	public void push(FieldSprite[][] fields)
	{
		if (fields == null)
		{
			Debug.err(TAG, "Bada parameters!");
			return;
		}
		
		// The grid uses the dimensions given to the constructor, so the field array must be at
		// least that large in both directions.
		int[][] snapshot = new int[mRows][mCols];
		
		for (int r = 0; r < mRows; r++)
		{
			for (int c = 0; c < mCols; c++)
			{
				snapshot[r][c] = fields[r][c].getFieldType();
			}
		}
		mElements.push(snapshot);
	}
	
	/**
	 * An empty stack yields null after logging an error, so callers can check isAvailable() first.
	 */
	public int[][] pop()
	{	
		try 
		{
			return mElements.pop();
		}
		catch(EmptyStackException e)
		{
			Debug.err(TAG, "No elements!");
			return null;
		}
	}

	public int size()
	{
		return mElements.size();
	}
	
	public boolean isAvailable()
	{
		return size() > 0;
	}
	
	public void clean()
	{
		mElements.clear();
	}
}
