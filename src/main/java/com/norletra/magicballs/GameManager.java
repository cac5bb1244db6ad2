/*
 * Runs one game session as a lazily created singleton. It builds three perspectives with their
 * worlds, takes the current perspective from GameConfig, and asks that perspective's current world
 * for a board sized to the screen area below the top bar. Every level change runs initBoard,
 * initLevel and initPlayer, then starts the board's field transition and refreshes the top
 * buttons. update checks the board each frame while a level is started, and touches go to the top
 * menu before the board. Each state change is pushed to the registered listeners. restartGame or
 * nextLevel must run before update, render or onTouchEvent, because only initBoard assigns the
 * board.
 */
package com.norletra.magicballs;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.Resources;
import com.norletra.magicballs.perspectives.Perspective;
import com.norletra.magicballs.perspectives.worlds.World;
import com.norletra.magicballs.perspectives.worlds.World1;
import com.norletra.magicballs.perspectives.worlds.World10;
import com.norletra.magicballs.perspectives.worlds.World2;
import com.norletra.magicballs.perspectives.worlds.World3;
import com.norletra.magicballs.perspectives.worlds.World4;
import com.norletra.magicballs.perspectives.worlds.World5;
import com.norletra.magicballs.perspectives.worlds.World6;
import com.norletra.magicballs.perspectives.worlds.World7;
import com.norletra.magicballs.perspectives.worlds.World8;
import com.norletra.magicballs.perspectives.worlds.World9;

import java.util.ArrayList;

public class GameManager {
    private static final String TAG = "GameManager";
    /**
     * Created on the first getInstance call, so the renderer sizes read by the constructor are
     * fixed for the rest of the session.
     */
    private static GameManager mInstance = null;

    public static final int STATE_LEVEL_STARTED = 0;
    public static final int STATE_LEVEL_FINISHED = 1;
    public static final int STATE_LEVEL_FAILED = 2;
    public static final int STATE_GAME_FAILED = 3;
    public static final int STATE_GAME_FINISHED = 4;

    /**
     * Starts at 0, which equals STATE_LEVEL_STARTED, before any level has been set up.
     */
    private int mGameState;
    private BoardNormal mBoard;
    private Sprite mTopBkg;
    private Sprite mTopBkgShadow;
    private int mTopBkgHeight = 0;
    private int mLastParticleCount = 0;
    private float mSpaceX, mSpaceY;
    /**
     * Area between the previous and next buttons where the level number is centred; prepareTopMenu
     * fills it.
     */
    private Rect mLevelRect;
    private int mStatusTitleSize;
    private int mStatusLevelSize;
    private Player mPlayer;
    /**
     * -1 means the current level has no stored moves record; checkGameStatus and drawTopStatus
     * both test for it.
     */
    private int mMovesRecord;
    private Perspective mPerspective;
    private ArrayList<Perspective> mPerspectives;
    private int mTopLevelOffsetX, mTopLevelOffsetY;
    private boolean mTopLevelResetPosition;
    /**
     * Level id from before the last navigation; checkTopLevelPosition compares it with the new id.
     */
    private int mCurrentLevelIdOld;
    private ArrayList<GameListener> mListeners;
    private boolean mIsOptionsMenu;

    private Menu mTopMenu;
    private MenuItem mTopMenuNext;
    private MenuItem mTopMenuPrev;
    private MenuItem mTopMenuUndoItem;
    private MenuItem mTopMenuItem;

    /**
     * Sprites and scaled sizes are set first because prepareTopMenu reads mTopBkg, mSpaceX and
     * mStatusLevelSize, and loadPerspectives reads mTopBkgHeight. The perspective list must be
     * filled before initCurrentPerspective searches it.
     */
    private GameManager()
    {
        String name = this.getClass().getName();
        Debug.inf(name,"GameManager contructor");

        mListeners = new ArrayList<GameListener>();

        mTopBkg = new Sprite(R.drawable.top_bkg, 0, 0);
        mTopBkg.scale(Renderer.getWidth(),
                mTopBkg.getHeight());

        mTopBkgShadow = new Sprite(R.drawable.bkg_top_shadow, 0, 0);
        // Puts the shadow directly under the top bar, so it overlaps the board's top edge when
        // drawn.
        mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
        mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());

        mSpaceX = Core.getScaled(4.0f);
        mSpaceY = Core.getScaled(4.0f);
        mLevelRect = new Rect();
        // Text sizes follow the device scale; at scale 2.0 the title text is 24 and the level
        // number 44.
        mStatusTitleSize = (int) (12.0f * Core.getScale());
        mStatusLevelSize = (int) (22.0f * Core.getScale());
        mTopBkgHeight = mTopBkg.getHeight();
        mPlayer = new Player();
        mMovesRecord = -1;

        mTopLevelResetPosition = true;

        mPerspectives = new ArrayList<Perspective>();

        prepareTopMenu();
        loadPerspectives();
        initCurrentPerspective();
    }

    public static synchronized GameManager getInstance()
    {
        if (mInstance == null) {
            mInstance = new GameManager();
        }
        return mInstance;
    }

    public void finishGame()
    {
    }

    /**
     * Each world is added before initCurrentWorld and checkWorlds run on its perspective, so those
     * calls see the full set: four worlds in the first perspective and three in each of the
     * others.
     */
    private void loadPerspectives()
    {
        Perspective perspective1 = new Perspective(1);
        Perspective perspective2 = new Perspective(2);
        Perspective perspective3 = new Perspective(3);

        mPerspectives.add(perspective1);
        mPerspectives.add(perspective2);
        mPerspectives.add(perspective3);

        int boardWidth = Renderer.getWidth();
        // Board area height is the screen height minus the top bar, the ad height and a third of
        // the ad height. For example, 1280 - 100 - 90 - 30 = 1060. initBoard uses the same
        // formula, so the two must stay in step.
        int boardHeight = Renderer.getHeight() - mTopBkgHeight -
                Core.getAdHeight() - (Core.getAdHeight() / 3);

        // perspective 1
        perspective1.addWorld(new World1(perspective1.getId(), 1, 1, 40, boardWidth, boardHeight));
        perspective1.addWorld(new World4(perspective1.getId(), 2, 4, 50, boardWidth, boardHeight));
        perspective1.addWorld(new World7(perspective1.getId(), 3, 1, 50, boardWidth, boardHeight));
        perspective1.addWorld(new World10(perspective1.getId(), 4, 4, 50, boardWidth, boardHeight));
        perspective1.initCurrentWorld();
        perspective1.checkWorlds();

        // perspective 2
        perspective2.addWorld(new World2(perspective2.getId(), 1, 2, 50, boardWidth, boardHeight));
        perspective2.addWorld(new World5(perspective2.getId(), 2, 5, 60, boardWidth, boardHeight));
        perspective2.addWorld(new World8(perspective2.getId(), 3, 2, 60, boardWidth, boardHeight));
        perspective2.initCurrentWorld();
        perspective2.checkWorlds();

        // perspective 3
        perspective3.addWorld(new World3(perspective3.getId(), 1, 3, 60, boardWidth, boardHeight));
        perspective3.addWorld(new World6(perspective3.getId(), 2, 6, 60, boardWidth, boardHeight));
        perspective3.addWorld(new World9(perspective3.getId(), 3, 3, 70, boardWidth, boardHeight));
        perspective3.initCurrentWorld();
        perspective3.checkWorlds();
    }

    /**
     * Marks the perspective whose id matches the stored one as current and clears the flag on all
     * others. If no id matches, every perspective is cleared and mPerspective keeps its previous
     * value, which is null on the first call.
     */
    private void initCurrentPerspective()
    {
        int id = GameConfig.getInstance().getCurrentPerspective();

        for (Perspective p : mPerspectives) {
            if (p.getId() == id) {
                mPerspective = p;
                mPerspective.setCurrent(true);
            } else {
                p.setCurrent(false);
            }
        }
    }

    /**
     * Stores the choice in GameConfig and reselects. It does not rebuild the board, so a level
     * method must follow for play to change.
     */
    public void setCurrentPerspective(Perspective perspective)
    {
        GameConfig.getInstance().setCurrentPerspective(perspective.getId());
        initCurrentPerspective();
    }

    /**
     * The level gets the given number, then the world advances with nextLevel, so the level played
     * is the one nextLevel selects. initPlayer runs after initBoard because it reads the new
     * board's field count.
     */
    public void restartGame(int level)
    {
        initCurrentPerspective();

        mPerspective.getCurrentWorld().getCurrentLevel().setNumber(level);
        mTopLevelResetPosition = true;
        mCurrentLevelIdOld = mPerspective.getCurrentWorld().getCurrentLevelId();
        mPerspective.getCurrentWorld().nextLevel();
        initBoard();
        initPlayer();
        initLevel();
        mBoard.startFieldsTransition();
        checkTopMenuUndo();
    }

    /**
     * Next and previous buttons are refreshed first. The undo step is skipped while no undo item
     * exists.
     */
    private void checkTopMenuUndo()
    {
        checkTopMenu();
        if (mTopMenuUndoItem == null) return;
        if (isUndoOptionsMenu()) {
            mTopMenuUndoItem.enable();
        } else {
            mTopMenuUndoItem.disable();
        }
    }

    private void onMenuTopShow()
    {
        Core.showDlg(GameConfig.DEF_MSG_DLG_MENU_CONTEXT, null);
    }

    private void onMenuTopUndo()
    {
        undoMove();
    }

    /**
     * Once checkGameStatus moves the state away from started, the board stops updating until
     * initLevel sets it back.
     */
    public void update()
    {
        if (mGameState == STATE_LEVEL_STARTED) {
            // update board and check for conditions
            mBoard.update();
            checkGameStatus();
        }
    }

    /**
     * Draw order forms the layers: board, then top bar over it, then status text and buttons, with
     * the shadow last.
     */
    public void render()
    {
        mBoard.render();
        drawTopBkg();
        drawTopStatus();
        mTopMenu.render();
        mTopBkgShadow.render();
    }

    public boolean areMoreLevels()
    {
        return !mPerspective.getCurrentWorld().isLastLevel();
    }

    /**
     * Duplicate registrations are ignored, so each listener is notified once per change.
     */
    public void addListener(GameListener listener)
    {
        if (mListeners == null) return;
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(GameListener listener)
    {
        if (mListeners == null) return;
        mListeners.remove(listener);
    }

    /**
     * Calls run synchronously over the ArrayList with for-each, so a listener must not add or
     * remove listeners inside notify.
     */
    private void notifyListeners()
    {
        if (mListeners == null) return;
        for (GameListener gl : mListeners) {
            gl.notify(this, mGameState);
        }
    }

    public boolean isOptionsMenuEnabled()
    {
        return mIsOptionsMenu;
    }

    public void enableOptionsMenu()
    {
        mIsOptionsMenu = true;
    }

    public void disableOptionsMenu()
    {
        mIsOptionsMenu = false;
    }

    /**
     * Returns false until a board exists.
     */
    public boolean isUndoOptionsMenu()
    {
        if (mBoard != null) {
            return mBoard.isUndoAvailable();
        }
        return false;
    }

    /**
     * Touches are handled only while a level is started, and a touch taken by the top menu returns
     * at once without refreshing undo. A board touch that is accepted counts one move and updates
     * the remaining count. Win or loss is detected on the next update, not here.
     */
    public boolean onTouchEvent(InputEvent event)
    {
        boolean result = false;

        if (mGameState == STATE_LEVEL_STARTED) {
            result = mTopMenu.onTouchEvent(event);
            if (result) return true;
            if (event.getAction() == 3) {
                result = mBoard.touch(event.getX(), event.getY());
                if (result) {
                    Resources.playSound(1);
                    mPlayer.updateMoves(1);
                    mPlayer.setRemainedBlocks(mBoard.getRemainedBalls());
                }
            }
            checkTopMenuUndo();
        }

        return result;
    }

    /**
     * When the world has no next level, the game is finished instead. Otherwise the old id is
     * saved before advancing so checkTopLevelPosition can compare the two.
     */
    public void nextLevel()
    {
        if (mPerspective.getCurrentWorld().isNextLevel() == false) {
            Debug.inf(TAG, "No more levels!");
            gameFinished();
        } else {
            Debug.inf(TAG, "Going to play: " +
                    mPerspective.getCurrentWorld().getCurrentLevelId() + " level");
            mCurrentLevelIdOld = mPerspective.getCurrentWorld().getCurrentLevelId();
            mPerspective.getCurrentWorld().nextLevel();
            checkTopLevelPosition();
            initBoard();
            initLevel();
            initPlayer();
            mBoard.startFieldsTransition();
            checkTopMenuUndo();
        }
    }

    /**
     * Does nothing when there is no previous level.
     */
    public void previousLevel()
    {
        if (mPerspective.getCurrentWorld().isPreviousLevel()) {
            Debug.inf(TAG, "Going to previous level");
            mCurrentLevelIdOld = mPerspective.getCurrentWorld().getCurrentLevelId();
            mPerspective.getCurrentWorld().previousLevel();
            checkTopLevelPosition();
            initBoard();
            initLevel();
            initPlayer();
            mBoard.startFieldsTransition();
            checkTopMenuUndo();
        }
    }

    /**
     * Keeps the same board object. initPlayer reads its field count before mBoard.reset runs. The
     * steps match restartLevel.
     */
    public void resetBoard()
    {
        initLevel();
        initPlayer();
        mBoard.reset();
        mBoard.startFieldsTransition();
        checkTopMenuUndo();
    }

    /**
     * Replaces the current level through the world and builds a new board. mCurrentLevelIdOld is
     * left unchanged.
     */
    public void newBoard()
    {
        mPerspective.getCurrentWorld().newLevel();
        initBoard();
        initLevel();
        initPlayer();
        mBoard.startFieldsTransition();
        checkTopMenuUndo();
    }

    /**
     * Moves drop by one on every call; this method does not check whether undo was available.
     */
    public void undoMove()
    {
        mBoard.undo();
        mPlayer.setRemainedBlocks(mBoard.getRemainedBalls());
        mPlayer.updateMoves(-1);
        checkTopMenuUndo();
    }

    public World getCurrentWorld()
    {
        return mPerspective.getCurrentWorld();
    }

    public Perspective getCurrentPerspective()
    {
        return mPerspective;
    }

    public ArrayList<World> getCurrentWorlds()
    {
        return mPerspective.getWorlds();
    }

    public ArrayList<Perspective> getPerspectives()
    {
        return mPerspectives;
    }

    public Player getPlayer()
    {
        return mPlayer;
    }

    public int getState()
    {
        return mGameState;
    }

    /**
     * Needs mBoard already built. Remaining fields start at the board's full field count, and
     * moves start at 0.
     */
    private void initPlayer()
    {
        mPlayer.setCurrentLevel(mPerspective.getCurrentWorld().getCurrentLevelId());
        mPlayer.setMoves(0);
        mPlayer.setRemainedBlocks(mBoard.getFieldsCount());
    }

    /**
     * Sets the state to started and loads this level's moves record. It saves the level as the
     * last one played and raises the world's max level if this id exceeds it; for example, max 4
     * and current 5 give a max of 5. Listeners then get STATE_LEVEL_STARTED.
     */
    private void initLevel()
    {
        Debug.inf(TAG,"initLevel");

        // initialize level stuff
        mGameState = STATE_LEVEL_STARTED;
        mPlayer.setCurrentLevel(mPerspective.getCurrentWorld().getCurrentLevelId());
        mMovesRecord = mPerspective.getCurrentWorld().getMovesRecord(
                mPerspective.getCurrentWorld().getCurrentLevelId()
        );

        mPerspective.getCurrentWorld().setLastLevel(mPerspective.getCurrentWorld().getCurrentLevelId());
        int maxLevel = mPerspective.getCurrentWorld().getMaxLevel();
        if (mPerspective.getCurrentWorld().getCurrentLevelId() > maxLevel) {
            mPerspective.getCurrentWorld().setMaxLevel(mPerspective.getCurrentWorld().getCurrentLevelId());
        }

        // notify listeners
        notifyListeners();
    }

    public void restartLevel()
    {
        initLevel();
        initPlayer();
        mBoard.reset();
        mBoard.startFieldsTransition();
        checkTopMenuUndo();
    }

    /**
     * Both checks wait until the board's particles are inactive, so effects finish before an
     * outcome. Finishing is tested first, so a finished level with no moves left counts as a win.
     * A record of 12 is replaced by 10 moves but not by 12. mMovesRecord itself is reloaded only
     * by the next initLevel.
     */
    private void checkGameStatus()
    {
        // level is finished once particles are done and the world reports it
        if (mBoard.areParticlesActive() == false &&
                true == isLevelFinished()) {
            // set moves if they are better than current record
            if (mPlayer.getMoves() < mMovesRecord || mMovesRecord == -1) {
                mPerspective.getCurrentWorld().setMovesRecord(
                        mPerspective.getCurrentWorld().getCurrentLevelId(),
                        mPlayer.getMoves()
                );
            }
            levelFinished();
        } else if (mBoard.areParticlesActive() == false &&
                mBoard.isMovePossible() == false) {
            Debug.inf(TAG, "Move is not possible!");
            levelFailed();
        }
    }

    private boolean isLevelFinished()
    {
        return (
                mPerspective.getCurrentWorld().isLevelFinished(
                        mBoard.isMovePossible(),
                        mPlayer)
        );
    }

    /**
     * Stars are stored only when strictly above the saved count. The next level unlocks only if it
     * exists and is beyond the max reached. For example, current 7 of 40 with max 7 sets max and
     * last to 8, while current 40 gives 41, which is out of range, so nothing changes. World
     * unlocks are checked before listeners are notified.
     */
    private void levelFinished()
    {
        mGameState = STATE_LEVEL_FINISHED;

        // store stars count if better than the stored one
        int starsCount = mPlayer.getStars();
        if (starsCount > mPerspective.getCurrentWorld().getStarsCount(
                mPerspective.getCurrentWorld().getCurrentLevelId())) {
            mPerspective.getCurrentWorld().setStarsCount(
                    mPerspective.getCurrentWorld().getCurrentLevelId(), starsCount);
        }

        // check for lock and unlock if needed next level
        int nextLevelId = mPerspective.getCurrentWorld().getCurrentLevelId() + 1;
        if (nextLevelId <= mPerspective.getCurrentWorld().getMaxLevels()) {
            if (nextLevelId > mPerspective.getCurrentWorld().getMaxLevel()) {
                mPerspective.getCurrentWorld().setMaxLevel(nextLevelId);
                mPerspective.getCurrentWorld().setLastLevel(nextLevelId);
            }
        }

        // check for worlds unlocking
        mPerspective.checkWorldsForUnlock();
        mPerspective.checkWorlds();

        // notify listeners
        notifyListeners();
    }

    /**
     * Plays a sound, marks the level failed and tells listeners; the board then stops updating.
     */
    private void levelFailed()
    {
        Resources.playSound(4);
        mGameState = STATE_LEVEL_FAILED;

        // notify listeners
        notifyListeners();
    }

    /**
     * Rechecks the worlds and notifies listeners with STATE_GAME_FINISHED; no board is rebuilt.
     */
    private void gameFinished()
    {
        Debug.inf(TAG, "Game finished!");
        mGameState = STATE_GAME_FINISHED;

        mPerspective.checkWorlds();

        // notify listeners
        notifyListeners();
    }

    /**
     * The board takes the current level's rows, columns and field types, the area height from
     * loadPerspectives, and the origin (0, top bar height), so it sits right under the top bar.
     */
    private void initBoard()
    {
        mBoard = mPerspective.getCurrentWorld().getBoard(
                mPerspective.getCurrentWorld().getCurrentLevel().getRows(),
                mPerspective.getCurrentWorld().getCurrentLevel().getCols(),
                Renderer.getWidth(),
                Renderer.getHeight() - mTopBkgHeight -
                        Core.getAdHeight() - (Core.getAdHeight() / 3),
                mPerspective.getCurrentWorld().getCurrentLevel().getFieldsTypesCount(),
                0, mTopBkgHeight
        );
    }

    private void drawTopBkg()
    {
        mTopBkg.render();
    }

    /**
     * Sets the reset flag only when the level id crosses the 10 boundary: 9 to 10, or 10 to 9.
     * Moving from 10 to 11 or from 11 to 10 leaves it as it is.
     */
    private void checkTopLevelPosition()
    {
        if ((mCurrentLevelIdOld == 10 && mPerspective.getCurrentWorld().getCurrentLevelId() < 10) ||
            (mCurrentLevelIdOld < 10 && mPerspective.getCurrentWorld().getCurrentLevelId() >= 10)) {
            mTopLevelResetPosition = true;
        }
    }

    /**
     * Buttons are laid out right to left and centred vertically in the top bar. Between previous
     * and next there is a gap of spacing plus twice the level text size. For example, with bar
     * width 480, buttons 60 wide, spacing 4 and level size 22: next is at 416, previous at 308,
     * menu at 244, and the level rect runs from 368 to 416.
     */
    private void prepareTopMenu()
    {
        mTopMenu = new Menu();
        mTopMenu.setPositionType(9);
        // buttons: next level, prev level, main menu
        MenuHandlerFx handler;
        Sprite node;
        Sprite active;
        Sprite disabled;
        float x, y;

        // next level button
        handler = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuNext();
            }
        };
        node = new Sprite(R.drawable.btn_next_normal, 0, 0);
        x = mTopBkg.getWidth() - node.getWidth() - mSpaceX;
        y = (mTopBkg.getHeight() - node.getHeight()) / 2;
        node.setCoordsXY(x, y);
        Debug.inf(TAG, "1 x: " + x + ", y: " + y);
        active = new Sprite(R.drawable.btn_next_hover, 0, 0);
        active.setCoordsXY(x, y);
        disabled = new Sprite(R.drawable.btn_next_disabled, 0, 0);
        disabled.setCoordsXY(x, y);
        mTopMenuNext = new MenuItem(node, active, active, handler);
        mTopMenuNext.setNodeDisabled(disabled);
        mTopMenu.addItem(mTopMenuNext);

        // rc is the same object as mLevelRect, so these writes set the field.
        Rect rc = mLevelRect;
        rc.right = (int) x;
        rc.top = (int) y;
        rc.bottom = (int) (y + node.getHeight());

        // previous level button
        x = x - mSpaceX;
        handler = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuPrev();
            }
        };
        node = new Sprite(R.drawable.btn_prev_normal, 0, 0);
        x = x - (node.getWidth() + 2 * mStatusLevelSize);
        node.setCoordsXY(x, y);
        Debug.inf(TAG, "2 x: " + x + ", y: " + y);
        active = new Sprite(R.drawable.btn_prev_hover, 0, 0);
        active.setCoordsXY(x, y);
        disabled = new Sprite(R.drawable.btn_prev_disabled, 0, 0);
        disabled.setCoordsXY(x, y);
        mTopMenuPrev = new MenuItem(node, active, active, handler);
        mTopMenuPrev.setNodeDisabled(disabled);
        mTopMenu.addItem(mTopMenuPrev);

        // Left edge of the level rect is the previous button's right edge.
        rc.left = (int) x + node.getWidth();

        // main menu button
        x -= mSpaceX;
        handler = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuMenu();
            }
        };
        // Menu button has no disabled sprite, and checkTopMenu never disables it.
        node = new Sprite(R.drawable.btn_menu_normal, 0, 0);
        x = x - node.getWidth();
        node.setCoordsXY(x, y);
        Debug.inf(TAG, "3 x: " + x + ", y: " + y);
        active = new Sprite(R.drawable.btn_menu_hover, 0, 0);
        active.setCoordsXY(x, y);
        mTopMenu.addItem(new MenuItem(node, active, active, handler));
    }

    /**
     * Next is enabled only while the next level is unlocked, and previous only while a previous
     * level exists.
     */
    private void checkTopMenu()
    {
        World w = GameManager.getInstance().getCurrentWorld();

        if (!w.isNextLevelUnlocked()) {
            mTopMenuNext.disable();
        } else {
            mTopMenuNext.enable();
        }

        if (!w.isPreviousLevel()) {
            mTopMenuPrev.disable();
        } else {
            mTopMenuPrev.enable();
        }
    }

    /**
     * Renderer settings are shared, so each text block sets its own style and size, and the level
     * number reuses the white colour. The first baseline centres two title lines with mSpaceY
     * between them; for example, a bar of 100, size 12 and spacing 4 give baselines at 48 and 64.
     * Moves turn white once they reach an existing record, for example 12 of 12, and stay yellow
     * below it or when there is no record.
     */
    private void drawTopStatus()
    {
        String str = "Moves: " + mPlayer.getMoves();
        if (mMovesRecord != -1) str += "/" + Integer.toString(mMovesRecord);
        float x = mSpaceX;
        float y = mStatusTitleSize +
                (mTopBkg.getHeight() - (mSpaceY + 2 * mStatusTitleSize)) / 2.0f;

        Renderer.setTextSize(mStatusTitleSize);
        if (mPlayer.getMoves() >= mMovesRecord && mMovesRecord != -1) {
            Renderer.setColor(0xffffffff);
        } else {
            Renderer.setColor(0xffffff00);
        }
        Renderer.setStyle(Paint.Style.FILL);
        Renderer.setTypeface(Typeface.DEFAULT);
        Renderer.drawText(str, x, y);

        x = mSpaceX;
        y += (mSpaceY + mStatusTitleSize);
        int fieldsCount = mBoard.getFieldsCount();
        // Cleared fields are the board total minus the player's remaining count.
        str = "Fields: " + (fieldsCount - mPlayer.getRemainedFields()) +
                "/" + fieldsCount;

        Renderer.setStyle(Paint.Style.FILL);
        Renderer.setTextSize(mStatusTitleSize);
        Renderer.setColor(0xffffffff);
        Renderer.setTypeface(Typeface.DEFAULT);
        Renderer.drawText(str, x, y);

        // draw level value
        str = Integer.toString(mPlayer.getLevel());
        Renderer.setStyle(Paint.Style.FILL);
        Renderer.setTypeface(Typeface.DEFAULT);
        Renderer.setTextSize(mStatusLevelSize);
        // Centres the level number in mLevelRect. The baseline is placed at the top plus half the
        // spare height plus the text height.
        Renderer.drawText(str, mLevelRect.left +
                (mLevelRect.right - mLevelRect.left -
                        Renderer.getTextBounds(str).width()) / 2,
                mLevelRect.top +
                        (mLevelRect.height() -
                                Renderer.getTextBounds(str).height()) / 2 +
                        Renderer.getTextBounds(str).height()
        );
    }

    private void onMenuNext()
    {
        nextLevel();
    }

    private void onMenuPrev()
    {
        previousLevel();
    }

    /**
     * Opens the same context dialog as onMenuTopShow.
     */
    private void onMenuMenu()
    {
        Core.showDlg(GameConfig.DEF_MSG_DLG_MENU_CONTEXT, null);
    }
}
