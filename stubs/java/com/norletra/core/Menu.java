// Stand-in for the missing engine com.norletra.core: a list of MenuItems with an optional title; lays them out (type 4) and routes touches to their handlers.
package com.norletra.core;

import com.norletra.core.scene.SceneNode;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Position type 4: the items form a column centred on the screen, spaced by the vertical items
 * offset and shifted by the offset; the title is centred horizontally (plus the title offset x)
 * with its top edge at the title offset y from the top of the screen. The layout is redone at once
 * whenever the type, an item, the title or an offset changes. Any other type (9) leaves every
 * position to the caller.
 */
public class Menu
{
	private final Vector<SceneNode> mItems = new Vector<SceneNode>();
	private SceneNode mTitle;
	private boolean mRenderTitle = true;
	private boolean mHidden;
	private int mPositionType;
	private float mVerticalItemsOffset;
	private float mOffsetX;
	private float mOffsetY;
	private float mTitleOffsetX;
	private float mTitleOffsetY;
	/** The item under the current press, or null. */
	private MenuItem mTouched;

	public void addItem(MenuItem item)
	{
		mItems.add(item);
		layout();
	}

	public void replaceItem(int index, MenuItem item)
	{
		if (mItems.get(index) == mTouched) off();
		mItems.set(index, item);
		layout();
	}

	public Vector<SceneNode> getNodes()
	{
		return mItems;
	}

	public SceneNode getFirst()
	{
		return mItems.isEmpty() ? null : mItems.firstElement();
	}

	public SceneNode getLast()
	{
		return mItems.isEmpty() ? null : mItems.lastElement();
	}

	public int getSize()
	{
		return mItems.size();
	}

	public void setPositionType(int type)
	{
		mPositionType = type;
		layout();
	}

	public void setVerticalItemsOffset(float offset)
	{
		mVerticalItemsOffset = offset;
		layout();
	}

	public void setOffset(float dx, float dy)
	{
		mOffsetX = dx;
		mOffsetY = dy;
		layout();
	}

	public float getOffsetY()
	{
		return mOffsetY;
	}

	public void setTitle(SceneNode title)
	{
		mTitle = title;
		layout();
	}

	public void setTitleOffset(float dx, float dy)
	{
		mTitleOffsetX = dx;
		mTitleOffsetY = dy;
		layout();
	}

	/** false: the menu still lays the title out but leaves updating and drawing it to its owner. */
	public void setRenderTitle(boolean render)
	{
		mRenderTitle = render;
	}

	/** Items' heights plus the vertical offsets between them. */
	public int getMenuHeight()
	{
		int height = 0;
		for (SceneNode item : mItems)
		{
			height += item.getHeight();
		}
		if (mItems.size() > 1) height += (int) (mVerticalItemsOffset * (mItems.size() - 1));
		return height;
	}

	private void layout()
	{
		if (mPositionType != 4) return;
		float y = (Renderer.getHeight() - getMenuHeight()) / 2 + (int) mOffsetY;
		for (SceneNode item : mItems)
		{
			item.setCoordsXY((Renderer.getWidth() - item.getWidth()) / 2 + mOffsetX, y);
			y += item.getHeight() + mVerticalItemsOffset;
		}
		if (mTitle != null)
		{
			float x = (Renderer.getWidth() - mTitle.getWidth()) / 2 + mTitleOffsetX;
			mTitle.setCoordsXY(x, mTitleOffsetY + mTitle.getCoordsY() - MenuItem.getTop(mTitle));
		}
	}

	/** Nothing is drawn and no touch is taken until show(). */
	public void hide()
	{
		mHidden = true;
		off();
	}

	public void show()
	{
		mHidden = false;
	}

	/** Cancels the current press: the coming move and up events reach no item. */
	public void off()
	{
		if (mTouched != null) mTouched.mHeld = false;
		mTouched = null;
	}

	public boolean areModifiersActive()
	{
		if (mTitle != null && mTitle.areModifiersActive()) return true;
		for (SceneNode item : mItems)
		{
			if (item.areModifiersActive()) return true;
		}
		return false;
	}

	/** Updates the title (when the menu draws it) and the items; a listener may change the menu meanwhile. */
	public void update()
	{
		if (mTitle != null && mRenderTitle) mTitle.update();
		for (SceneNode item : new ArrayList<SceneNode>(mItems))
		{
			item.update();
		}
	}

	public void render()
	{
		if (mHidden) return;
		if (mTitle != null && mRenderTitle) mTitle.render();
		for (SceneNode item : mItems)
		{
			item.render();
		}
	}

	/**
	 * Down (3) over an enabled, visible item presses it (onDown); move (4) tells it (onMove) and
	 * shows it pressed only while the finger is over it; up (5) releases it and calls onUp if the
	 * finger is still over it and it is still enabled. Returns true when an item took the event.
	 */
	public boolean onTouchEvent(InputEvent event)
	{
		if (mHidden) return false;
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		if (action == 3)
		{
			off();
			for (SceneNode node : mItems)
			{
				MenuItem item = (MenuItem) node;
				if (item.isEnabled() && item.isVisible() && item.isCollisionPoint(x, y))
				{
					mTouched = item;
					item.mHeld = true;
					item.mHandler.onDown();
					return true;
				}
			}
			return false;
		}
		MenuItem item = mTouched;
		if (item == null) return false;
		if (action == 4)
		{
			item.mHeld = item.isCollisionPoint(x, y);
			item.mHandler.onMove();
			return true;
		}
		if (action == 5)
		{
			off();
			if (item.isEnabled() && item.isCollisionPoint(x, y)) item.mHandler.onUp();
			return true;
		}
		return false;
	}
}
