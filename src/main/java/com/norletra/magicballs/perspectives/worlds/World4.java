/*
 * Runs a world on BoardNormal9 boards, narrowed and shifted by scaled margins. generateLevel loads
 * a table entry into the inherited mCurrentLevel, grows its rows to fill mHeight and picks one of
 * three field-splitting routines by type count. isLevelFinished uses two scoring paths. Levels
 * with four, five or six types get stars from thresholds scaled by the level's field count and set
 * them on the player directly. Levels with fewer types use a fixed remainder limit and checkStars.
 */
package com.norletra.magicballs.perspectives.worlds;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.boards.def.BoardNormal9;

public class World4 extends World {

    /**
     * Each entry is {rows, cols, typesCount} for one level, addressed as levelToGen - 1. Row
     * counts here run higher than columns, and type counts reach 5 at most.
     */
    private static final int[][] mLevelsWorld4 = {{5, 4, 2}, {5, 4, 3}, {6, 5, 2}, {6, 5, 3}, {8, 6, 2}, {8, 6, 3}, {9, 7, 2}, {9, 7, 3}, {9, 7, 4}, {10, 8, 2}, {10, 8, 3}, {10, 8, 4}, {12, 9, 2}, {12, 9, 3}, {12, 9, 4}, {13, 10, 2}, {13, 10, 3}, {13, 10, 4},
            {15, 11, 2}, {15, 11, 3}, {15, 11, 4}, {16, 12, 2}, {16, 12, 3}, {16, 12, 4}, {16, 12, 5}, {18, 13, 2}, {18, 13, 3}, {18, 13, 4}, {18, 13, 5}, {19, 14, 2}, {19, 14, 3}, {19, 14, 4}, {19, 14, 5}, {20, 15, 2}, {20, 15, 3}, {20, 15, 4}, {20, 15, 5}, {21, 16, 2}, {21, 16, 3}, {21, 16, 4}, {21, 16, 5},
            {23, 17, 2}, {23, 17, 3}, {23, 17, 4}, {23, 17, 5}, {25, 18, 2}, {25, 18, 3}, {25, 18, 4}, {25, 18, 5}, {26, 19, 2}, {26, 19, 3}, {26, 19, 4}, {26, 19, 5}, {27, 20, 2}, {27, 20, 3}, {27, 20, 4}, {27, 20, 5}, {29, 21, 2}, {29, 21, 3}, {29, 21, 4}, {29, 21, 5},
            {31, 22, 2}, {31, 22, 3}, {31, 22, 4}, {31, 22, 5}, {32, 23, 2},
    };

    public World4(int perspectiveId, int id, int skin, int passCondition, int width, int height) {
        super(perspectiveId, id, skin, passCondition, width, height);
        mMaxLevels = getLevelsSize(mLevelsWorld4);
    }

    @Override
    public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypes, int offsetX, int offsetY) {
        // Board width shrinks by a scaled 20 and the x offset grows by a scaled 10, both
        // through Core.getScaled.
        return new BoardNormal9(getSkin(), rows, cols, width - (int) Core.getScaled(20.0F), height, fieldsTypes, offsetX + (int) Core.getScaled(10.0F), offsetY);
    }

    @Override
    public boolean isLevelFinished(boolean movePossible, Player player) {
        if (movePossible) {
            return false;
        }
        int typesCount = getCurrentLevel().getTypesCount();
        // Five or six types set thresholds from getFieldsCount: remaining below star3 earns three
        // stars, below star2 two, below star1 one, and below star0 none. Each threshold is forced
        // at least one above the previous, so the bands never overlap. At or above star0 the level
        // stays unfinished unless fewer than 7 fields remain.
        if (typesCount == 5 || typesCount == 6) {
            double fieldsCount = getCurrentLevel().getFieldsCount();
            // Casting truncates, so the thresholds are whole-number floors. For example, 400
            // fields give star3 3, star2 5, star1 7 and star0 9. Remainders 0 to 2 earn three
            // stars, 3 to 4 two, 5 to 6 one, 7 to 8 none, and 9 or more keep the level open.
            int star3 = (int) (0.007 * fieldsCount + 1);
            int star2 = (int) (0.012 * fieldsCount + 1);
            if (star2 <= star3) {
                star2 = star3 + 1;
            }
            int star1 = (int) (0.017 * fieldsCount + 1);
            if (star1 <= star2) {
                star1 = star2 + 1;
            }
            int star0 = (int) (0.022 * fieldsCount + 1);
            if (star0 <= star1) {
                star0 = star1 + 1;
            }
            if (player.getRemainedFields() < star3) {
                player.setStars(GameConfig.DEF_STAR_3);
                return true;
            } else if (player.getRemainedFields() >= star3 && player.getRemainedFields() < star2) {
                player.setStars(GameConfig.DEF_STAR_2);
                return true;
            } else if (player.getRemainedFields() >= star2 && player.getRemainedFields() < star1) {
                player.setStars(GameConfig.DEF_STAR_1);
                return true;
            } else if ((player.getRemainedFields() >= star1 && player.getRemainedFields() < star0) || player.getRemainedFields() < 7) {
                player.setStars(GameConfig.DEF_STAR_NONE);
                return true;
            }
            return false;
        } else if (typesCount == 4) {
            double fieldsCount = getCurrentLevel().getFieldsCount();
            int star3 = (int) (0.005 * fieldsCount + 1);
            int star2 = (int) (0.01 * fieldsCount + 1);
            if (star2 <= star3) {
                star2 = star3 + 1;
            }
            int star1 = (int) (0.015 * fieldsCount + 1);
            if (star1 <= star2) {
                star1 = star2 + 1;
            }
            int star0 = (int) (0.02 * fieldsCount + 1);
            if (star0 <= star1) {
                star0 = star1 + 1;
            }
            if (player.getRemainedFields() < star3) {
                player.setStars(GameConfig.DEF_STAR_3);
                return true;
            } else if (player.getRemainedFields() >= star3 && player.getRemainedFields() < star2) {
                player.setStars(GameConfig.DEF_STAR_2);
                return true;
            } else if (player.getRemainedFields() >= star2 && player.getRemainedFields() < star1) {
                player.setStars(GameConfig.DEF_STAR_1);
                return true;
            } else if ((player.getRemainedFields() >= star1 && player.getRemainedFields() < star0) || player.getRemainedFields() < 4) {
                player.setStars(GameConfig.DEF_STAR_NONE);
                return true;
            }
            return false;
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
        // Level numbers are 1-based, and values outside the table throw
        // ArrayIndexOutOfBoundsException.
        int rows = mLevelsWorld4[levelToGen - 1][0];
        int cols = mLevelsWorld4[levelToGen - 1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld4[levelToGen - 1][2]);
        mCurrentLevel.setNumber(levelToGen);
        // The cell edge is the smaller of width per column and height per row. Because rows * dim
        // fits mHeight, the stored row count is at least the table value. Example: mWidth 400,
        // mHeight 800, 5 rows and 4 cols give dim 100, and the loop settles on 8 rows.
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
     * The type count chooses the split. Four types get one reduced type, five types get two, and
     * every other count gets a plain even split.
     */
    private void initializeFieldsTypes() {
        if (mCurrentLevel.getTypesCount() == 4) {
            initializeFieldsTypes44();
        } else if (mCurrentLevel.getTypesCount() == 5) {
            initializeFieldsTypes45();
        } else {
            initializeFieldsTypesElse();
        }
    }

    /**
     * Starts from an even split and cuts the last type to its count divided by a random ratio. The
     * freed fields go equally to types 0 to 2, and type 0 takes the rounding loss. Example: 40
     * fields and ratio 3 turn {10, 10, 10, 10} into {12, 12, 12, 3}, and then type 0 becomes 13.
     */
    private void initializeFieldsTypes44() {
        int ratio = Misc.nextIntMinMax(2, 4);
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
        mCurrentLevel.setFieldsTypesCount(fieldsTypes);
    }

    private void initializeFieldsTypes45() {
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
        // Types 3 and 4 are divided by separate random ratios, which makes both scarcer than the
        // first three. For example, with 50 fields, ratios 2 and 5 turn their 10s into 5 and 2.
        int ratioPart1 = Misc.nextIntMinMax(2, 4);
        fieldsTypes[mCurrentLevel.getTypesCount() - 2] = fieldsTypes[mCurrentLevel.getTypesCount() - 2] / ratioPart1;
        int ratioPart2 = Misc.nextIntMinMax(4, 7);
        fieldsTypes[mCurrentLevel.getTypesCount() - 1] = fieldsTypes[mCurrentLevel.getTypesCount() - 1] / ratioPart2;
        // rest counts the fields that the two cuts freed, here 50 - 37 = 13. It is spread over
        // types 0 to 2 at 13 / 3 = 4 each, giving {14, 14, 14, 5, 2}, and type 0 takes the last 1
        // so the total is 50 again.
        int rest = fieldsCount;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            rest -= fieldsTypes[i];
        }
        for (int i = 0; i < mCurrentLevel.getTypesCount() - 2; i++) {
            fieldsTypes[i] += rest / (mCurrentLevel.getTypesCount() - 2);
        }
        sum = 0;
        for (int i = 0; i < mCurrentLevel.getTypesCount(); i++) {
            sum += fieldsTypes[i];
        }
        fieldsTypes[0] += fieldsCount - sum;
        mCurrentLevel.setFieldsTypesCount(fieldsTypes);
    }

    /**
     * Gives each type fieldsCount / typesCount and the remainder to the last type, with no ratio
     * step. For example, 39 fields over 2 types become {19, 20}.
     */
    private void initializeFieldsTypesElse() {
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
        mCurrentLevel.setFieldsTypesCount(fieldsTypes);
    }

}
