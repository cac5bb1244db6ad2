/*
 * A board piece drawn from a skin icon that can slide to a target position over several frames. A
 * caller sets the target with setDestCoords and optionally a delay with setDelay, then calls
 * calcSteps, which records the start time and decides per axis whether anything has to move.
 * onUpdate then advances the sprite each frame until both axes have arrived and mDone is true.
 * activateTransition freezes that movement until disableTransition. The eight public direction
 * flags are plain state for callers, set together by setDirs or enableDirs.
 */
package com.norletra.magicballs;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Texture;
import com.norletra.core.scene.Sprite;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class FieldSprite extends Sprite {

	//---------------------------------------------------------------------
	private final static String	TAG	= FieldSprite.class.getSimpleName();
	public int mFieldType;
	public int mStatus;
	//---------------------------------------------------------------------
	private boolean	mDoneX;
	private boolean	mDoneY;
	private float mStepX;
	private float mStepY;
	private float mDestX;
	private float mDestY;
	private long mStartTime;
	private long mDelay;
	/**
	 * Added to mStepY before every vertical move, so falls speed up by half a pixel per update,
	 * times the display scale.
	 */
	private float mStepYAcc;
	private Texture mEmptySkin;
	public int	mRow;
	public int	mCol;
	private boolean mTransitionActive;
	//---------------------------------------------------------------------
	public boolean	mDirLeft = true;
	public boolean	mDirRight = true;
	public boolean	mDirUp = true;
	public boolean	mDirDown = true;
	public boolean	mDirUpLeft = true;
	public boolean	mDirUpRight = true;
	public boolean	mDirDownLeft = true;
	public boolean	mDirDownRight = true;
	//---------------------------------------------------------------------
	public FieldSprite(float coordsX, float coordsY)	{
		super(coordsX, coordsY);
		setFieldType(0);
		mStatus = 0;
		mDone = true;
		mDoneX = true;
		mDoneY = true;
		mStepX = 0;
		mStepY = 0;
		mDestX = 0;
		mDestY = 0;
		mStartTime = 0;
		mDelay = 0;
		mStepYAcc = 0.5f * Core.getScale();
		mTransitionActive = false;
	}
	//---------------------------------------------------------------------
	public void activateTransition() {
		mTransitionActive = true;
	}
	//---------------------------------------------------------------------
	public void disableTransition() {
		mTransitionActive = false;
	}
	//---------------------------------------------------------------------
	public int getFieldType() {
		return mFieldType;
	}
	//---------------------------------------------------------------------
	public void setFieldType(int type) {
		mFieldType = type;
		// The icon is looked up in the shared skin on each call, so changing the type also changes
		// what is drawn.
		setTexture(BoardSkin.getInstance().getFieldIcon(mFieldType));
		mEmptySkin = BoardSkin.getInstance().getFieldIcon(0);
	}
	//---------------------------------------------------------------------
	public int getStatus() {
		return mStatus;
	}
	//---------------------------------------------------------------------
	public void setStatus(int status) {
		mStatus = status;
	}
	//---------------------------------------------------------------------
	public void setDestCoords(float x, float y) {
		mDestX = x;
		mDestY = y;
		Debug.inf(TAG, "mDestX: " + mDestX + ", mDestY: " + mDestY);
	}
	//---------------------------------------------------------------------
	public void calcSteps() {
		// mDelay is measured from this time; onUpdate does nothing until it has passed.
		mStartTime = Core.getTimer().getTimeElapsedMillis();
		
		if(mDestX != mCoords.x) {
			// Exact float comparison: an axis moves only if its destination differs at all.
			// Horizontal speed stays at a third of the sprite width, so a one-cell move takes
			// three updates.
			mStepX  = getWidth() / 3;
			mDoneX = false;
		} else {
			mStepX = 0;
			mDoneX = true;
		}
		
		if(mDestY != mCoords.y) {
			// Restarting from a third of the height drops any acceleration gathered in an earlier
			// fall.
			mStepY = getHeight() / 3;
			mDoneY = false;
		} else {
			mStepY = 0;
			mDoneY = true;
		}
				
		if(mDoneX && mDoneY) {
			Debug.inf(TAG, "Nothing to animate!");
			mDone = true;
		} else {
			Debug.inf(TAG, "Going to animate!");
			mDone = false;
		}
	}
	//---------------------------------------------------------------------
	@Override
	public int onUpdate() {
		// While a transition is active the sprite stays put but the delay clock keeps running, so
		// a resumed move may start at once.
		if(!mTransitionActive) {
			if(!mDone) {
				if((Core.getTimer().getTimeElapsedMillis() - mStartTime) >= mDelay) {
					// Acceleration is added before the move, so the first vertical step is already
					// a third of the height plus mStepYAcc. An axis that has arrived stays put.
					mStepY += mStepYAcc;

					// Example with height 90 and scale 1: steps are 30.5, 31 and 31.5, so a
					// one-row fall reaches 93 on the third update and is snapped back to 90 below.
					updateCoordsXY(mDoneX ? 0 : mStepX, mDoneY ? 0 : mStepY);
					
					if(!mDoneX) {
						// Arrival is tested with >=, matching steps that are always positive; a
						// destination left of or above the start passes after the first step and
						// is snapped to at once.
						if(mCoords.x >= mDestX) {
							setCoordsX(mDestX);
							mDoneX = true;
						}
					}
					
					if(!mDoneY) {
						if(mCoords.y >= mDestY) {
							setCoordsY(mDestY);
							mDoneY = true;
						}					
					}
					
					if(mDoneX && mDoneY) {
						Debug.inf(TAG, "Animation finished!");
						mDone = true;
					} else {
						mDone = false;
					}
				}
			}
		}
		return 0;
	}
	//---------------------------------------------------------------------
	@Override
	public int onRender() {
		super.onRender();
		return 0;
	}
	//---------------------------------------------------------------------
	public boolean isDoneX() {
		return mDoneX;
	}
	//---------------------------------------------------------------------
	public boolean isDoneY() {
		return mDoneY;
	}
	//---------------------------------------------------------------------
	public void setDelay(long delay) {
		mDelay = delay;
	}
	//---------------------------------------------------------------------
	public void setDirs(boolean left, boolean up, boolean right, boolean down,
			boolean upLeft, boolean upRight, boolean downLeft, boolean downRight) {
		// Parameters come as left, up, right, down, then the four diagonals, which is not the
		// order the fields are declared in; callers must match it.
		mDirLeft = left;
		mDirUp = up;
		mDirRight = right;
		mDirDown = down;
		mDirUpLeft = upLeft;
		mDirUpRight = upRight;
		mDirDownLeft = downLeft;
		mDirDownRight = downRight;
	}
	//---------------------------------------------------------------------
	public void enableDirs() {
		// Restores the all-allowed state a new sprite starts in.
		mDirDown = true;
		mDirRight = true;
		mDirUp = true;
		mDirLeft = true;
		mDirDownRight = true;
		mDirDownLeft = true;
		mDirUpRight = true;
		mDirUpLeft = true;
	}
	//---------------------------------------------------------------------
}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
