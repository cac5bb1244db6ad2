// Stand-in for the missing engine com.norletra.core: draws on the current frame's Canvas with one shared Paint; knows the view's size.
package com.norletra.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

public class Renderer
{
	private static Canvas mCanvas;
	private static Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private static final HashMap<String, Typeface> mFonts = new HashMap<>();
	private static int mWidth;
	private static int mHeight;

	/** Fresh paint and fonts for a new activity. */
	static void reset()
	{
		mCanvas = null;
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mFonts.clear();
	}

	static void setSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	static void setCanvas(Canvas canvas)
	{
		mCanvas = canvas;
	}

	/** The frame's canvas; null outside a frame. */
	public static Canvas getCanvas()
	{
		return mCanvas;
	}

	public static int getWidth()
	{
		return mWidth;
	}

	public static int getHeight()
	{
		return mHeight;
	}

	public static void setAntiAlias(boolean enabled)
	{
		mPaint.setAntiAlias(enabled);
	}

	public static boolean isAntiAlias()
	{
		return mPaint.isAntiAlias();
	}

	public static void setAlpha(int alpha)
	{
		mPaint.setAlpha(alpha);
	}

	public static void setColor(int argb)
	{
		mPaint.setColor(argb);
	}

	public static void setStyle(Paint.Style style)
	{
		mPaint.setStyle(style);
	}

	public static void setTextSize(float size)
	{
		mPaint.setTextSize(size);
	}

	public static void setTypeface(Typeface typeface)
	{
		mPaint.setTypeface(typeface);
	}

	/** Draws the texture transformed by the matrix, with the current alpha. */
	public static void drawTextureMtx(Texture texture, Matrix matrix)
	{
		mCanvas.drawBitmap(texture.getBitmap(), matrix, mPaint);
	}

	public static void drawPaint(Paint paint)
	{
		mCanvas.drawPaint(paint);
	}

	/** y is the baseline. */
	public static void drawText(String text, float x, float y)
	{
		mCanvas.drawText(text, x, y, mPaint);
	}

	public static void drawRect(Rect rect)
	{
		mCanvas.drawRect(rect, mPaint);
	}

	/** The text's bounds with the current size and typeface. */
	public static Rect getTextBounds(String text)
	{
		Rect bounds = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	/** A font from the assets, loaded once. */
	public static Typeface loadTtfFont(String name)
	{
		Typeface font = mFonts.get(name);
		if (font == null)
		{
			font = Typeface.createFromAsset(Core.getContext().getAssets(), name);
			mFonts.put(name, font);
		}
		return font;
	}
}
