/*
 * Runs one board of coloured balls on a grid in which field type 0 means empty. The constructor
 * sizes square cells, centres the grid, builds one sprite per cell, deals and shuffles the types,
 * and saves that layout for reset. A touch finds the tapped ball and flood-fills its same-type
 * neighbours through mStackTest. A group of two or more is removed, with particles and an undo
 * snapshot, and balls above it are animated down. update then steps the sprites until all report
 * done and closes empty columns to the left. mIsAnimating blocks touches during that time, and an
 * active TransitionManager blocks them as well. Subclasses can change the neighbour rules, cell
 * shifts, sizing and the two settling steps.
 */
package com.norletra.magicballs.boards.def;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.Particles;
import com.norletra.magicballs.UndoManager;
import com.norletra.magicballs.boards.BoardSkin;
import com.norletra.magicballs.boards.FieldSprite;

import java.util.Random;

public class BoardNormal {

  private static final String TAG = BoardNormal.class.getSimpleName();
  /**
   * Number of full passes randomizeFields makes over the grid, each swapping every cell with a
   * random cell.
   */
  private static final int DEF_RANDOMIZE_DEPTH = 5;

  private int mSkin;
  protected int mRows;
  protected int mCols;
  private int mWidth;
  private int mHeight;
  protected FieldSprite[][] mFields;
  private Rect[][] mRectsBkg;
  /**
   * Types as saved by saveFields after dealing; restoreFields copies them back.
   */
  private int[][] mFieldsOld;

  /**
   * Work stack for the flood fill. Its capacity is rows*cols because each cell is marked before it
   * is pushed, so no cell is pushed twice.
   */
  protected FieldStack mStackTest;
  private UndoManager mUndoManager;

  protected int mOffsetX;
  protected int mOffsetY;
  protected int mFieldWidth;
  protected int mFieldHeight;
  /**
   * Zero, since the factor is 0.0f; the spacing terms in sizing and placement therefore add
   * nothing.
   */
  private int mFieldSpace;
  /**
   * Cell count for each type, indexed by type - 1, as read by initFieldsTypes.
   */
  private int[] mFieldsTypesCount;
  private Sprite mEmptyField;

  private Random mRandom;
  /**
   * Set by moveFieldsDown when a ball starts falling. Cleared by updateFields once every sprite is
   * done.
   */
  protected boolean mIsMovingDown;
  /**
   * True from an accepted touch until the fall and the side shift finish.
   */
  private boolean mIsAnimating;

  private Particles mParticles;
  private TransitionManager mTransitionManager;


  /**
   * Fixed-capacity LIFO of sprites. Callers must push no more than the size given at construction,
   * or the array index overflows.
   */
  public class FieldStack {
    private FieldSprite[] mItems;
    private int mSize;
    private int mIndex;
    public FieldStack(int size) {
      mItems = new FieldSprite[size];
      mIndex = 0;
      mSize = size;
    }
    public void push(FieldSprite field) {
      mItems[mIndex++] = field;
    }
    /**
     * On an empty stack the index is put back to 0 and null is returned. A popped slot is nulled
     * so the array does not keep the sprite.
     */
    public FieldSprite pop() {
      if (--mIndex < 0) {
        mIndex = 0;
        return null;
      } else {
        FieldSprite ret = mItems[mIndex];
        mItems[mIndex] = null;
        return ret;
      }
    }
    public FieldSprite peek() {
      return (mIndex > 0) ? mItems[mIndex - 1] : null;
    }
    /**
     * Only the count is reset; slots beyond it keep old references until they are overwritten.
     */
    public void clear() {
      mIndex = 0;
    }

    public FieldSprite[] getItems() {
      return mItems;
    }

    public void setItems(FieldSprite[] items) {
      mItems = items;
    }

    /**
     * Changes only the reported size; the backing array stays as it is.
     */
    public void setSize(int size) {
      mSize = size;
    }

    public int getSize() {
      return mSize;
    }

    public int getCurrentSize() {
      return mIndex;
    }

    public void setCurrentSize(int size) {
      mIndex = size;
    }
  }

  /**
   * The order matters. Field size is needed for centring, the centred offsets are needed to place
   * sprites, and sprites must exist before types are dealt and saved. TransitionManager gets
   * mFields only after they have been built.
   */
  public BoardNormal(int skin, int rows, int cols, int width, int height, int[] fieldsTypesCount, int offsetX, int offsetY) {
    mSkin = skin;
    mRows = rows;
    mCols = cols;
    mWidth = width;
    mHeight = height;
    mFields = new FieldSprite[mRows][mCols];
    mRectsBkg = new Rect[mRows][mCols];
    mFieldsOld = new int[mRows][mCols];
    mStackTest = new FieldStack(mRows * mCols);
    mUndoManager = new UndoManager(mRows, mCols);
    mOffsetX = offsetX;
    mOffsetY = offsetY;
    mFieldWidth = 0;
    mFieldHeight = 0;
    mFieldSpace = (int) (0.0f * Core.getScale());
    mFieldsTypesCount = fieldsTypesCount;
    mRandom = new Random();
    mIsMovingDown = false;
    mIsAnimating = false;

    // Forces the shared textures to load before generateSkin scales them.
    BoardSkin.getInstance();
    calculateFieldSize();
    // Centres the grid in the given area, e.g. width 500, 8 columns of 60 gives offset + (500 -
    // 480) / 2 = offset + 10.
    mOffsetX += (width - (mCols * mFieldWidth)) / 2;
    mOffsetY += (height - (mRows * mFieldHeight)) / 2;
    generateSkin();
    calculateFields();
    randomizeFields(DEF_RANDOMIZE_DEPTH);
    saveFields();

    mParticles = new Particles();
    mTransitionManager = new TransitionManager(mFields, mRows, mCols, 50);
  }

  /**
   * Returns to the layout saved at generation and drops undo history and particles; the layout
   * itself is not reshuffled.
   */
  public void reset() {
    Debug.inf(TAG, "Board reset");
    mParticles.removeAll();
    mUndoManager.clean();
    mStackTest.clear();
    restoreFields();
  }

  /**
   * Deals a fresh shuffle and saves it, so a later reset returns to this new layout.
   */
  public void newBoard() {
    Debug.inf(TAG, "New board");
    mParticles.removeAll();
    mUndoManager.clean();
    mStackTest.clear();
    randomizeFields(DEF_RANDOMIZE_DEPTH);
    saveFields();
  }

  /**
   * While a transition runs, only the sprites are stepped. Otherwise a touch's animation
   * progresses and particles move.
   */
  public void update() {
    if (mTransitionManager.isActive()) {
      mTransitionManager.update();
      callUpdateFields();
    } else {
      updateFields();
      mParticles.update();
    }
  }

  public void render() {
    renderEmptyFields();
    renderFields();
    mParticles.render();
  }

  /**
   * Returns true only when the tap removed a group and started animating. Taps during a transition
   * or an animation are ignored.
   */
  public boolean touch(float x, float y) {
    boolean result = false;
    if (mTransitionManager.isActive()) {
      return result;
    } else {
      if (!isAnimating()) {
        mIsAnimating = proceedFields(x, y);
        if (isAnimating()) {
          result = true;
        }
      }
    }
    return result;
  }

  public void setFieldsVisible(boolean visible) {
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        FieldSprite field = mFields[row][col];
        field.setVisible(visible);
      }
    }
  }

  public void startFieldsTransition() {
    mTransitionManager.next();
    mTransitionManager.restart();
  }

  public int getRows() {
    return mRows;
  }

  public int getCols() {
    return mCols;
  }

  public int getWidth() {
    return mWidth;
  }

  public int getHeight() {
    return mHeight;
  }

  /**
   * Counts non-empty cells.
   */
  public int getRemainedBalls() {
    int count = 0;
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        if (mFields[row][col].getFieldType() != 0) {
          count++;
        }
      }
    }
    return count;
  }

  public int getFieldsCount() {
    return mRows * mCols;
  }

  /**
   * The layout saved when the board was generated, which reset brings back.
   */
  public int[][] getFields() {
    return mFieldsOld;
  }

  public FieldSprite[][] getCurrentFields() {
    return mFields;
  }

  /**
   * Reports true while animating, because the board has not settled. Otherwise it is true if any
   * ball has a same-type neighbour, which is the two-ball group proceedProcessingFields needs.
   */
  public boolean isMovePossible() {
    if (isAnimating()) {
      return true;
    }
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        FieldSprite field = mFields[row][col];
        int fieldType = field.getFieldType();
        if (fieldType == 0) continue;
        if (checkMove(row, col, fieldType)) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isAnimating() {
    return mIsAnimating;
  }

  /**
   * Row and column steps from (row, col) to its neighbours, for the kinds that join otherwise than
   * up, down, left and right. Null here: the normal board follows its four sides.
   */
  protected int[][] getDirs(int row, int col) {
    return null;
  }

  /**
   * The neighbour one step away, or null past the edge.
   */
  protected FieldSprite getNeighbour(int row, int col, int[] step) {
    row += step[0];
    col += step[1];
    return (row >= 0 && row < mRows && col >= 0 && col < mCols) ? mFields[row][col] : null;
  }

  /**
   * When getDirs gives null, the four sides are tested. Each bounds check comes first, so the
   * array is read only inside the grid.
   */
  private boolean checkMove(int row, int col, int fieldType) {
    int[][] dirs = getDirs(row, col);
    if (dirs != null) {
      for (int[] step : dirs) {
        FieldSprite field = getNeighbour(row, col, step);
        if (field != null && field.getFieldType() == fieldType) return true;
      }
      return false;
    }
    // Up, right, down, left; a single match ends the test.
    return (row     > 0          && mFields[row - 1][col    ].getFieldType() == fieldType) ||
           (col + 1 < mCols      && mFields[row    ][col + 1].getFieldType() == fieldType) ||
           (row + 1 < mRows      && mFields[row + 1][col    ].getFieldType() == fieldType) ||
           (col     > 0          && mFields[row    ][col - 1].getFieldType() == fieldType);
  }

  public boolean areParticlesActive() {
    return (mParticles.getSize() != 0);
  }

  /**
   * Records the types as they were just before the group is cleared, so undo restores the board
   * before the move.
   */
  private void saveFieldsToUndo() {
    mUndoManager.push(mFields);
  }

  public boolean isUndoAvailable() {
    return mUndoManager.isAvailable();
  }

  /**
   * Only types are copied back; sprite positions and animation state are left alone.
   */
  public void undo() {
    int[][] undo = mUndoManager.pop();
    if (undo == null) {
      Debug.err(TAG, "No undo elements!");
    } else {
      for (int row = 0; row < mRows; row++) {
        for (int col = 0; col < mCols; col++) {
          mFields[row][col].setFieldType(undo[row][col]);
        }
      }
    }
  }

  /**
   * Steps every sprite without checking for completion, so a transition can animate them.
   */
  private void callUpdateFields() {
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        mFields[row][col].update();
      }
    }
  }

  private void saveFields() {
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        mFieldsOld[row][col] = mFields[row][col].getFieldType();
      }
    }
  }

  /**
   * enableDirs also resets the direction flags the flood fill clears.
   */
  public void restoreFields() {
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        mFields[row][col].setFieldType(mFieldsOld[row][col]);
        mFields[row][col].enableDirs();
      }
    }
  }


  /**
   * Runs each frame while a touch is being animated. Once every sprite is done, the fall is over,
   * the columns are closed up and touches are allowed again. If moveFieldsDown moved nothing,
   * mIsMovingDown is already false, so this happens on the first call.
   */
  private void updateFields() {
    if (!mIsAnimating) return;

    boolean isReady = true;

    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        FieldSprite field = mFields[row][col];
        field.update();
        if (!field.isDone()) {
          isReady = false;
        }
      }
    }

    if (isReady) {
      mIsMovingDown = false;
    }

    if (!mIsMovingDown) {
      Debug.inf(TAG, "Moving to side!");
      moveFieldsToSide();
      mIsAnimating = false;
    }

  }

  /**
   * Checkerboard highlight. odd flips per cell. With an even column count, an extra flip at each
   * row start makes rows alternate. With 4 columns, row 0 gets false,true,false,true and row 1
   * gets true,false,true,false. With an odd count, the carry from the previous row already
   * alternates.
   */
  private void renderFields() {
    boolean odd = false;
    for (int row = 0; row < mRows; row++) {
      if (mCols % 2 == 0) {
        if (odd) {
          odd = false;
        } else {
          odd = true;
        }
      }
      for (int col = 0; col < mCols; col++) {
        if (odd) {
          odd = false;
        } else {
          odd = true;
        }
        renderField(row, col, odd);
      }
    }
  }

  /**
   * The empty tile lies under every cell, centred on it. All tiles go first, as an enlarged tile
   * reaches over the neighbouring cells.
   */
  private void renderEmptyFields() {
    BoardSkin skin = BoardSkin.getInstance();
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        mEmptyField.setCoordsXY(mRectsBkg[row][col].left - skin.getEmptySkinOffsetX(),
            mRectsBkg[row][col].top - skin.getEmptySkinOffsetY());
        mEmptyField.render();
      }
    }
  }

  /**
   * Highlighted cells get a white rectangle at alpha 50 under the ball. Empty cells draw no
   * sprite.
   */
  private void renderField(int row, int col, boolean odd) {
    if (odd) {
      Renderer.setStyle(Paint.Style.FILL);
      Renderer.setColor(Color.WHITE);
      Renderer.setAlpha(50);
      Renderer.drawRect(mRectsBkg[row][col]);
    }
    FieldSprite field = mFields[row][col];
    if (field.getFieldType() != 0) {
      field.render();
    }
  }

  /**
   * Fields are square, as large as both the board width and height allow.
   */
  protected void calculateFieldSize() {
    // E.g. width 480 and height 600 with 8 columns and 10 rows gives min(60, 60) = 60.
    mFieldWidth = Math.min((mWidth - (mCols - 1) * mFieldSpace) / mCols,
        (mHeight - (mRows - 1) * mFieldSpace) / mRows);
    mFieldHeight = mFieldWidth;
  }

  /**
   * Sizes the shared textures to one cell. The empty tile uses icon 0.
   */
  private void generateSkin() {
    Debug.inf(TAG, "Generating skin");
    BoardSkin.getInstance().scale(mSkin, mFieldWidth, mFieldHeight);
    mEmptyField = new Sprite(0, 0);
    mEmptyField.setTexture(BoardSkin.getInstance().getFieldIcon(0));
  }

  /**
   * Horizontal shift of a cell from the plain grid; kinds with staggered rows override it.
   */
  protected int getShiftX(int row, int col) {
    return 0;
  }

  /**
   * Vertical shift of a cell from the plain grid; kinds with staggered columns override it.
   */
  protected int getShiftY(int row, int col) {
    return 0;
  }

  /**
   * Lays cells out row by row from the centred offsets, resetting x at each row start. The
   * background rect follows the shifted position. mRow and mCol are what the flood fill uses to
   * find neighbours.
   */
  private void calculateFields() {
    Debug.inf(TAG, "fieldWidth: " + mFieldWidth + ", fieldHeight: " + mFieldHeight);
    int x = mOffsetX;
    int y = mOffsetY;
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        int fieldX = x + getShiftX(row, col);
        int fieldY = y + getShiftY(row, col);
        FieldSprite field = new FieldSprite(fieldX, fieldY);
        field.setCoordsXY(fieldX, fieldY);
        field.setOriginalCoordsXY(fieldX, fieldY);
        field.mRow = row;
        field.mCol = col;
        mFields[row][col] = field;
        mRectsBkg[row][col] = new Rect(fieldX, fieldY, fieldX + mFieldWidth, fieldY + mFieldHeight);
        x += mFieldWidth;
        x += mFieldSpace;
      }
      y += mFieldHeight;
      y += mFieldSpace;
      x = mOffsetX;
    }
  }

  /**
   * Only swaps are made, and a cell may swap with itself, so the number of balls of each type
   * dealt by initFieldsTypes is kept.
   */
  private void randomizeFields(int depth) {
    initFieldsTypes();
    for (int loop = 0; loop < depth; loop++) {
      for (int row = 0; row < mRows; row++) {
        for (int col = 0; col < mCols; col++) {
          int tmp = mFields[row][col].getFieldType();
          int nextRow = mRandom.nextInt(mRows);
          int nextCol = mRandom.nextInt(mCols);
          mFields[row][col].setFieldType(mFields[nextRow][nextCol].getFieldType());
          mFields[nextRow][nextCol].setFieldType(tmp);
        }
      }
    }
  }

  /**
   * Fills cells row by row: the first mFieldsTypesCount[0] cells get type 1, the next
   * mFieldsTypesCount[1] get type 2, and so on. Counts {3, 2} on a 1x5 board give 1,1,1,2,2. The
   * counts must cover every cell. If they are null, an error is logged and types are left as they
   * were.
   */
  private void initFieldsTypes() {
    int count = 0;
    int type = 1;
    if (mFieldsTypesCount == null) {
      Debug.err(TAG, "Field types not initialized!");
      return;
    }
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        mFields[row][col].setFieldType(type);
        count++;
        if (count >= mFieldsTypesCount[type - 1]) {
          count = 0;
          type++;
        }
      }
    }
  }

  /**
   * Clears marks and re-enables direction flags so a new flood fill starts from a clean grid.
   */
  private void setReadyStatus() {
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        mFields[row][col].setStatus(0);
        mFields[row][col].enableDirs();
      }
    }
  }

  /**
   * The hit test goes row by row, and the first ball containing the point wins; the second break
   * leaves the outer loop. A tap on a lone ball unmarks it and returns false. A removed group
   * starts the fall.
   */
  private boolean proceedFields(float x, float y) {
    boolean  ret = false;
    FieldSprite field = null;

    mStackTest.clear();
    setReadyStatus();

    boolean fieldFound = false;
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        field = mFields[row][col];
        // An empty field carries the empty tile, which may be larger than the cell and reach over
        // its neighbours, so only balls are hit.
        if (field.getFieldType() != 0 && field.isCollisionPoint(x, y)) {
          fieldFound = true;
          break;
        }
      }
      if (fieldFound) {
        break;
      }
    }
    if (fieldFound) {
      int fieldType = field.getFieldType();
      if (fieldType != 0) {
        proceedFoundField(field);
        ret = proceedProcessingFields();
        if (!ret) {
          field.setStatus(0);
        } else {
          moveFieldsDown();
        }
      }
    }
    return ret;
  }

  /**
   * Marks every ball of the touched type reachable from it with status 1. In the four-side case, a
   * link between two same-type cells, once followed from either end, clears the flags on both
   * sides so it is not tested again. Out-of-grid sides are cleared as they are met. Marking comes
   * before pushing, so each cell enters the stack once.
   */
  private void proceedFoundField(FieldSprite touchedField) {
    int type = touchedField.mFieldType;
    FieldSprite field;
    touchedField.setStatus(1);
    mStackTest.push(touchedField);
    if (getDirs(touchedField.mRow, touchedField.mCol) != null) {
      // The kinds with their own neighbours mark each cell once, so no direction flags are needed.
      while (mStackTest.getCurrentSize() > 0) {
        FieldSprite currentField = mStackTest.pop();
        for (int[] step : getDirs(currentField.mRow, currentField.mCol)) {
          field = getNeighbour(currentField.mRow, currentField.mCol, step);
          if (field != null && field.mStatus != 1 && field.mFieldType == type) {
            field.mStatus = 1;
            mStackTest.push(field);
          }
        }
      }
      return;
    }
    while (mStackTest.getCurrentSize() > 0) {
      FieldSprite currentField = mStackTest.pop();
      // check left
      if (currentField.mDirLeft) {
        if (currentField.mCol > 0) {
          field = mFields[currentField.mRow][currentField.mCol - 1];
          if (field.mStatus != 1) {
            if (field.mFieldType == type) {
              field.mStatus = 1;
              mStackTest.push(field);
              currentField.mDirLeft = false;
              field.mDirRight = false;
            }
          } else {
            if (field.mFieldType == type) {
              currentField.mDirLeft = false;
              field.mDirRight = false;
            }
          }
        } else {
          currentField.mDirLeft = false;
        }
      }
      // check right
      if (currentField.mDirRight) {
        if (currentField.mCol + 1 < mCols) {
          field = mFields[currentField.mRow][currentField.mCol + 1];
          if (field.mStatus != 1) {
            if (field.mFieldType == type) {
              field.mStatus = 1;
              mStackTest.push(field);
              currentField.mDirRight = false;
              field.mDirLeft = false;
            }
          } else {
            if (field.mFieldType == type) {
              currentField.mDirRight = false;
              field.mDirLeft = false;
            }
          }
        } else {
          currentField.mDirRight = false;
        }
      }
      // check top
      if (currentField.mDirUp) {
        if (currentField.mRow > 0) {
          field = mFields[currentField.mRow - 1][currentField.mCol];
          if (field.mStatus != 1) {
            if (field.mFieldType == type) {
              field.mStatus = 1;
              mStackTest.push(field);
              currentField.mDirUp = false;
              field.mDirDown = false;
            }
          } else {
            if (field.mFieldType == type) {
              currentField.mDirUp = false;
              field.mDirDown = false;
            }
          }
        } else {
          currentField.mDirUp = false;
        }
      }
      // check bottom
      if (currentField.mDirDown) {
        if (currentField.mRow + 1 < mRows) {
          field = mFields[currentField.mRow + 1][currentField.mCol];
          if (field.mStatus != 1) {
            if (field.mFieldType == type) {
              field.mStatus = 1;
              mStackTest.push(field);
              currentField.mDirDown = false;
              field.mDirUp = false;
            }
          } else {
            if (field.mFieldType == type) {
              currentField.mDirDown = false;
              field.mDirUp = false;
            }
          }
        } else {
          currentField.mDirDown = false;
        }
      }
    }
  }

  /**
   * A group counts only if more than one ball is marked. The undo snapshot is taken before the
   * types are zeroed. Particles start at the sprite centre, sized a quarter of its width: a sprite
   * 60 wide gives offset 30 and size 15.
   */
  private boolean  proceedProcessingFields() {
    int count = 0;
    for (int row = 0; row < mRows; row++) {
      for (int col = 0; col < mCols; col++) {
        if (mFields[row][col].getStatus() == 1) {
          count++;
        }
      }
    }
    if (count > 1) {
      saveFieldsToUndo();
      for (int row = 0; row < mRows; row++) {
        for (int col = 0; col < mCols; col++) {
          FieldSprite field = mFields[row][col];
          if (field.getStatus() == 1) {
            mParticles.addParticles(field.getCoords().x + field.getWidth() / 2, field.getCoords().y + field.getHeight() / 2, field.getFieldType(), field.getWidth() / 4);
            field.setStatus(0);
            field.setFieldType(0);
          }
        }
      }
      return true;
    } else {
      Debug.inf(TAG, "Not enough the same fields: " + count);
      return false;
    }
  }

  /**
   * Works on each column from the bottom. Each empty cell takes the nearest ball above: the type
   * is copied, the sprite starts at the source position and is animated to its own, and the source
   * is emptied. Row 0 is never filled. Delay grows by DEF_FIELDS_DELAY per empty cell met, so
   * lower gaps start first. A column top to bottom 2,0,3,0 becomes 0,0,2,3.
   */
  protected void  moveFieldsDown() {
    for (int col = 0; col < mCols; col++) {
      long delay = 0;
      for (int row = mRows - 1; row > 0; row--) {
        FieldSprite fieldDest = mFields[row][col];
        if (fieldDest.getFieldType() != 0) {
          continue;
         } else {
          for (int r = row-1; r >= 0; r--) {
            FieldSprite fieldSrc = mFields[r][col];
            if (fieldSrc.getFieldType() == 0) {
              continue;
            } else {
              Debug.inf(TAG, "col: " + col + ", row: " + row + ", r: " + r);
              fieldDest.setFieldType(fieldSrc.getFieldType());
              Debug.inf(TAG, "srcX: " + fieldSrc.getCoordsX() + ", srcY: " + fieldSrc.getCoordsY());
              Debug.inf(TAG, "desX: " + fieldDest.getCoordsX() + ", desY: " + fieldDest.getCoordsY());
              // The destination is read from the current coordinates, so this must come before
              // they are moved to the source.
              fieldDest.setDestCoords(fieldDest.getCoordsX(), fieldDest.getCoordsY());
              fieldDest.setCoordsXY(fieldSrc.getCoordsX(), fieldSrc.getCoordsY());
              fieldDest.calcSteps();
              fieldDest.setDelay(delay);
              fieldSrc.setFieldType(0);
              mIsMovingDown = true;
              break;
            }
          }
          delay += GameConfig.DEF_FIELDS_DELAY;
         }
      }
    }
  }

  /**
   * Repeats whole passes until one moves nothing; each empty column pulls in the next column's
   * balls. With columns empty, empty, full, pass 1 moves the full column to the second position,
   * pass 2 moves it to the first, and pass 3 ends. Only types change; nothing is animated.
   */
  protected void moveFieldsToSide() {
    boolean moved = true;
    while (moved) {
      moved = false;
      for (int col = 0; col < (mCols - 1); col++) {
        boolean empty = true;
        for (int row = 0; row < mRows; row++) {
          if (mFields[row][col].getFieldType() != 0) {
            empty = false;
            break;
          }
        }
        if (empty) {
          if (moveFieldsToLeft(col)) {
            moved = true;
          }
        }
      }
    }
  }

  /**
   * The caller has checked that column col is empty, so overwriting it loses nothing. Returns true
   * if any ball moved.
   */
  private boolean moveFieldsToLeft(int col) {
    boolean moved = false;
    for (int row = 0; row < mRows; row++) {
      FieldSprite field = mFields[row][col + 1];
      if (field.getFieldType() != 0) {
        mFields[row][col].setFieldType(field.getFieldType());
        field.setFieldType(0);
        moved = true;
      }
    }
    return moved;
  }
}
