package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Misc;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.boards.def.BoardVertical26Cascade;

/**
 * Cascade board with fixed table levels, the second world of the vertical perspective.
 * generateLevel stretches the row count to fill the available height.
 */
public class World5 extends World {

    /**
     * Each entry is {rows, cols, typesCount} for level index+1, up to six types from 12x9. rows is
     * a minimum that generateLevel may raise.
     */
    private static final int[][] mLevelsWorld5 = {{5, 4, 2}, {5, 4, 3}, {7, 5, 2}, {7, 5, 3}, {7, 5, 4}, {8, 6, 2}, {8, 6, 3}, {8, 6, 4}, {9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5},
            {11, 8, 2}, {11, 8, 3}, {11, 8, 4}, {11, 8, 5}, {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {12, 9, 6}, {13, 10, 2}, {13, 10, 3}, {13, 10, 4},
            {13, 10, 5}, {13, 10, 6}, {14, 11, 2}, {14, 11, 3}, {14, 11, 4}, {14, 11, 5}, {14, 11, 6}, {15, 12, 2}, {15, 12, 3}, {15, 12, 4}, {15, 12, 5}, {15, 12, 6},
            {16, 13, 2}, {16, 13, 3}, {16, 13, 4}, {16, 13, 5}, {16, 13, 6}, {17, 14, 2}, {17, 14, 3}, {17, 14, 4}, {17, 14, 5}, {17, 14, 6}, {18, 15, 2}, {18, 15, 3},
            {18, 15, 4}, {18, 15, 5}, {18, 15, 6}, {20, 16, 2}, {20, 16, 3}, {20, 16, 4}, {20, 16, 5}, {20, 16, 6}
    };

    public World5(int perspectiveId, int id, int skin, int passCondition, int width, int height) {
        super(perspectiveId, id, skin, passCondition, width, height);
        mMaxLevels = getLevelsSize(mLevelsWorld5);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypes, int offsetX, int offsetY) {
        return new BoardVertical26Cascade(getSkin(), rows, cols, width, height, fieldsTypes, offsetX, offsetY);
    }

    @Override
    public boolean isLevelFinished(boolean movePossible, Player player) {
        if (movePossible) {
            return false;
        }
        int typesCount = getCurrentLevel().getTypesCount();
        // World13's rule: at most 3 fields left with six types and 2 otherwise; checkStars then
        // gives 3 stars for 0 left, 2 for 1, 1 for 2 and none for 3.
        if (typesCount == 6) {
            if (player.getRemainedFields() > 3) {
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
        // levelToGen counts from 1, so level 1 reads entry 0.
        int rows = mLevelsWorld5[levelToGen - 1][0];
        int cols = mLevelsWorld5[levelToGen - 1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld5[levelToGen - 1][2]);
        mCurrentLevel.setNumber(levelToGen);
        int w = mWidth / cols;
        // As in World13, the height divisor reserves one spare row and dim is the smaller cell
        // side.
        int h = mHeight / (rows + 1);
        int dim = w;
        if (w >= h) {
            dim = h;
        }
        int maxRows = rows;
        do {
            maxRows++;
        } while (maxRows * dim <= mHeight);
        maxRows--;
        mCurrentLevel.setRows(maxRows);
        initializeFieldsTypes();
    }

    /**
     * Even split of rows*cols with the remainder on the last type. With six types the last share
     * is divided by Misc.nextIntMinMax(1, 3) and the freed fields go to the other five, with
     * the rounding rest on type 0, so the counts always sum to rows*cols.
     */
    private void initializeFieldsTypes() {
        int ratio = Misc.nextIntMinMax(1, 3);
        int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
        int part = fieldsCount / mCurrentLevel.getTypesCount();
        int sum = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            fieldsTypes[i] = part;
            sum += fieldsTypes[i];
        }
        if (sum != fieldsCount) {
            fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsCount - sum;
        }
        if (mCurrentLevel.getTypesCount() == 6) {
            int ratioPart = fieldsTypes[5] / ratio;
            int rest = fieldsTypes[5] - ratioPart;
            fieldsTypes[5] = ratioPart;
            for (int i = 0; i < 5; i++) {
                fieldsTypes[i] += rest / 5;
            }
            fieldsTypes[0] += rest % 5;
        }
        mCurrentLevel.setFieldsTypesCount(fieldsTypes);
    }

}
