package com.norletra.magicballs.boards;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

/**
 * Board field sprite that moves toward a destination with a growing step. When followed, it moves
 * on Y only after X has arrived.
 */
public class FieldSprite extends Sprite
{
    private static final String TAG = "FieldSprite";

    /* Field type. */
    public int mFieldType;

    public int mStatus;
    
    /* Animation support. */
    private boolean mDoneX;
    private boolean mDoneY;

    /* Current step. */
    private float mStepX;
    private float mStepY;

    /* X and y accumulation (for sprite moving). */
    private float mStepXAcc;
    private float mStepYAcc;
    
    /* Destination point. */
    private float mDestX;
    private float mDestY;

    /* Timestamp of start appearing. */
    private long mStartTime;
    
    /* Delay before appearing, in milliseconds. */
    private long mDelay;

    /* Indicator is transition active or not. */
    private boolean mTransitionActive;

    /* Original coordinates. */
    private Vector2d mOriginalCoords;

    /* Directions restrictions. */
    public boolean mDirLeft = true;
    public boolean mDirRight = true;
    public boolean mDirUp = true;
    public boolean mDirDown = true;
    public boolean mDirUpLeft = true;
    public boolean mDirUpRight = true;
    public boolean mDirDownLeft = true;
    public boolean mDirDownRight = true;
    
    /* Position on the board. */
    public int mCol;
    public int mRow;

    public boolean mMovedRight;
    public boolean mMovedLeft;

    private float mSpeedFactorY;
    private float mSpeedFactorX;
    
    public boolean mMoving;
    public boolean mFollowed;
    
    /**
     * Creates field sprite at given position.
     */
    public FieldSprite(float x, float y)
    {
        super(x, y);

        // The icon comes from BoardSkin, so it is null until BoardSkin.scale() has run.
        setFieldType(0);
        mStatus = 0;

        // mDone is inherited from Sprite. While it is true onUpdate does nothing, and only
        // calcSteps() clears it.
        mDone = true;
        mDoneX = true;
        mDoneY = true;

        mStepX = 0;
        mStepY = 0;
        
        mDestX = 0;
        mDestY = 0;
        
        mStartTime = 0;
        mDelay = 0;

        /* By default is off. */
        mTransitionActive = false;
        
        /* Create a vector. */
        mOriginalCoords = new Vector2d();

        mStartTime = 0;
        mDelay = 0;

        mMovedRight = false;

        mMovedLeft = false;

        mSpeedFactorY = 4;
        mSpeedFactorX = 4;

        mMoving = false;
        
        /* Default value. */
        mFollowed = false;
    }

    /* Activate/disable transition. */
    public void activateTransition()
    {
        mTransitionActive = true;
    }
    
    public void disableTransition()
    {
        mTransitionActive = false;
    }

    public int getFieldType()
    {
        return mFieldType;
    }

    public void setFieldType(int fieldType)
    {
        mFieldType = fieldType;
        setTexture(BoardSkin.getInstance().getFieldIcon(mFieldType));
    }

    public int getStatus()
    {
        return mStatus;
    }

    public void setStatus(int status)
    {
        this.mStatus = status;
    }

    /** Set destination coordinates. */
    public void setDestCoords(float x, float y)
    {
        // This has no effect on motion until calcSteps() is called.
        mDestX = x;
        mDestY = y;
        Debug.inf(TAG, "mDestX: " + mDestX + ", mDestY: " + mDestY);
    }

    /** Follow X axe. */
    public void setFollowed(boolean value)
    {
        mFollowed = value;
    }

    /** Return true if can follow Y. */
    private boolean canFollowY()
    {
        if (mFollowed)
        {
            // When followed, Y movement waits until X has arrived.
            return mDoneX;

            /* No gate to follow. */
        } else
        {
            return true;
        }
    }

    /* Calculate step values. */
    public void calcSteps()
    {
        // The accumulation carries the direction sign, so each update adds 0.5 * Core.getScale()
        // to the step in the moving direction.
        mStepXAcc = directionX() * 0.5f * Core.getScale();
        mStepYAcc = directionY() * 0.5f * Core.getScale();
        
        if (mFollowed)
        {
            // Followed sprites move faster on X. The factor stays 3.0 until setSpeedFactorXY
            // changes it.
            mSpeedFactorX = 3.0f;
        }

        /* Save start time. */
        mStartTime = Core.getTimer().getTimeElapsedMillis();

        /* Horizontal width or e.g. x. */
        if (mDestX != mCoords.x)
        {
            // The base step is a fraction of the sprite size. Width 60 with factor 4 gives 15, and
            // with Core.getScale() at 1 the moves are 15.5, 16, 16.5 pixels per update.
            mStepX = directionX() * getWidth() / mSpeedFactorX;
            mDoneX = false;
            
        } else
        {
            mStepX = 0;
            mDoneX = true;
        }

        /* Vertical height or e.g. y. */
        if (mDestY != mCoords.y)
        {
            mStepY = directionY() * getHeight() / mSpeedFactorY;
            mDoneY = false;
        } else
        {
            mStepY = 0;
            mDoneY = true;
        }

        /* Sprite is appeared. */
        if (mDoneX && mDoneY)
        {
            Debug.inf(TAG, "Nothing to animate!");
            mDone = true;

            /* Keep appearing. */
        } else
        {
            Debug.inf(TAG, "Going to animate!");
            mDone = false;
        }
    }

    /**
     * Update sprite information.
     */
    @Override
    public int onUpdate()
    {
        /* Transition is active. */
        if (mTransitionActive)
        {
            // An active transition freezes motion without touching mStartTime, so the delay still
            // counts from calcSteps().
            return 0;
        }

        /* Animation was already done. */
        if (true == mDone)
        {
            return 0;
        }

        /* Depends on delay. */
        if ((Core.getTimer().getTimeElapsedMillis() - mStartTime) < mDelay)
        {
            // The delay counts from the moment calcSteps() ran.
            return 0;
        }

        /* =============== Animation steps. =================== */
        
        if (!mDone)
        {
            /* Appearing. Horizontal width or e.g. x. */
            if (!mDoneX)
            {
                mStepX = mStepX + mStepXAcc;
                updateCoordsXY(mStepX, 0);

                /* Check for final destination axis X. */
                if (((mStepXAcc > 0) && (mCoords.x >= mDestX)) ||
                    ((mStepXAcc < 0) && (mCoords.x <= mDestX)))
                {
                    // The sign of the accumulation picks the comparison, and snapping to the
                    // destination removes any overshoot from the last step.
                    setCoordsX(mDestX);
                    mDoneX = true;
                }
            }
            
            /* Can appear only, if is allowed to follow. */
            if (canFollowY() && !mDoneY)
            {
                mStepY = mStepY + mStepYAcc;
                updateCoordsXY(0, mStepY);

                /* Check for final destination axis Y. */
                if (((mStepYAcc > 0) && (mCoords.y >= mDestY)) ||
                    ((mStepYAcc < 0) && (mCoords.y <= mDestY)))
                {
                    setCoordsY(mDestY);
                    mDoneY = true;
                }
            }
            
            /* Appearing is finished on both axes. */
            if (mDoneX && mDoneY)
            {
                Debug.inf(TAG, "Animation finished!");
                mDone = true;
            } else
            {
                mDone = false;
            }
        }

        return 0;
    }

    /* If horizontal destination is done. */
    public boolean isDoneX()
    {
        return mDoneX;
    }

    /* If vertical destination is done. */
    public boolean isDoneY()
    {
        return mDoneY;
    }

    /* Set delay. */
    public void setDelay(long millis)
    {
        /* Set delay. */
        mDelay = millis;
    }

/* Set dir. */
   public void setDirs(boolean left, boolean up, boolean right, boolean down, boolean upleft, boolean upright, boolean downleft, boolean downright)
   {
       // Parameter order is left, up, right, down, then the diagonals, which differs from the
       // field declaration order.
       mDirLeft = left;
       mDirUp = up;
       mDirRight = right;
       mDirDown = down;
       mDirUpLeft = upleft;
       mDirUpRight = upright;
       mDirDownLeft = downleft;
       mDirDownRight = downright;
   }
   
   /* Enable all directions. */
   public void enableDirs()
   {
       setDirs(true, true, true, true, true, true, true, true);
   }

   /* Set original coords. */
   public void setOriginalCoordsXY(float X, float Y)
   {
       mOriginalCoords.x = X;
       mOriginalCoords.y = Y;
   }

   /* Get original coord X. */
   public float getOriginalCoordsX()
   {
       return mOriginalCoords.x;
   }
   
   /* Get original coord Y. */
   public float getOriginalCoordsY()
   {
       return mOriginalCoords.y;
   }
   
   /** Set speed factor for respective axes. */
   public void setSpeedFactorXY(float x, float y)
   {
       mSpeedFactorX = x;
       mSpeedFactorY = y;
   }
   
   /** Get direction of step. */
   private float directionY()
   {
       float result = 1;

       /* Going normal or back. */
       if (mDestY > mCoords.y)
       {
           /* Normal. */
           result = 1;
       } else
       {
           // Equal coordinates also give -1. calcSteps then marks that axis done, so this sign is
           // never applied to motion.
           result = -1;
       }

       return result;
   }

   /** Get direction of step. */
   private float directionX()
   {
       float result = 1;

       /* Going normal or back. */
       if (mDestX > mCoords.x)
       {
           /* Normal. */
           result = 1;
       } else
       {
           result = -1;
       }

       return result;
   }
}
