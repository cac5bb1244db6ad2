package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Misc;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardHorizontal2;
import com.norletra.magicballs.boards.def.BoardNormal;

/**
 * Second world of the horizontal perspective, on the same board as World9.
 */
public class World6 extends World
{
	
	/**
	 * Each row is {rows, cols, types count} for one level, indexed by level id minus one; one line
	 * per board size, with up to six types from 14x11.
	 */
	private static final int[][] mLevelsWorld6 =
	{
		{5, 4, 2}, {5, 4, 3}, {5, 4, 4},
		{7, 5, 2}, {7, 5, 3}, {7, 5, 4}, {7, 5, 5},
		{8, 6, 2}, {8, 6, 3}, {8, 6, 4}, {8, 6, 5},
		{9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5},
		{11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5},
		{12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5},
		{13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5},
		{14, 11, 2}, {14, 11, 3}, {14, 11, 4}, {14, 11, 5}, {14, 11, 6},
		{15, 12, 2}, {15, 12, 3}, {15, 12, 4}, {15, 12, 5}, {15, 12, 6},
		{16, 13, 2}, {16, 13, 3}, {16, 13, 4}, {16, 13, 5}, {16, 13, 6},
		{17, 14, 2}, {17, 14, 3}, {17, 14, 4}, {17, 14, 5}, {17, 14, 6},
		{18, 15, 2}, {18, 15, 3}, {18, 15, 4}, {18, 15, 5}, {18, 15, 6},
		{20, 16, 2}, {20, 16, 3}, {20, 16, 4}, {20, 16, 5}, {20, 16, 6},
		{22, 17, 2}, {22, 17, 3}, {22, 17, 4}, {22, 17, 5}, {22, 17, 6}
	};
	
	public World6(int perspectiveId, int id, int skin, int passCondition, int width, int height)
	{
		super(perspectiveId, id, skin, passCondition, width, height);
		mMaxLevels = getLevelsSize(mLevelsWorld6);
	}
	
	@Override
	public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY)
	{
		return new BoardHorizontal2(getSkin(), rows, cols, width, height, fieldsTypesCount, offsetX, offsetY);
	}
	
	@Override
	public boolean isLevelFinished(boolean movePossible, Player player)
	{
		if (movePossible) return false;
		
		// World9's rule: at most 4 fields left with six types, 3 with five and 2 with four or
		// fewer; checkStars then gives 3 stars for 0 left, 2 for 1, 1 for 2 and none for more.
		int typesCount = getCurrentLevel().getTypesCount();
		if (typesCount == 6)
		{
			if (player.getRemainedFields() > 4) return false;
		}
		else if (typesCount == 5)
		{
			if (player.getRemainedFields() > 3) return false;
		}
		else
		{
			if (player.getRemainedFields() > 2) return false;
		}
		checkStars(player);
		return true;
	}
	
	@Override
	public void generateLevel(int levelId)
	{
		// Level ids are 1-based, from 1 to the table size.
		int numRows = mLevelsWorld6[levelId - 1][0];
		int numCols = mLevelsWorld6[levelId - 1][1];
		mCurrentLevel.setRows(numRows);
		mCurrentLevel.setCols(numCols);
		mCurrentLevel.setTypesCount(mLevelsWorld6[levelId - 1][2]);
		mCurrentLevel.setNumber(levelId);
		
		// As in World9, the width is split over one spare column; the cell size fieldSize is the
		// smaller share, and rows are added while they fit into the height.
		int w = mWidth / (numCols + 1);
		int h = mHeight / numRows;
		int fieldSize = (w < h) ? w : h;
		
		numRows++;
		while (numRows * fieldSize <= mHeight) numRows++;
		numRows--;
		mCurrentLevel.setRows(numRows);
		
		initializeFieldsTypes();
	}
	
	/**
	 * Even split with the remainder on the last type. With six types the last one is divided by
	 * Misc.nextIntMinMax(1, 3) and what it frees is spread over the other five, the rounding rest
	 * on type 0, so the total always equals rows * cols.
	 */
	private void initializeFieldsTypes()
	{
		int ratio = Misc.nextIntMinMax(1, 3);
		int numFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int typesCount = mCurrentLevel.getTypesCount();
		int[] fieldsTypesCount = new int[typesCount];
		
		int fieldsPerType = numFields / typesCount;
		for (int i = 0; i < typesCount; i++) fieldsTypesCount[i] = fieldsPerType;
		fieldsTypesCount[typesCount - 1] += numFields - fieldsPerType * typesCount;
		
		if (typesCount == 6)
		{
			int balls5 = fieldsTypesCount[5];
			fieldsTypesCount[5] /= ratio;
			balls5 -= fieldsTypesCount[5];
			for (int i = 0; i < 5; i++) fieldsTypesCount[i] += balls5 / 5;
			fieldsTypesCount[0] += balls5 % 5;
		}
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
	
}
