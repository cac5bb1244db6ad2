// Stand-in for the missing engine com.norletra.core: a bitmap (held by its BitmapHandler) that sprites and the Renderer draw.
package com.norletra.core;

import android.graphics.Bitmap;

public class Texture
{
	private final BitmapHandler mHandler;

	Texture(Bitmap bitmap)
	{
		mHandler = new BitmapHandler(bitmap);
	}

	public Bitmap getBitmap()
	{
		return mHandler.getBitmap();
	}

	public BitmapHandler getHandler()
	{
		return mHandler;
	}

	public int getWidth()
	{
		return getBitmap().getWidth();
	}

	public int getHeight()
	{
		return getBitmap().getHeight();
	}

	/** A new texture of w x h px; this one stays usable (its bitmap is never shared with the result). */
	public Texture scaleToTexture(int w, int h)
	{
		Bitmap src = getBitmap();
		Bitmap dst = Bitmap.createScaledBitmap(src, w, h, true);
		return new Texture(dst == src ? src.copy(src.getConfig(), src.isMutable()) : dst);
	}

	/** Frees the bitmap and drops it from TextureManager's cache; safe before or after removeHandler. */
	public void release()
	{
		TextureManager.removeHandler(mHandler);
	}
}
