// Stand-in for the missing engine com.norletra.core: one line of Paint text; mCoords is the left end of its baseline; size = its bounds.
package com.norletra.core.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Renderer;

public class Text extends SceneNode
{
	private final String mText;
	private final Paint mPaint = new Paint();
	private int mColor;
	private boolean mStroke;
	private float mStrokeWidth = 1.0f;
	private int mStrokeColor = Color.BLACK;
	private boolean mShadow;

	public Text(String text, float x, float y, int sizePx, int argb)
	{
		mText = text;
		mCoords.x = x;
		mCoords.y = y;
		mColor = argb;
		mPaint.setTextSize(sizePx);
	}

	public void setTypeface(Typeface typeface)
	{
		mPaint.setTypeface(typeface);
	}

	public void setColor(int argb)
	{
		mColor = argb;
	}

	/** An outline drawn under the fill. */
	public void setStrokeEnable(boolean enable)
	{
		mStroke = enable;
	}

	public void setStrokeWidth(float width)
	{
		mStrokeWidth = width;
	}

	public void setStrokeColor(int argb)
	{
		mStrokeColor = argb;
	}

	public void setShadowEnable(boolean enable)
	{
		mShadow = enable;
	}

	/** The text's bounds relative to the left end of its baseline (top is negative). */
	public Rect getBounds()
	{
		Rect bounds = new Rect();
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		return bounds;
	}

	@Override
	public int getWidth()
	{
		return getBounds().width();
	}

	@Override
	public int getHeight()
	{
		return getBounds().height();
	}

	@Override
	public boolean isCollisionPoint(float x, float y)
	{
		Rect bounds = getBounds();
		float left = mCoords.x + bounds.left;
		float top = mCoords.y + bounds.top;
		return x >= left && x < left + bounds.width() && y >= top && y < top + bounds.height();
	}

	@Override
	public int onRender()
	{
		Canvas canvas = Renderer.getCanvas();
		mPaint.setAntiAlias(Renderer.isAntiAlias());
		if (mShadow) mPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
		else mPaint.clearShadowLayer();
		if (mStroke)
		{
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mStrokeWidth);
			setPaintColor(mStrokeColor);
			canvas.drawText(mText, mCoords.x, mCoords.y, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		setPaintColor(mColor);
		canvas.drawText(mText, mCoords.x, mCoords.y, mPaint);
		return 0;
	}

	private void setPaintColor(int argb)
	{
		mPaint.setColor(argb);
		mPaint.setAlpha(Color.alpha(argb) * mAlpha / 255);
	}
}
