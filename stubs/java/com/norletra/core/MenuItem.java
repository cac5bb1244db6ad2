// Stand-in for the missing engine com.norletra.core: a menu entry showing its normal, pressed or disabled node and moving them together.
package com.norletra.core;

import android.graphics.RectF;

import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;

import java.util.ArrayList;

/**
 * mCoords is the top-left of the normal node's box and the item's size is the normal node's size.
 * While a finger holds the item the pressed node is shown; the active node only moves along (there
 * is no focus on a touch screen).
 */
public class MenuItem extends SceneNode
{
	private final SceneNode mNormal;
	private final SceneNode mPressed;
	private SceneNode mDisabled;
	/** The distinct nodes, moved, faded and updated with the item. */
	private final ArrayList<SceneNode> mNodes = new ArrayList<SceneNode>();
	private RectF mBounds;
	private boolean mEnabled = true;
	final MenuHandler mHandler;
	boolean mHeld;

	public MenuItem(SceneNode normal, SceneNode active, SceneNode pressed, MenuHandler handler)
	{
		mNormal = normal;
		mPressed = pressed;
		mHandler = handler;
		addNode(normal);
		addNode(active);
		addNode(pressed);
		mCoords.x = normal.getCoordsX();
		mCoords.y = getTop(normal);
	}

	/** The top edge of a node's box: a Text's y is its baseline. */
	static float getTop(SceneNode node)
	{
		return node instanceof Text ? node.getCoordsY() + ((Text) node).getBounds().top : node.getCoordsY();
	}

	private void addNode(SceneNode node)
	{
		if (node != null && !mNodes.contains(node)) mNodes.add(node);
	}

	/** Shown instead of the others while the item is disabled. */
	public void setNodeDisabled(SceneNode node)
	{
		mDisabled = node;
		addNode(node);
	}

	public void enable()
	{
		mEnabled = true;
	}

	public void disable()
	{
		mEnabled = false;
		mHeld = false;
	}

	boolean isEnabled()
	{
		return mEnabled;
	}

	/** Touch area relative to the item's top-left, replacing the normal node's own test. */
	public void setCollisionBounds(float left, float top, float right, float bottom)
	{
		mBounds = new RectF(left, top, right, bottom);
	}

	@Override
	public boolean isCollisionPoint(float x, float y)
	{
		if (mBounds == null) return mNormal.isCollisionPoint(x, y);
		return mBounds.contains(x - mCoords.x, y - mCoords.y);
	}

	@Override
	public int getWidth()
	{
		return mNormal.getWidth();
	}

	@Override
	public int getHeight()
	{
		return mNormal.getHeight();
	}

	@Override
	public void setCoordsX(float x)
	{
		setCoordsXY(x, mCoords.y);
	}

	@Override
	public void setCoordsY(float y)
	{
		setCoordsXY(mCoords.x, y);
	}

	@Override
	public void setCoordsXY(float x, float y)
	{
		float dx = x - mCoords.x;
		float dy = y - mCoords.y;
		super.setCoordsXY(x, y);
		for (SceneNode node : mNodes)
		{
			node.setCoordsXY(node.getCoordsX() + dx, node.getCoordsY() + dy);
		}
	}

	@Override
	public void updateCoordsXY(float dx, float dy)
	{
		super.updateCoordsXY(dx, dy);
		for (SceneNode node : mNodes)
		{
			node.updateCoordsXY(dx, dy);
		}
	}

	@Override
	public void setAlpha(int alpha)
	{
		super.setAlpha(alpha);
		for (SceneNode node : mNodes)
		{
			node.setAlpha(alpha);
		}
	}

	@Override
	public int onUpdate()
	{
		for (SceneNode node : mNodes)
		{
			node.update();
		}
		return 0;
	}

	@Override
	public int onRender()
	{
		SceneNode node = mNormal;
		if (!mEnabled && mDisabled != null) node = mDisabled;
		else if (mHeld && mPressed != null) node = mPressed;
		node.render();
		return 0;
	}
}
