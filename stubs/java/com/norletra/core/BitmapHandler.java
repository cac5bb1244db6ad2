// Stand-in for the missing engine com.norletra.core: owns one Bitmap of a Texture and frees it once.
package com.norletra.core;

import android.graphics.Bitmap;

public class BitmapHandler
{
	private Bitmap mBitmap;

	BitmapHandler(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}

	/** Null once freed. */
	public Bitmap getBitmap()
	{
		return mBitmap;
	}

	/** Frees the bitmap; later calls do nothing. */
	void recycle()
	{
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
