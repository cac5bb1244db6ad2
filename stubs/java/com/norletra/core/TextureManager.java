// Stand-in for the missing engine com.norletra.core: decodes drawables into Textures (load() cached by id, loadRaw* own copies).
package com.norletra.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class TextureManager
{
	private static final HashMap<Integer, Texture> mCache = new HashMap<>();

	/** The shared texture of a drawable, decoded on first use. */
	public static Texture load(int drawableId)
	{
		Texture texture = mCache.get(drawableId);
		if (texture == null)
		{
			texture = new Texture(decode(drawableId, false));
			mCache.put(drawableId, texture);
		}
		return texture;
	}

	/** A texture of the caller's own, outside the cache. */
	public static Texture loadRaw(int drawableId)
	{
		return new Texture(decode(drawableId, false));
	}

	/** As loadRaw, with a mutable bitmap. */
	public static Texture loadRawMuttable(int drawableId)
	{
		return new Texture(decode(drawableId, true));
	}

	/** Drops the handler's texture from the cache and frees its bitmap; safe to repeat. */
	public static void removeHandler(BitmapHandler handler)
	{
		mCache.values().removeIf(t -> t.getHandler() == handler);
		handler.recycle();
	}

	/** Forgets the cache for a new activity (the bitmaps are left to their holders). */
	static void clear()
	{
		mCache.clear();
	}

	/** Sizes are the files' pixels (no density scaling). */
	private static Bitmap decode(int drawableId, boolean mutable)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inMutable = mutable;
		return BitmapFactory.decodeResource(Core.getContext().getResources(), drawableId, options);
	}
}
