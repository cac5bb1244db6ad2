/*
 * A tile for one level on a level-selection screen. The constructor prepares a black label showing
 * the level number. init() must then run once to load the image that matches the locked, current
 * and hovered flags, and to work out where to place the label. The label offsets depend on the
 * loaded image's size, so rendering before init() leaves the label at zero offsets. onRender draws
 * the image and then, on tiles that are not current, the label.
 */
package com.norletra.magicballs;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;

public class LevelInfo extends Sprite
{
	private Typeface     mTypeface      = null;
	private int		     mNumber;
	private boolean      mUnlocked;
	private boolean		 mCurrent;
	private boolean	     mHovered;
	
	private Text         mText;
	private String       mLevelNumber;
	private static int   mLevelNumberSize;
	
	private float		 mTextOffsetX;
	private float		 mTextOffsetY;

	public LevelInfo(Typeface typeface, int number, boolean unlocked, boolean current, boolean hovered)
	{
		super(0, 0);
		
		mNumber  	= number;;
		mUnlocked 	= unlocked;
		mCurrent 	= current;
		// The number is zero-based but shown one-based, so number 0 displays as "1".
		mLevelNumber   = ""+ (mNumber + 1);
		mHovered 	= hovered;
		mTypeface 	= typeface;
		
		// The font size scales with Core.getScale(), so a scale of 1.5 gives (int)33.0 = 33. The
		// field is static, so every tile shares the size set by the most recently built one.
		mLevelNumberSize = (int)(22 * Core.getScale());
		mText = new Text(mLevelNumber, 0, 0, mLevelNumberSize, Color.BLACK);
		mText.setTypeface(mTypeface);
		mText.setColor(Color.BLACK);
		mText.setStrokeEnable(false);
	}
	
	public void init()
	{
		loadImage();
		
		Rect rect = mText.getBounds();		
		mTextOffsetX = (getWidth()  - rect.width()) / 2;
		// The label box is centred in the image, and its height is then added once more so the y
		// value lands on the bottom edge of that centred box.
		mTextOffsetY = (getHeight() - rect.height()) / 2 + rect.height();
	}
	
	@Override
	public int onUpdate() 
	{
		return 0;
	}

	@Override
	public int onRender()
	{
		super.onRender();
		renderExtra();
		
		return 0;
	}

	private void loadImage()
	{
		int id = -1;
		// A locked tile always uses the locked image, whatever the current and hovered flags say.
		// The hovered flag only picks between two variants once the tile is unlocked.
		if (!mUnlocked)
		{
			id = R.drawable.level_locked;
		}
		else if (!mCurrent)
		{
			id = mHovered ? R.drawable.level_unlocked_hover : R.drawable.level_unlocked;
		}
		else
		{
			id = mHovered ? R.drawable.level_current_hover : R.drawable.level_current; 
		}
		
		load(id);
	}
	
	private void renderExtra()
	{
		// The current level's tile is drawn without its number.
		if (!mCurrent)
		{
			mText.setCoordsXY(getCoordsX() + mTextOffsetX, getCoordsY() + mTextOffsetY);
			mText.render();
		}
	}
}
