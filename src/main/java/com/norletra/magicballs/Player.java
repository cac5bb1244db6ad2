/*
 * Holds one player's progress counters: the level (starting at 1), moves, remaining blocks and
 * stars. Each counter has plain setters and getters, and updateMoves adds to the move count
 * instead of replacing it.
 */
package com.norletra.magicballs;

public class Player 
{
	private int mLevel;
	private int mMoves;
	private int mRemainedBlocks;
	private int mStars;
	
	public Player()
	{
		mLevel           = 1;
		mMoves           = 0;
		mStars           = 0;
		mRemainedBlocks  = 0;
	}
	
	public void setCurrentLevel(int lvl)
	{
		mLevel = lvl;
	}
	
	public int getLevel()
	{
		return mLevel;
	}
	
	public void setMoves(int moves)
	{
		mMoves = moves;
	}
	
	public int getMoves()
	{
		return mMoves;
	}
	
	public void updateMoves(int moves)
	{
		// Adds a delta, so 5 moves plus updateMoves(1) gives 6. A negative delta subtracts.
		mMoves += moves;
	}
	
	public void setRemainedBlocks(int remainedBlocks)
	{
		mRemainedBlocks = remainedBlocks;
	}
	
	/**
	 * Returns the value stored by setRemainedBlocks.
	 */
	public int getRemainedFields()
	{
		return mRemainedBlocks;
	}
	
	public int getStars()
	{
		return mStars;
	}
	
	public void setStars(int stars)
	{		
		mStars  = stars;
	}
}
