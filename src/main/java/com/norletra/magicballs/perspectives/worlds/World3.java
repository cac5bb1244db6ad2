/*
 * Describes a world built on horizontal boards. A table gives each level its base rows, columns
 * and type count, and generateLevel copies one entry into the inherited mCurrentLevel. It then
 * replaces the row count with as many square cells as fit mHeight and fills in how many fields
 * each type gets. getBoard hands the result to BoardHorizontal. isLevelFinished applies a
 * per-type-count remainder limit after moves run out, then calls checkStars.
 */
package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Misc;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardHorizontal;
import com.norletra.magicballs.boards.def.BoardNormal;

public class World3 extends World {

    /**
     * Entries are {rows, cols, typesCount}, indexed by level number minus one. This table adds a
     * five-type level to the first board size and ends with six-type levels.
     */
    private static final int[][] mLevelsWorld3 = {{5, 4, 2}, {5, 4, 3}, {5, 4, 4}, {5, 4, 5}, {7, 5, 2}, {7, 5, 3}, {7, 5, 4}, {7, 5, 5}, {8, 6, 2}, {8, 6, 3}, {8, 6, 4}, {8, 6, 5},
            {9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5}, {11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5}, {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {13, 10, 2},
            {13, 10, 3}, {13, 10, 4}, {13, 10, 5}, {14, 11, 2}, {14, 11, 3}, {14, 11, 4}, {14, 11, 5}, {14, 11, 6}, {15, 12, 2}, {15, 12, 3}, {15, 12, 4}, {15, 12, 5}, {15, 12, 6},
            {16, 13, 2}, {16, 13, 3}, {16, 13, 4}, {16, 13, 5}, {16, 13, 6}, {17, 14, 2}, {17, 14, 3}, {17, 14, 4}, {17, 14, 5}, {17, 14, 6}, {18, 15, 2},
            {18, 15, 3}, {18, 15, 4}, {18, 15, 5}, {18, 15, 6}, {20, 16, 2}, {20, 16, 3}, {20, 16, 4}, {20, 16, 5}, {20, 16, 6}, {22, 17, 2},
            {22, 17, 3}, {22, 17, 4}, {22, 17, 5}, {22, 17, 6}};

    public World3(int perspectiveId, int id, int skin, int passCondition, int width, int height) {
        super(perspectiveId, id, skin, passCondition, width, height);
        mMaxLevels = getLevelsSize(mLevelsWorld3);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypes, int offsetX, int offsetY) {
        return new BoardHorizontal(getSkin(), rows, cols, width, height, fieldsTypes, offsetX, offsetY);
    }

    @Override
    public boolean isLevelFinished(boolean movePossible, Player player) {
        // While a move is possible the level is never reported finished.
        if (movePossible) {
            return false;
        }
        int typesCount = getCurrentLevel().getTypesCount();
        // The allowed remaining fields are 4 for six types, 3 for five, and 2 for four or fewer. A
        // larger remainder keeps the level open.
        if (typesCount == 6) {
            if (player.getRemainedFields() > 4) {
                return false;
            }
        } else if (typesCount == 5) {
            if (player.getRemainedFields() > 3) {
                return false;
            }
        } else if (typesCount == 4) {
            if (player.getRemainedFields() > 2) {
                return false;
            }
        } else {
            if (player.getRemainedFields() > 2) {
                return false;
            }
        }
        // Runs only when the remainder is within the limit, so stars are never computed for an
        // unfinished level.
        checkStars(player);
        return true;
    }

    @Override
    public void generateLevel(int levelToGen) {
        // Level numbers start at 1. A number outside the table raises
        // ArrayIndexOutOfBoundsException.
        int rows = mLevelsWorld3[levelToGen - 1][0];
        int cols = mLevelsWorld3[levelToGen - 1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld3[levelToGen - 1][2]);
        mCurrentLevel.setNumber(levelToGen);
        // Here the spare slot is an extra column and h uses the plain row count. rows * dim still
        // fits mHeight, so the final row count is never below the table value.
        int w = mWidth / (cols + 1);
        int h = mHeight / rows;
        int dim = w;
        if (w >= h) {
            dim = h;
        }
        int maxRows = rows;
        // Increments until the cells no longer fit mHeight, then backs off one. Example: mWidth
        // 500, mHeight 800, 5 rows and 4 cols give w 100, h 160 and dim 100, so the loop exits at
        // 9 and 8 rows are saved.
        do {
            maxRows++;
        } while (maxRows * dim <= mHeight);
        maxRows--;
        mCurrentLevel.setRows(maxRows);
        initializeFieldsTypes();
    }

    private void initializeFieldsTypes() {
        int ratio = Misc.nextIntMinMax(1, 3);
        int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
        // Divides the fields evenly, with the remainder on the last type. For example, 50 fields
        // over 3 types yield {16, 16, 18}, which sum to fieldsCount.
        int part = fieldsCount / mCurrentLevel.getTypesCount();
        int sum = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            fieldsTypes[i] = part;
            sum += fieldsTypes[i];
        }
        if (sum != fieldsCount) {
            fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsCount - sum;
        }
        // For six types the last type is cut to its count divided by ratio, and the fields taken
        // from it are shared equally by types 0 to 4. Whatever integer division drops is added to
        // type 0. Example: 60 fields and ratio 2 make the last 10 into 5 and add 1 to each other
        // type, for {11, 11, 11, 11, 11, 5}.
        if (mCurrentLevel.getTypesCount() == 6) {
            int ratioPart = fieldsTypes[mCurrentLevel.getTypesCount() - 1];
            ratioPart = ratioPart / ratio;
            int rest = fieldsTypes[mCurrentLevel.getTypesCount() - 1] - ratioPart;
            fieldsTypes[mCurrentLevel.getTypesCount() - 1] = ratioPart;
            for (int i = 0; i < mCurrentLevel.getTypesCount() - 1; i++) {
                fieldsTypes[i] += rest / (mCurrentLevel.getTypesCount() - 1);
            }
            sum = 0;
            for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
                sum += fieldsTypes[i];
            }
            fieldsTypes[0] += fieldsCount - sum;
        }
        mCurrentLevel.setFieldsTypesCount(fieldsTypes);
    }

}
