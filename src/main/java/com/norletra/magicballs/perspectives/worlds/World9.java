package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Misc;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardHorizontal2;
import com.norletra.magicballs.boards.def.BoardNormal;

public class World9 extends World
{
	
	/**
	 * Each row is {rows, cols, types count} for one level, indexed by level id minus one.
	 */
	private static final int[][] mLevelsWorld9 =
	{
		{5, 4, 2},
		{5, 4, 3},
		{5, 4, 4},
		{5, 4, 5},
		{7, 5, 2},
		{7, 5, 3},
		{7, 5, 4},
		{7, 5, 5},
		{8, 6, 2},
		{8, 6, 3},
		{8, 6, 4},
		{8, 6, 5},
		{9, 7, 2},
		{9, 7, 3},
		{9, 7, 4},
		{9, 7, 5},
		{11, 8, 2},
		{11, 8, 3},
		{11, 8, 4},
		{11, 8, 5},
		{12, 9, 2},
		{12, 9, 3},
		{12, 9, 4},
		{12, 9, 5},
		{13, 10, 2},
		{13, 10, 3},
		{13, 10, 4},
		{13, 10, 5},
		{14, 11, 2},
		{14, 11, 3},
		{14, 11, 4},
		{14, 11, 5},
		{14, 11, 6},
		{15, 12, 2},
		{15, 12, 3},
		{15, 12, 4},
		{15, 12, 5},
		{15, 12, 6},
		{16, 13, 2},
		{16, 13, 3},
		{16, 13, 4},
		{16, 13, 5},
		{16, 13, 6},
		{17, 14, 2},
		{17, 14, 3},
		{17, 14, 4},
		{17, 14, 5},
		{17, 14, 6},
		{18, 15, 2},
		{18, 15, 3},
		{18, 15, 4},
		{18, 15, 5},
		{18, 15, 6},
		{20, 16, 2},
		{20, 16, 3},
		{20, 16, 4},
		{20, 16, 5},
		{20, 16, 6},
		{22, 17, 2},
		{22, 17, 3},
		{22, 17, 4},
		{22, 17, 5},
		{22, 17, 6}
	};
	
	public World9(int perspectiveId, int id, int skin, int passCondition, int width, int height)
	{
		super(perspectiveId, id, skin, passCondition, width, height);
		// The level count comes from this table, so adding a row here adds a level.
		mMaxLevels = getLevelsSize(mLevelsWorld9);
	}
	
	@Override
	public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
	{
		return new BoardHorizontal2(getSkin(), rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}
	
	@Override
	public boolean isLevelFinished(boolean movePossible, Player player)
	{
		// While a move is still possible the level never counts as finished, and no stars are checked.
		if (movePossible == true) 
		{
			return false;
		}
		else
		{
			int typesCount = getCurrentLevel().getTypesCount();
			// Allowed leftover fields: at most 4 with six types, 3 with five, and 2 with four or
			// fewer.
			if (typesCount == 6)
			{
				if (player.getRemainedFields() > 4) return false;
			}
			else if (typesCount == 5)
			{
				if (player.getRemainedFields() > 3) return false;
			}
			else if (typesCount == 4)
			{
				if (player.getRemainedFields() > 2) return false;
			}
			else 
			{
				if (player.getRemainedFields() > 2) return false;
			}
		}
		checkStars(player);
		return true;
	}
	
	@Override
	public void generateLevel(int levelId)
	{
		// Level ids are 1-based; 0 or a value past the table size throws
		// ArrayIndexOutOfBoundsException.
		int numRows = mLevelsWorld9[levelId - 1][0];
		int numCols = mLevelsWorld9[levelId - 1][1];
		mCurrentLevel.setRows(numRows);
		mCurrentLevel.setCols(numCols);
		mCurrentLevel.setTypesCount(mLevelsWorld9[levelId - 1][2]);
		mCurrentLevel.setNumber(levelId);
		
		// Width is split over one more column than the level has; the cell size fieldSize is the
		// smaller share, so square cells fit both ways.
		int w = mWidth / (numCols + 1);
		int h = mHeight / numRows;
		int fieldSize = (w < h) ? w : h;
		
		// Add as many rows as fit into the available height
		numRows++;
		while (numRows * fieldSize <= mHeight) numRows++;
		numRows--;
		// The row count grows to fill the height. Example with 480x800 and level 1 {5, 4}: w=96,
		// h=160, fieldSize=96, rows become 8. Since fieldSize <= h, the result is never below the
		// table value.
		mCurrentLevel.setRows(numRows);
		
		initializeFieldsTypes();
	}
	
	private void initializeFieldsTypes()
	{
		int ratio = Misc.nextIntMinMax(1,3);
		int fieldTypesSum = 0;
		int numFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		
		// Even split, with the remainder going to the last type. Example: 8x4 = 32 fields and six
		// types gives 5 each, with the last getting 7.
		int fieldsPerType = numFields / mCurrentLevel.getTypesCount();
		for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) 
		{
			fieldsTypesCount[i] = fieldsPerType;
			fieldTypesSum += fieldsPerType;
		}
		if (fieldTypesSum != numFields) 
			fieldsTypesCount[mCurrentLevel.getTypesCount() - 1] += (numFields - fieldTypesSum);
		
		// With six types, shrink the last one and spread the rest over the others
		if (mCurrentLevel.getTypesCount() == 6)
		{
			// With ratio 1 nothing changes. With ratio 2 and the example above: the last type drops
			// 7 to 3. The 4 removed spread 4/5 = 0 each, so all 4 go to type 0, which becomes 9.
			// The total always equals numFields again after this block.
			int balls5 = fieldsTypesCount[5];
			fieldsTypesCount[5] /= ratio;
			balls5 -= fieldsTypesCount[5];
			for (int i = 0; i < mCurrentLevel.getTypesCount() - 1; i++) 
				fieldsTypesCount[i] += balls5 / (mCurrentLevel.getTypesCount() - 1);
			int ballsSum = 0;
			for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) ballsSum += fieldsTypesCount[i];
			fieldsTypesCount[0] += numFields - ballsSum;
		}
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
	
}
