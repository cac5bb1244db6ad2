package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardNormal;

/**
 * Third world of the normal perspective: the board sizes of World1, but every size starts at
 * three field types, so there are 61 levels.
 */
public class World7 extends World {
    /**
     * Each row is {rows, cols, field types}, and the row index is the level number minus 1.
     */
    private static final int[][] mLevelsWorld7 = {
            {5, 4, 3}, {5, 4, 4},                        // 1-2 level, 4 fields in width, 5 fields in height
            {6, 5, 3}, {6, 5, 4},                        // 3-4 level, 5 fields in width, 6 fields in height
            {8, 6, 3}, {8, 6, 4}, {8, 6, 5},             // 5-7 level, 6 fields in width, 8 fields in height
            {9, 7, 3}, {9, 7, 4}, {9, 7, 5},             // 8-10 level, 7 fields in width, 9 fields in height
            {10, 8, 3}, {10, 8, 4}, {10, 8, 5},          // 11-13 level, 8 fields in width, 10 fields in height
            {12, 9, 3}, {12, 9, 4}, {12, 9, 5},          // 14-16 level, 9 fields in width, 12 fields in height
            {13, 10, 3}, {13, 10, 4}, {13, 10, 5},       // 17-19 level, 10 fields in width, 13 fields in height
            {15, 11, 3}, {15, 11, 4}, {15, 11, 5},       // 20-22 level, 11 fields in width, 15 fields in height
            {16, 12, 3}, {16, 12, 4}, {16, 12, 5},       // 23-25 level, 12 fields in width, 16 fields in height
            {18, 13, 3}, {18, 13, 4}, {18, 13, 5},       // 26-28 level, 13 fields in width, 18 fields in height
            {19, 14, 3}, {19, 14, 4}, {19, 14, 5},       // 29-31 level, 14 fields in width, 19 fields in height
            {20, 15, 3}, {20, 15, 4}, {20, 15, 5},       // 32-34 level, 15 fields in width, 20 fields in height
            {21, 16, 3}, {21, 16, 4}, {21, 16, 5},       // 35-37 level, 16 fields in width, 21 fields in height
            {23, 17, 3}, {23, 17, 4}, {23, 17, 5},       // 38-40 level, 17 fields in width, 23 fields in height
            {25, 18, 3}, {25, 18, 4}, {25, 18, 5},       // 41-43 level, 18 fields in width, 25 fields in height
            {26, 19, 3}, {26, 19, 4}, {26, 19, 5},       // 44-46 level, 19 fields in width, 26 fields in height
            {27, 20, 3}, {27, 20, 4}, {27, 20, 5},       // 47-49 level, 20 fields in width, 27 fields in height
            {29, 21, 3}, {29, 21, 4}, {29, 21, 5},       // 50-52 level, 21 fields in width, 29 fields in height
            {31, 22, 3}, {31, 22, 4}, {31, 22, 5},       // 53-55 level, 22 fields in width, 31 fields in height
            {32, 23, 3}, {32, 23, 4}, {32, 23, 5},       // 56-58 level, 23 fields in width, 32 fields in height
            {33, 24, 3}, {33, 24, 4}, {33, 24, 5},       // 59-61 level, 24 fields in width, 33 fields in height
    };

    public World7(int perspectiveId, int id, int skin, int passCondition, int width, int height) {
        super(perspectiveId, id, skin, passCondition, width, height);
        mMaxLevels = getLevelsSize(mLevelsWorld7);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypes, int offsetX, int offsetY) {
        // Same margins as World1: a scaled 20 off the width, shifted right by a scaled 10.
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
        if (movePossible) return false;

        float fieldsAll = getCurrentLevel().getFieldsCount();
        int typesCount = getCurrentLevel().getTypesCount();

        // World1's rule. Four and five types: thresholds scale with the board, kept strictly
        // increasing; below starOne gives 3 stars, below starTwo 2, below starThree 1, below
        // starNone (or under 5 fields for four types, 10 for five) 0. Fewer types finish at 2
        // fields left or less, with checkStars.
        if (typesCount == 5) {
            return checkStarsByFields(player, fieldsAll, 0.009, 0.014, 0.019, 0.024, 10);
        } else if (typesCount == 4) {
            return checkStarsByFields(player, fieldsAll, 0.005, 0.010, 0.015, 0.020, 5);
        } else {
            if (player.getRemainedFields() <= 2) {
                checkStars(player);
                return true;
            } else
                return false;
        }
    }

    private boolean checkStarsByFields(Player player, float fieldsAll, double one, double two, double three, double none, int always) {
        int starOne = (int)(one * fieldsAll + 1);
        int starTwo = (int)(two * fieldsAll + 1);
        if (starTwo <= starOne) starTwo = starOne + 1;
        int starThree = (int)(three * fieldsAll + 1);
        if (starThree <= starTwo) starThree = starTwo + 1;
        int starNone = (int)(none * fieldsAll + 1);
        if (starNone <= starThree) starNone = starThree + 1;

        int remained = player.getRemainedFields();
        if (remained < starOne) player.setStars(GameConfig.DEF_STAR_3);
        else if (remained < starTwo) player.setStars(GameConfig.DEF_STAR_2);
        else if (remained < starThree) player.setStars(GameConfig.DEF_STAR_1);
        else if (remained < starNone || remained < always) player.setStars(GameConfig.DEF_STAR_NONE);
        else return false;
        return true;
    }

    @Override
    public void generateLevel(int levelNumber) {
        // levelNumber is 1-based, from 1 to the table length.
        int rows = mLevelsWorld7[levelNumber-1][0];
        int cols = mLevelsWorld7[levelNumber-1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld7[levelNumber-1][2]);
        mCurrentLevel.setNumber(levelNumber);

        // No spare cell: the field size is the smaller share, and rows grow while they fit.
        int fieldSize;
        int w = mWidth / cols;
        int h = mHeight / rows;
        if (w < h) fieldSize = w;
        else fieldSize = h;

        rows = mCurrentLevel.getRows();
        do {
            rows++;
        } while((rows * fieldSize) <= mHeight);
        rows--;
        mCurrentLevel.setRows(rows);

        initializeFieldsTypes();
    }

    /**
     * An even split with the remainder on the last type. Four types then cut the last type by a
     * random divisor, five types cut the fourth and the fifth; the freed fields go to the first
     * three and type 0 takes the rounding rest, so the counts always sum to rows * cols.
     */
    private void initializeFieldsTypes() {
        final int fieldsAll = mCurrentLevel.getRows() * mCurrentLevel.getCols();
        final int typesCount = mCurrentLevel.getTypesCount();
        int[] fieldsTypesCount = new int[typesCount];

        int fieldsPerType = fieldsAll / typesCount;
        for (int i = 0; i < typesCount; i++) fieldsTypesCount[i] = fieldsPerType;
        fieldsTypesCount[typesCount - 1] += fieldsAll - fieldsPerType * typesCount;

        if (typesCount == 4) {
            fieldsTypesCount[3] /= Misc.nextIntMinMax(2, 4);
        } else if (typesCount == 5) {
            fieldsTypesCount[3] /= Misc.nextIntMinMax(2, 4);
            fieldsTypesCount[4] /= Misc.nextIntMinMax(4, 7);
        }

        if (typesCount >= 4) {
            int plus = fieldsAll;
            for (int i = 0; i < typesCount; i++) plus -= fieldsTypesCount[i];
            for (int i = 0; i < 3; i++) fieldsTypesCount[i] += plus / 3;
            fieldsTypesCount[0] += plus % 3;
        }

        mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
    }
}
