// Stand-in for the missing engine com.norletra.core: base of everything drawn; position (top-left), size, alpha, visibility, modifiers.
package com.norletra.core.scene;

import java.util.ArrayList;

public class SceneNode
{
	/** Top-left corner (Text: left end of the baseline, Circle: centre). */
	protected Vector2d mCoords = new Vector2d();
	protected int mWidth;
	protected int mHeight;
	/** 0 (transparent) to 255 (opaque). */
	protected int mAlpha = 255;
	protected boolean mVisible = true;
	/** Set by done(), read by isDone(). */
	protected boolean mDone;
	/** Set by setFinish(); a Scene drops such nodes. */
	protected boolean mFinish;
	private final ArrayList<Modifier> mModifiers = new ArrayList<Modifier>();

	public Vector2d getCoords()
	{
		return mCoords;
	}

	public float getCoordsX()
	{
		return mCoords.x;
	}

	public float getCoordsY()
	{
		return mCoords.y;
	}

	public void setCoordsX(float x)
	{
		mCoords.x = x;
	}

	public void setCoordsY(float y)
	{
		mCoords.y = y;
	}

	public void setCoordsXY(float x, float y)
	{
		mCoords.x = x;
		mCoords.y = y;
	}

	public void updateCoordsXY(float dx, float dy)
	{
		mCoords.x += dx;
		mCoords.y += dy;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}

	public int getAlpha()
	{
		return mAlpha;
	}

	public void setAlpha(int alpha)
	{
		mAlpha = alpha;
	}

	public boolean isVisible()
	{
		return mVisible;
	}

	public void setVisible(boolean visible)
	{
		mVisible = visible;
	}

	public void done()
	{
		mDone = true;
	}

	public boolean isDone()
	{
		return mDone;
	}

	public void setFinish(boolean finish)
	{
		mFinish = finish;
	}

	/** Points on the box [x, x + width) x [y, y + height). */
	public boolean isCollisionPoint(float x, float y)
	{
		return x >= mCoords.x && x < mCoords.x + getWidth() && y >= mCoords.y && y < mCoords.y + getHeight();
	}

	/** Starts the modifier; it runs on each update() from now on. */
	public void addModifier(Modifier modifier)
	{
		modifier.start();
		mModifiers.add(modifier);
	}

	public void removeModifier(Modifier modifier)
	{
		mModifiers.remove(modifier);
	}

	public boolean areModifiersActive()
	{
		return !mModifiers.isEmpty();
	}

	/** Runs the modifiers (on a copy of the list, as they may remove themselves), then onUpdate(). */
	public void update()
	{
		for (Modifier modifier : new ArrayList<Modifier>(mModifiers))
		{
			modifier.update(this);
		}
		onUpdate();
	}

	public void render()
	{
		if (mVisible) onRender();
	}

	public int onUpdate()
	{
		return 0;
	}

	public int onRender()
	{
		return 0;
	}
}
