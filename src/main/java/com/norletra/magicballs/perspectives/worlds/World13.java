/*
 * Supplies one world's levels. generateLevel reads a level's base rows, columns and type count
 * from a fixed table and stores them in the inherited mCurrentLevel. It then raises the row count
 * until square cells fill mHeight and splits the resulting fields among the types. getBoard turns
 * those values into a BoardVertical26Cascade. Once no move is left, isLevelFinished reads the same
 * level's type count and passes the star award to checkStars.
 */
package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Misc;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.boards.def.BoardVertical26Cascade;

public class World13 extends World {

    /**
     * Each entry is {rows, cols, typesCount} for level number minus one. The row value is only a
     * lower bound, because generateLevel replaces it with the count that fits the screen.
     */
    private static final int[][] mLevelsWorld13 = {{5, 4, 2}, {5, 4, 3}, {5, 4, 4}, {7, 5, 2}, {7, 5, 3}, {7, 5, 4}, {8, 6, 2}, {8, 6, 3}, {8, 6, 4},
            {9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5}, {11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5},
            {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {12, 9, 6}, {13, 10, 2}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5}, {13, 10, 6},
            {14, 11, 2}, {14, 11, 3}, {14, 11, 4}, {14, 11, 5}, {14, 11, 6}, {15, 12, 2}, {15, 12, 3}, {15, 12, 4}, {15, 12, 5}, {15, 12, 6},
            {16, 13, 2}, {16, 13, 3}, {16, 13, 4}, {16, 13, 5}, {16, 13, 6}, {17, 14, 2}, {17, 14, 3}, {17, 14, 4}, {17, 14, 5}, {17, 14, 6},
            {18, 15, 2}, {18, 15, 3}, {18, 15, 4}, {18, 15, 5}, {18, 15, 6}
    };

    public World13(int perspectiveId, int id, int skin, int passCondition, int width, int height) {
        super(perspectiveId, id, skin, passCondition, width, height);
        mMaxLevels = getLevelsSize(mLevelsWorld13);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypes, int offsetX, int offsetY) {
        return new BoardVertical26Cascade(getSkin(), rows, cols, width, height, fieldsTypes, offsetX, offsetY);
    }

    @Override
    public boolean isLevelFinished(boolean movePossible, Player player) {
        // While a move is possible the level never finishes, whatever is left.
        if (movePossible) {
            return false;
        }
        int typesCount = getCurrentLevel().getTypesCount();
        // With six types the level ends at 3 or fewer remaining fields. Every other count, 4 and 5
        // included, ends at 2 or fewer.
        if (typesCount == 6) {
            if (player.getRemainedFields() > 3) {
                return false;
            }
        } else if (typesCount == 5) {
            if (player.getRemainedFields() > 2) {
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
        checkStars(player);
        return true;
    }

    @Override
    public void generateLevel(int levelToGen) {
        // levelToGen is 1-based, so level 1 reads entry 0. Values outside 1 to the table length
        // throw ArrayIndexOutOfBoundsException.
        int rows = mLevelsWorld13[levelToGen - 1][0];
        int cols = mLevelsWorld13[levelToGen - 1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld13[levelToGen - 1][2]);
        mCurrentLevel.setNumber(levelToGen);
        // The cell edge is the smaller of width per column and height per (rows + 1). Since (rows
        // + 1) * dim never exceeds mHeight, the loop always ends with at least rows + 1 rows.
        int w = mWidth / cols;
        int h = mHeight / (rows + 1);
        int dim = w;
        if (w >= h) {
            dim = h;
        }
        int maxRows = rows;
        // Counts past the last row total that fits mHeight, then steps back one. Example: mWidth
        // 400, mHeight 800, 5 rows and 4 cols give w 100, h 133 and dim 100. The loop stops at 9,
        // so 8 rows are stored.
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
        // Splits the fields evenly and puts the division remainder on the last type, so the counts
        // sum to fieldsCount. For example, 32 fields over 3 types gives {10, 10, 12}.
        int part = fieldsCount / mCurrentLevel.getTypesCount();
        int sum = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            fieldsTypes[i] = part;
            sum += fieldsTypes[i];
        }
        if (sum != fieldsCount) {
            fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsCount - sum;
        }
        // Six-type levels shrink the last type to its count divided by ratio and spread the freed
        // fields over the other five, with any leftover going to type 0. Example: 60 fields with
        // ratio 3 turns the last 10 into 3, adds 7 / 5 = 1 to each other type, and gives type 0
        // the missing 2, for {13, 11, 11, 11, 11, 3}. A ratio of 1 changes nothing.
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
