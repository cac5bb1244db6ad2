// Stand-in for the missing engine com.norletra.core: a filled rectangle (mCoords top-left) in mColor, faded by the node's alpha.
package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Renderer;

public class Rectangle extends SceneNode
{
	protected int mColor = Color.BLACK;
	private final Paint mPaint = new Paint();

	public Rectangle(int x, int y, int width, int height)
	{
		mCoords.x = x;
		mCoords.y = y;
		mWidth = width;
		mHeight = height;
	}

	public Rectangle(Rect rect, int argb)
	{
		this(rect.left, rect.top, rect.width(), rect.height());
		mColor = argb;
	}

	public void setColor(int argb)
	{
		mColor = argb;
	}

	@Override
	public int onRender()
	{
		mPaint.setColor(mColor);
		mPaint.setAlpha(Color.alpha(mColor) * mAlpha / 255);
		Renderer.getCanvas().drawRect(mCoords.x, mCoords.y, mCoords.x + mWidth, mCoords.y + mHeight, mPaint);
		return 0;
	}
}
