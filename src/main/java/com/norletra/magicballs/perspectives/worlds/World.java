/*
 * Base class for one world: it holds the world's id, skin, pass threshold and board area, and
 * reads and writes progress (move records, last and highest level, stars) through GameConfig under
 * key prefixes built in the constructor. Subclasses set mMaxLevels from their level table and
 * override generateLevel, getBoard and isLevelFinished; the base versions do nothing, return null
 * or return false. Level navigation compares mCurrentLevel's number with mMaxLevels, the total
 * level count, and with the stored max level, the highest level reached. getStatus turns progress
 * into a percentage, and isPassed compares that with mPassCondition; Perspective uses isPassed to
 * unlock the next world.
 */
package com.norletra.magicballs.perspectives.worlds;

import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.Level;
import com.norletra.magicballs.Player;
import com.norletra.magicballs.boards.def.BoardNormal;

public class World {
    protected int mId, mSkin, mPerspectiveId;
    protected boolean mCurrent, mUnlocked, mUnlocking;
    protected Level mCurrentLevel;
    protected int mMaxLevels;
    protected int mPassCondition;
    protected int mLastLevel, mMaxLevel;
    protected int mStarsCount;
    protected int mWidth, mHeight, mMoves;
    /**
     * Key prefixes passed to GameConfig so that each world's saved progress is stored separately.
     */
    protected String mDefMovesRecord, mDefLastLevel, mDefMaxLevel, mDefStarsCount;

    public World() {}
    /**
     * mMaxLevels stays zero here; subclasses must set it after calling super.
     */
    public World(int perspectiveId, int id, int skin, int passCondition, int width, int height) {
        mPerspectiveId = perspectiveId;
        mId = id;
        mSkin = skin;
        mCurrent = false;
        mUnlocked = true;
        mUnlocking = false;
        mPassCondition = passCondition;
        mCurrentLevel = new Level();
        mWidth = width;
        mHeight = height;

        // Perspective 1, world 1 uses bare keys such as "moves_". Every other world is prefixed;
        // for example, perspective 2, world 3 gives "2_world3_moves_".
        if (mPerspectiveId == 1 && mId == 1) {
            mDefMovesRecord = "moves_";
            mDefLastLevel = "lastLevel";
            mDefMaxLevel = "maxLevel";
            mDefStarsCount = "starsCount_";
        } else {
            String perspectiveIdText = Integer.toString(mPerspectiveId);
            String idText = Integer.toString(getId());
            mDefMovesRecord = perspectiveIdText + "_world" + idText + "_moves_";
            mDefLastLevel = perspectiveIdText + "_world" + idText + "_lastLevel";
            mDefMaxLevel = perspectiveIdText + "_world" + idText + "_maxLevel";
            mDefStarsCount = perspectiveIdText + "_world" + idText + "_starsCount_";
        }
    }

    public int getId() {
        return mId;
    }

    public int getSkin() {
        return mSkin;
    }

    public void setCurrent(boolean current) {
        mCurrent = current;
    }

    public boolean isCurrent() { return mCurrent; }

    public void setUnlocked(boolean unlocked) { mUnlocked = unlocked; }

    public boolean isUnlocked() { return mUnlocked; }

    /**
     * The flag is reset on each call, so only a world that is still locked and has a passed
     * predecessor is marked as unlocking.
     */
    public void setUnlockProgress(boolean previousPassed) {
        mUnlocking = false;
        if (!mUnlocked && previousPassed) mUnlocking = true;
    }

    public boolean isUnlocking() { return mUnlocking; }

    public void discardUnlocking() { mUnlocking = false; }

    /**
     * For example, with a pass condition of 50 and a status of 49, the world is not passed.
     */
    public boolean isPassed() { return getStatus() >= mPassCondition; }

    public int getPassCondition() { return mPassCondition; }

    public int getMovesRecord(int levelNumber) {
        return GameConfig.getInstance().getMovesRecord(mDefMovesRecord, levelNumber);
    }

    public void setMovesRecord(int levelNumber, int movesCount) {
        GameConfig.getInstance().setMovesRecord(mDefMovesRecord, levelNumber, movesCount);
    }

    public int getLastLevel() {
        return GameConfig.getInstance().getLastLevel(mDefLastLevel);
    }

    public void setLastLevel(int levelNumber) {
        GameConfig.getInstance().setLastLevel(mDefLastLevel, levelNumber);
    }

    public int getMaxLevel() {
        return GameConfig.getInstance().getMaxLevel(mDefMaxLevel);
    }

    public void setMaxLevel(int levelNumber) {
        GameConfig.getInstance().setMaxLevel(mDefMaxLevel, levelNumber);
    }

    public int getMaxLevels() {
        return mMaxLevels;
    }

    /**
     * Percentage of levels reached, truncated toward zero. For example, 35 of 71 gives 35/71*100 =
     * 49.29, so the result is 49. When the two values are equal, the result is exactly 100.
     */
    public int getStatus() {
        int status;

        float maxLevels = getMaxLevels();
        float maxLevel = getMaxLevel();

        if (maxLevels == maxLevel) status = 100;
        else status = (int)(maxLevel / maxLevels * 100);

        return status;
    }

    public int getStarsCount(int level) {
        return GameConfig.getInstance().getStarsCount(mDefStarsCount, level);
    }

    public void setStarsCount(int level, int count) {
        GameConfig.getInstance().setStarsCount(mDefStarsCount, level, count);
    }

    /**
     * GameConfig sums the stored stars over all getMaxLevels levels under this world's prefix.
     */
    public int getTotalStars() {
        return GameConfig.getInstance().getTotalStars(getMaxLevels(), mDefStarsCount);
    }

    public Level getCurrentLevel() {
        return mCurrentLevel;
    }

    public int getCurrentLevelId() { return  mCurrentLevel.getNumber(); }

    /**
     * Checks against the total level count, while isNextLevelUnlocked checks against the highest
     * level reached.
     */
    public boolean isNextLevel() {
        return getCurrentLevel().getNumber() < getMaxLevels();
    }

    public boolean isNextLevelUnlocked() {
        return getCurrentLevel().getNumber() < getMaxLevel();
    }

    public boolean isPreviousLevel() {
        return getCurrentLevel().getNumber() > 1;
    }

    /**
     * No bounds check is made here; callers use isNextLevel or isPreviousLevel first, because
     * generateLevel receives the number unchanged.
     */
    public void nextLevel() {
        generateLevel(mCurrentLevel.getNumber() + 1);
    }

    public void previousLevel() {
        generateLevel(mCurrentLevel.getNumber() - 1);
    }

    public void newLevel() { generateLevel(mCurrentLevel.getNumber()); }

    /**
     * One table row per level, so the row count is the level count.
     */
    protected int getLevelsSize(int[][] levels) {
        return levels.length;
    }

    public boolean isLastLevel() {
        return getCurrentLevel().getNumber() >= getMaxLevels();
    }

    public void generateLevel(int levelNumber) {}

    public BoardNormal getBoard(int rows, int cols, int width, int height, int[] fieldsTypes, int offsetX, int offsetY) { return null; }

    public boolean isLevelFinished(boolean movePossible, Player player) { return false; }

    /**
     * Zero remaining fields gives three stars, 1 gives two, 2 gives one, and any other count gives
     * none.
     */
    protected void checkStars(Player player) {
        int remainedFields = player.getRemainedFields();
        int starsCount = GameConfig.DEF_STAR_NONE;
        switch (remainedFields) {
            case 2:
                starsCount = GameConfig.DEF_STAR_1;
                break;
            case 1:
                starsCount = GameConfig.DEF_STAR_2;
                break;
            case 0:
                starsCount = GameConfig.DEF_STAR_3;
                break;
        }
        player.setStars(starsCount);
    }
}
