/*
 * Builds the layout of a numbered level from its number alone and stores it in one Level object.
 * generateLevel derives the columns and the number of field types, fits as many square rows as the
 * given height allows, writes all this into mCurrentLevel, and then initializeFieldsTypes splits
 * the cells among the types. nextLevel and previousLevel just regenerate from the current number
 * plus or minus one; isNextLevel and isPreviousLevel report whether that stays within 1 to 60.
 */
package com.norletra.magicballs;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class LevelManager {

	//---------------------------------------------------------------------
	private final static String	TAG	= LevelManager.class.getSimpleName();
	protected final static int DEF_MAX_LEVELS = 60;
	//---------------------------------------------------------------------
	protected Level	mCurrentLevel;
	protected int	mHeight;
	//---------------------------------------------------------------------
	public LevelManager(int height) {
		// The same Level instance is overwritten by every generateLevel call, so references from
		// getCurrentLevel see the new layout.
		mCurrentLevel = new Level();
		mHeight = height;
	}
	//---------------------------------------------------------------------
	public Level getCurrentLevel() {
		return mCurrentLevel;
	}
	//---------------------------------------------------------------------
	public int getCurrentLevelId() {
		return mCurrentLevel.getNumber();
	}
	//---------------------------------------------------------------------
	public int getMaxLevels() {
		return DEF_MAX_LEVELS;
	}
	//---------------------------------------------------------------------
	public boolean isNextLevel() {
		return (mCurrentLevel.getNumber() < DEF_MAX_LEVELS);
	}
	//---------------------------------------------------------------------
	public boolean isPreviousLevel() {
		return (mCurrentLevel.getNumber() > 1);
	}
	//---------------------------------------------------------------------
	public void nextLevel() {
		generateLevel(mCurrentLevel.getNumber() + 1);
	}
	//---------------------------------------------------------------------
	public void previousLevel() {
		generateLevel(mCurrentLevel.getNumber() - 1);
	}
	//---------------------------------------------------------------------
	public boolean isLastLevel() {
		return (mCurrentLevel.getNumber() >= DEF_MAX_LEVELS);
	}
	//---------------------------------------------------------------------
	public void generateLevel(int level) {
		int cols;
		int numOfTypes;
		// Levels 1 to 8 add a column every two levels and alternate 2 and 3 types (level 1: 4
		// columns, 2 types; level 8: 7 and 3). Levels 9 to 18 add one every three levels with
		// types cycling 2 to 4 (level 9: 7 and 4). From 19 a column comes every four levels and
		// types cycle 2 to 5 (level 22: 11 and 5; level 60: 21 and 3).
		if(level < 9) {
			cols = ((level-1) / 2) + 4;
			if((level % 2) == 1) {
				numOfTypes = 2;
			} else {
				numOfTypes = 3;
			}
		} else if(level <= 18) {
			cols = (level - 1) / 3 + 5;
			 numOfTypes = (((level - 1) % 3) + 2);
		} else {
			cols = (level - 1 - 18) / 4 + 11;
			numOfTypes = (((level - 3) % 4) + 2);
		}
		int margin = 0;
		// With margin 0 this is the screen width divided by the columns, rounded down; cells are
		// square, so it also sets the row height.
		int fieldWidth = (Renderer.getWidth() - (margin * (cols - 1))) / cols;
		int rows = 0;
		int rowsCounter = 0;
		// Counts up to the first row count that no longer fits, then steps back one: with
		// fieldWidth 120 and mHeight 700 the loop stops at 6 and rows is 5.
		do {
			rowsCounter++;
		} while(rowsCounter * fieldWidth <= mHeight);
		rows = rowsCounter - 1;
		
		Debug.inf(TAG, "rows: " + rows + ", fieldWidth: " + fieldWidth + "height: " + mHeight);
		
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(numOfTypes);
		mCurrentLevel.setNumber(level);
		
		initializeFieldsTypes();		
	}
	//---------------------------------------------------------------------
	private void initializeFieldsTypes() {
		int totalCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		
		int count = totalCount / mCurrentLevel.getTypesCount();
				
		int rest = 0;
		int total = 0;
		// Wypelniamy liczby
		for(int i=0; i < mCurrentLevel.getTypesCount(); i++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		// Jesli jest jeszcze mniej to je dokladamy do ostatniego
		if(total != totalCount) {
			// Example: 20 cells over 3 types give 6 each, and the 2 left over go to the last,
			// ending as 6, 6, 8.
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}

		// Sprawdzamy czy jest 5 typow i ewentualnie robimy korekty
		if(mCurrentLevel.getTypesCount() == 5) {
			// Zabieramy 2/3 pieciom
			rest = fieldsTypesCount[4];
			// Example with 40 cells: the split is 8 each; the fifth keeps 8 / 3 = 2 and the other
			// 6 are shared at 6 / 4 = 1 each, giving 9, 9, 9, 9, 2.
			fieldsTypesCount[4] = rest / 3;
			rest = rest - (rest / 3);
			// Rozdzielamy to pozostalym
			for(int i=0; i < (mCurrentLevel.getTypesCount()-1); i++) {
				fieldsTypesCount[i] += rest / (mCurrentLevel.getTypesCount()-1);
			}
			total = 0;
			// Ewentualnie dopelniamy do pierwszego
			for(int i=0; i < mCurrentLevel.getTypesCount(); i++) {
				total += fieldsTypesCount[i];
			}
			if(total != totalCount) {
				// The 2 lost to rounding go to the first type, for 11, 9, 9, 9, 2, so the counts
				// add up to rows times columns.
				fieldsTypesCount[0] += totalCount - total;
			}
 		}

		// Zapisujemy do levela
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}
	//---------------------------------------------------------------------
}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
