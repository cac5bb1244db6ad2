package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardNormal;

public class World1 extends World {
    /**
     * Each row is {rows, cols, field types}, and the row index is the level number minus 1, so
     * there are 71 levels.
     */
    private static final int[][] mLevelsWorld1 = {
            {5, 4, 2},      // 1 level, 4 fields in width, 5 fields in height, 2 different fields types
            {5, 4, 3},      // 2 level, 4 fields in width, 5 fields in height, 3 different fields types

            {6, 5, 2},      // 3 level, 5 fields in width, 6 fields in height, 2 different fields types
            {6, 5, 3},      // 4 level, 5 fields in width, 6 fields in height, 3 different fields types

            {8, 6, 2},      // 5 level, 6 fields in width, 8 fields in height, 2 different fields types
            {8, 6, 3},      // 6 level, 6 fields in width, 8 fields in height, 3 different fields types

            {9, 7, 2},      // 7 level, 7 fields in width, 9 fields in height, 2 different fields types
            {9, 7, 3},      // 8 level, 7 fields in width, 9 fields in height, 3 different fields types
            {9, 7, 4},      // 9 level, 7 fields in width, 9 fields in height, 4 different fields types

            {10, 8, 2},     // 10 level, 8 fields in width, 10 fields in height, 2 different fields types
            {10, 8, 3},     // 11 level, 8 fields in width, 10 fields in height, 3 different fields types
            {10, 8, 4},     // 12 level, 8 fields in width, 10 fields in height, 4 different fields types

            {12, 9, 2},     // 13 level, 9 fields in width, 12 fields in height, 2 different fields types
            {12, 9, 3},     // 14 level, 9 fields in width, 12 fields in height, 3 different fields types
            {12, 9, 4},     // 15 level, 9 fields in width, 12 fields in height, 4 different fields types

            {13, 10, 2},    // 16 level, 10 fields in width, 13 fields in height, 2 different fields types
            {13, 10, 3},    // 17 level, 10 fields in width, 13 fields in height, 3 different fields types
            {13, 10, 4},    // 18 level, 10 fields in width, 13 fields in height, 4 different fields types

            {15, 11, 2},    // 19 level, 11 fields in width, 15 fields in height, 2 different fields types,
            {15, 11, 3},    // 20 level, 11 fields in width, 15 fields in height, 3 different fields types,
            {15, 11, 4},    // 21 level, 11 fields in width, 15 fields in height, 4 different fields types,

            {16, 12, 2},    // 22 level, 12 fields in width, 16 fields in height, 2 different fields types,
            {16, 12, 3},    // 23 level, 12 fields in width, 16 fields in height, 3 different fields types,
            {16, 12, 4},    // 24 level, 12 fields in width, 16 fields in height, 4 different fields types,

            {18, 13, 2},    // 25 level, 13 fields in width, 18 fields in height, 2 different fields types,
            {18, 13, 3},    // 26 level, 13 fields in width, 18 fields in height, 3 different fields types,
            {18, 13, 4},    // 27 level, 13 fields in width, 18 fields in height, 4 different fields types,

            {19, 14, 2},    // 28 level, 14 fields in width, 19 fields in height, 2 different fields types,
            {19, 14, 3},    // 29 level, 14 fields in width, 19 fields in height, 3 different fields types,
            {19, 14, 4},    // 30 level, 14 fields in width, 19 fields in height, 4 different fields types,
            {19, 14, 5},    // 31 level, 14 fields in width, 19 fields in height, 5 different fields types,

            {20, 15, 2},    // 32 level, 15 fields in width, 20 fields in height, 2 different fields types,
            {20, 15, 3},    // 33 level, 15 fields in width, 20 fields in height, 3 different fields types,
            {20, 15, 4},    // 34 level, 15 fields in width, 20 fields in height, 4 different fields types,
            {20, 15, 5},    // 35 level, 15 fields in width, 20 fields in height, 5 different fields types,

            {21, 16, 2},    // 36 level, 16 fields in width, 21 fields in height, 2 different fields types,
            {21, 16, 3},    // 37 level, 16 fields in width, 21 fields in height, 3 different fields types,
            {21, 16, 4},    // 38 level, 16 fields in width, 21 fields in height, 4 different fields types,
            {21, 16, 5},    // 39 level, 16 fields in width, 21 fields in height, 5 different fields types,

            {23, 17, 2},    // 40 level, 17 fields in width, 23 fields in height, 2 different fields types,
            {23, 17, 3},    // 41 level, 17 fields in width, 23 fields in height, 3 different fields types,
            {23, 17, 4},    // 42 level, 17 fields in width, 23 fields in height, 4 different fields types,
            {23, 17, 5},    // 43 level, 17 fields in width, 23 fields in height, 5 different fields types,

            {25, 18, 2},    // 44 level, 18 fields in width, 25 fields in height, 2 different fields types,
            {25, 18, 3},    // 45 level, 18 fields in width, 25 fields in height, 3 different fields types,
            {25, 18, 4},    // 46 level, 18 fields in width, 25 fields in height, 4 different fields types,
            {25, 18, 5},    // 47 level, 18 fields in width, 25 fields in height, 5 different fields types,

            {26, 19, 2},    // 48 level, 19 fields in width, 26 fields in height, 2 different fields types,
            {26, 19, 3},    // 49 level, 19 fields in width, 26 fields in height, 3 different fields types,
            {26, 19, 4},    // 50 level, 19 fields in width, 26 fields in height, 4 different fields types,
            {26, 19, 5},    // 51 level, 19 fields in width, 26 fields in height, 5 different fields types,

            {27, 20, 2},    // 52 level, 20 fields in width, 27 fields in height, 2 different fields types,
            {27, 20, 3},    // 53 level, 20 fields in width, 27 fields in height, 3 different fields types,
            {27, 20, 4},    // 54 level, 20 fields in width, 27 fields in height, 4 different fields types,
            {27, 20, 5},    // 55 level, 20 fields in width, 27 fields in height, 5 different fields types,

            {29, 21, 2},    // 56 level, 21 fields in width, 29 fields in height, 2 different fields types,
            {29, 21, 3},    // 57 level, 21 fields in width, 29 fields in height, 3 different fields types,
            {29, 21, 4},    // 58 level, 21 fields in width, 29 fields in height, 4 different fields types,
            {29, 21, 5},    // 59 level, 21 fields in width, 29 fields in height, 5 different fields types,

            {31, 22, 2},    // 60 level, 22 fields in width, 31 fields in height, 2 different fields types,
            {31, 22, 3},    // 61 level, 22 fields in width, 31 fields in height, 3 different fields types,
            {31, 22, 4},    // 62 level, 22 fields in width, 31 fields in height, 4 different fields types,
            {31, 22, 5},    // 63 level, 22 fields in width, 31 fields in height, 5 different fields types,

            {32, 23, 2},    // 64 level, 23 fields in width, 32 fields in height, 2 different fields types,
            {32, 23, 3},    // 65 level, 23 fields in width, 32 fields in height, 3 different fields types,
            {32, 23, 4},    // 66 level, 23 fields in width, 32 fields in height, 4 different fields types,
            {32, 23, 5},    // 67 level, 23 fields in width, 32 fields in height, 5 different fields types,

            {33, 24, 2},    // 68 level, 24 fields in width, 33 fields in height, 2 different fields types,
            {33, 24, 3},    // 69 level, 24 fields in width, 33 fields in height, 3 different fields types,
            {33, 24, 4},    // 70 level, 24 fields in width, 33 fields in height, 4 different fields types,
            {33, 24, 5},    // 71 level, 24 fields in width, 33 fields in height, 5 different fields types,
    };

    public World1(int perspectiveId, int id, int skin, int passCondition, int width, int height) {
        super(perspectiveId, id, skin, passCondition, width, height);
        // mMaxLevels equals the table length, so adding a row adds a level.
        mMaxLevels = getLevelsSize(mLevelsWorld1);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypes, int offsetX, int offsetY) {
        // Takes a scaled 20 off the width and shifts right by a scaled 10, leaving equal margins
        // on both sides.
        return new BoardNormal(
                getSkin(),
                rows,
                cols,
                width - (int)Core.getScaled(20),
                height,
                fieldsTypes,
                offsetX + (int)Core.getScaled(10),
                offsetY);
    }

    @Override
    public boolean isLevelFinished(boolean movePossible, Player player) {
        // While a move is still possible the level is not finished; stars are left untouched.
        if (movePossible) return false;

        float fieldsAll = getCurrentLevel().getFieldsCount();
        int starOne, starTwo, starThree, starNone;
        int typesCount = getCurrentLevel().getTypesCount();

        // Five types: the thresholds scale with the board. For 100 fields, starOne = (int)(0.9 +
        // 1) = 1 and starTwo = 2; starThree is 2, raised to 3; starNone is 3, raised to 4.
        // Remaining 0 gives 3 stars, 1 gives 2, 2 gives 1, and 3 to 9 give 0 and finish through
        // the under-10 clause. At 10 or more, play continues.
        if (typesCount == 5) {
            starOne = (int)(0.009 * fieldsAll + 1);
            starTwo = (int)(0.014 * fieldsAll + 1);
            // Each raise keeps the thresholds strictly increasing, so every star band holds at
            // least one count on small boards.
            if (starTwo <= starOne) starTwo = starOne + 1;
            starThree = (int)(0.019 * fieldsAll + 1);
            if (starThree <= starTwo) starThree = starTwo + 1;
            starNone = (int)(0.024 * fieldsAll + 1);
            if (starNone <= starThree) starNone = starThree + 1;

            if (player.getRemainedFields() < starOne) {
                player.setStars(GameConfig.DEF_STAR_3);
                return true;
            } else if (player.getRemainedFields() >= starOne && player.getRemainedFields() < starTwo) {
                player.setStars(GameConfig.DEF_STAR_2);
                return true;
            } else if (player.getRemainedFields() >= starTwo && player.getRemainedFields() < starThree) {
                player.setStars(GameConfig.DEF_STAR_1);
                return true;
            } else if ((player.getRemainedFields() >= starThree && player.getRemainedFields() < starNone) || player.getRemainedFields() < 10) {
                player.setStars(GameConfig.DEF_STAR_NONE);
                return true;
            } else
                return false;
        } else if (typesCount == 4) {
            starOne = (int)(0.005 * fieldsAll + 1);
            starTwo = (int)(0.010 * fieldsAll + 1);
            if (starTwo <= starOne) starTwo = starOne + 1;
            starThree = (int)(0.015 * fieldsAll + 1);
            if (starThree <= starTwo) starThree = starTwo + 1;
            starNone = (int)(0.020 * fieldsAll + 1);
            if (starNone <= starThree) starNone = starThree + 1;

            if (player.getRemainedFields() < starOne) {
                player.setStars(GameConfig.DEF_STAR_3);
                return true;
            } else if (player.getRemainedFields() >= starOne && player.getRemainedFields() < starTwo) {
                player.setStars(GameConfig.DEF_STAR_2);
                return true;
            } else if (player.getRemainedFields() >= starTwo && player.getRemainedFields() < starThree) {
                player.setStars(GameConfig.DEF_STAR_1);
                return true;
            } else if ((player.getRemainedFields() >= starThree && player.getRemainedFields() < starNone) || player.getRemainedFields() < 5) {
                player.setStars(GameConfig.DEF_STAR_NONE);
                return true;
            } else
                return false;
        } else {
            // Two or three types: the level finishes once at most 2 fields remain, and checkStars
            // sets the stars.
            if (player.getRemainedFields() <= 2) {
                checkStars(player);
                return true;
            } else
                return false;
        }
    }

    @Override
    public void generateLevel(int levelNumber) {
        // levelNumber is 1-based; a value outside 1 to 71 throws ArrayIndexOutOfBoundsException.
        int rows = mLevelsWorld1[levelNumber-1][0];
        int cols = mLevelsWorld1[levelNumber-1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld1[levelNumber-1][2]);
        mCurrentLevel.setNumber(levelNumber);

        // A single field size, the smaller of the width and height per cell, so both the table's
        // cols and rows fit.
        int fieldSize;
        int w = mWidth / cols;
        int h = mHeight / rows;
        if (w < h) fieldSize = w;
        else fieldSize = h;

        // Adds rows while they still fit in mHeight. Example: mWidth 480, mHeight 800, level 1 (5
        // rows, 4 cols). fieldSize is min(120, 160) = 120; rows grows to 7, where 840 > 800 stops
        // the loop, and stepping back gives 6. The result is never below the table value.
        // fieldSize must be at least 1 (mWidth >= cols, mHeight >= rows), otherwise the loop never
        // ends.
        rows = mCurrentLevel.getRows();
        do {
            rows++;
        } while((rows * fieldSize) <= mHeight);
        rows--;
        mCurrentLevel.setRows(rows);

        // Must follow the row adjustment, because the type counts are split over the final rows
        // times cols.
        initializeFieldsTypes();
    }

    private void initializeFieldsTypes() {
        if (mCurrentLevel.getTypesCount() == 4) initializeFieldsTypes14();
        else if (mCurrentLevel.getTypesCount() == 5) initializeFieldsTypes15();
        else initializeFieldsTypesElse();
    }

    /**
     * Four types: an even split, then the last type is cut by a random divisor and the freed
     * fields go to the first three. Example with 90 fields and div 3: {22,22,22,24} leaves the
     * last type at 8 and frees 16. Each other type gets 5, reaching 27, and type 0 takes the
     * leftover 1: {28,27,27,8}.
     */
    private void initializeFieldsTypes14() {
        final int div = Misc.nextIntMinMax(2, 4);
        final int fieldsAll = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];

        int fieldsPerType = fieldsAll / mCurrentLevel.getTypesCount();

        int fieldsResult = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            fieldsTypesCount[i] = fieldsPerType;
            fieldsResult += fieldsPerType;
        }
        if (fieldsResult != fieldsAll) {
            fieldsTypesCount[fieldsTypesCount.length - 1] += fieldsAll - fieldsResult;
        }

        int last = mCurrentLevel.getTypesCount()-1;
        int plus = fieldsTypesCount[last];
        fieldsTypesCount[last] /= div;
        plus -= fieldsTypesCount[last];

        for (int i = 0; i < last; i++) fieldsTypesCount[i] += plus / last;

        int result = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            result += fieldsTypesCount[i];
        }
        // Integer division in plus / last can drop fields; type 0 absorbs them so the counts
        // always sum to fieldsAll.
        fieldsTypesCount[0] += (fieldsAll - result);

        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    /**
     * Five types: the fourth is cut by one random divisor and the fifth by a larger one, and the
     * freed fields go to the first three. Example with 100 fields and divisors 2 and 5:
     * {20,20,20,10,4} frees 26. The first three get 8 each, reaching 28, and type 0 takes 2 more:
     * {30,28,28,10,4}.
     */
    private void initializeFieldsTypes15() {
        final int fieldsAll = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];

        int fieldsPerType = fieldsAll / mCurrentLevel.getTypesCount();

        int fieldsResult = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            fieldsTypesCount[i] = fieldsPerType;
            fieldsResult += fieldsPerType;
        }
        if (fieldsResult != fieldsAll) {
            fieldsTypesCount[fieldsTypesCount.length - 1] += fieldsAll - fieldsResult;
        }

        int div = Misc.nextIntMinMax(2, 4);
        int last = mCurrentLevel.getTypesCount()-2;
        fieldsTypesCount[last] /= div;
        div = Misc.nextIntMinMax(4, 7);
        last = mCurrentLevel.getTypesCount()-1;
        fieldsTypesCount[last] /= div;

        // plus is recomputed from the total, so it also covers the remainder left by the even
        // split.
        int plus = fieldsAll;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) plus -= fieldsTypesCount[i];

        last = mCurrentLevel.getTypesCount() - 2;
        for (int i = 0; i < last; i++) fieldsTypesCount[i] += plus / last;

        int result = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            result += fieldsTypesCount[i];
        }
        fieldsTypesCount[0] += (fieldsAll - result);

        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }

    /**
     * Two or three types: an even split with the remainder on the last type, so 32 fields over 3
     * types give {10,10,12}.
     */
    private void initializeFieldsTypesElse() {
        final int fieldsAll = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        int[] fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];

        int fieldsPerType = fieldsAll / mCurrentLevel.getTypesCount();

        int fieldsResult = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            fieldsTypesCount[i] = fieldsPerType;
            fieldsResult += fieldsPerType;
        }
        if (fieldsResult != fieldsAll) {
            fieldsTypesCount[fieldsTypesCount.length - 1] += fieldsAll - fieldsResult;
        }

        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }
}
