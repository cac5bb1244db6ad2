package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.boards.def.BoardNormal9;

/**
 * Normal9 board with fixed table levels, the last world of the normal perspective. generateLevel
 * stretches the row count to fill the available height.
 */
public class World10 extends World {

    /**
     * Entries are {rows, cols, typesCount} for level index+1: the sizes of World4 from three
     * types up, and four to six types on the larger boards. rows is a minimum that may be raised.
     */
    private static final int[][] mLevelsWorld10 = {{5, 4, 3}, {5, 4, 4}, {6, 5, 3}, {6, 5, 4}, {8, 6, 3}, {8, 6, 4}, {8, 6, 5}, {9, 7, 3}, {9, 7, 4}, {9, 7, 5}, {10, 8, 3}, {10, 8, 4},
            {10, 8, 5}, {12, 9, 3}, {12, 9, 4}, {12, 9, 5}, {13, 10, 3}, {13, 10, 4}, {13, 10, 5}, {15, 11, 3}, {15, 11, 4}, {15, 11, 5}, {16, 12, 4}, {16, 12, 5},
            {16, 12, 6}, {18, 13, 4}, {18, 13, 5}, {18, 13, 6}, {19, 14, 4}, {19, 14, 5}, {19, 14, 6}, {20, 15, 4}, {20, 15, 5}, {20, 15, 6}, {21, 16, 4}, {21, 16, 5},
            {21, 16, 6}, {23, 17, 4}, {23, 17, 5}, {23, 17, 6}, {25, 18, 4}, {25, 18, 5}, {25, 18, 6}, {26, 19, 4}, {26, 19, 5}, {26, 19, 6}, {27, 20, 4}, {27, 20, 5},
            {27, 20, 6}, {29, 21, 4}, {29, 21, 5}, {29, 21, 6}, {31, 22, 4}, {31, 22, 5}, {31, 22, 6}, {32, 23, 4}, {32, 23, 5}, {32, 23, 6}
    };

    public World10(int perspectiveId, int id, int skin, int passCondition, int width, int height) {
        super(perspectiveId, id, skin, passCondition, width, height);
        mMaxLevels = getLevelsSize(mLevelsWorld10);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypes, int offsetX, int offsetY) {
        // As World4: the width shrinks by a scaled 20 and the offset grows by a scaled 10.
        return new BoardNormal9(getSkin(), rows, cols, width - (int) Core.getScaled(20.0F), height, fieldsTypes, offsetX + (int) Core.getScaled(10.0F), offsetY);
    }

    @Override
    public boolean isLevelFinished(boolean movePossible, Player player) {
        if (movePossible) {
            return false;
        }
        int typesCount = getCurrentLevel().getTypesCount();
        // World4's rule. Five or six types: thresholds 0.7%, 1.2%, 1.7% and 2.2% of the fields
        // (plus 1, strictly increasing) give 3, 2, 1 and 0 stars, and under 7 left always finishes
        // with 0. Four types: 0.5%, 1%, 1.5% and 2%, and under 4 left finishes with 0. Two or
        // three types finish at 2 left or less, through checkStars.
        if (typesCount == 5 || typesCount == 6) {
            return checkStarsByFields(player, 0.007, 0.012, 0.017, 0.022, 7);
        } else if (typesCount == 4) {
            return checkStarsByFields(player, 0.005, 0.01, 0.015, 0.02, 4);
        } else {
            if (player.getRemainedFields() > 2) {
                return false;
            }
        }
        checkStars(player);
        return true;
    }

    private boolean checkStarsByFields(Player player, double p3, double p2, double p1, double p0, int always) {
        double fieldsCount = getCurrentLevel().getFieldsCount();
        int star3 = (int) (p3 * fieldsCount + 1);
        int star2 = (int) (p2 * fieldsCount + 1);
        if (star2 <= star3) {
            star2 = star3 + 1;
        }
        int star1 = (int) (p1 * fieldsCount + 1);
        if (star1 <= star2) {
            star1 = star2 + 1;
        }
        int star0 = (int) (p0 * fieldsCount + 1);
        if (star0 <= star1) {
            star0 = star1 + 1;
        }
        int remained = player.getRemainedFields();
        if (remained < star3) {
            player.setStars(GameConfig.DEF_STAR_3);
        } else if (remained < star2) {
            player.setStars(GameConfig.DEF_STAR_2);
        } else if (remained < star1) {
            player.setStars(GameConfig.DEF_STAR_1);
        } else if (remained < star0 || remained < always) {
            player.setStars(GameConfig.DEF_STAR_NONE);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void generateLevel(int levelToGen) {
        // levelToGen is 1-based and must stay within the table.
        int rows = mLevelsWorld10[levelToGen - 1][0];
        int cols = mLevelsWorld10[levelToGen - 1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld10[levelToGen - 1][2]);
        mCurrentLevel.setNumber(levelToGen);
        // Neither side reserves a spare cell in this world.
        int w = mWidth / cols;
        int h = mHeight / rows;
        int dim = w;
        if (w >= h) {
            dim = h;
        }
        int maxRows = mCurrentLevel.getRows();
        do {
            maxRows++;
        } while (maxRows * dim <= mHeight);
        maxRows--;
        mCurrentLevel.setRows(maxRows);
        initializeFieldsTypes();
    }

    /**
     * Even split with the remainder on the last type. Four types cut the last share by a random
     * ratio; five and six cut the last two shares by their own random divisors. The freed fields
     * go evenly to the uncut types, with the rounding rest on type 0, so the sum stays rows*cols.
     */
    private void initializeFieldsTypes() {
        int typesCount = mCurrentLevel.getTypesCount();
        int fieldsCount = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypes = new int[typesCount];
        int part = fieldsCount / typesCount;
        for (int i = 0; i < typesCount; i++) {
            fieldsTypes[i] = part;
        }
        fieldsTypes[typesCount - 1] += fieldsCount - part * typesCount;
        int uncut = typesCount;
        if (typesCount == 4) {
            fieldsTypes[3] = fieldsTypes[3] / Misc.nextIntMinMax(2, 4);
            uncut = 3;
        } else if (typesCount >= 5) {
            fieldsTypes[typesCount - 2] = fieldsTypes[typesCount - 2] / Misc.nextIntMinMax(2, 4);
            fieldsTypes[typesCount - 1] = fieldsTypes[typesCount - 1] / Misc.nextIntMinMax(4, 7);
            uncut = typesCount - 2;
        }
        int rest = fieldsCount;
        for (int i = 0; i < typesCount; i++) {
            rest -= fieldsTypes[i];
        }
        for (int i = 0; i < uncut; i++) {
            fieldsTypes[i] += rest / uncut;
        }
        fieldsTypes[0] += rest % uncut;
        mCurrentLevel.setFieldsTypesCount(fieldsTypes);
    }

}
