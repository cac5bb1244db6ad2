// Stand-in for the missing engine com.norletra.core: a texture drawn at mCoords (top-left), stretched to the sprite's size, with its alpha.
package com.norletra.core.scene;

import android.graphics.Paint;
import android.graphics.RectF;

import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

public class Sprite extends SceneNode
{
	/** May be null: nothing is drawn then. */
	protected Texture mTexture;
	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mDest = new RectF();

	/** Loads the drawable and takes its size. */
	public Sprite(int drawableId, float x, float y)
	{
		this(x, y);
		load(drawableId);
	}

	public Sprite(float x, float y)
	{
		mCoords.x = x;
		mCoords.y = y;
	}

	public void load(int drawableId)
	{
		setTexture(TextureManager.load(drawableId));
	}

	/** Takes the texture's size unless it is null. */
	public void setTexture(Texture texture)
	{
		mTexture = texture;
		if (texture != null)
		{
			mWidth = texture.getWidth();
			mHeight = texture.getHeight();
		}
	}

	public Texture getTexture()
	{
		return mTexture;
	}

	/** Sets the drawn size in pixels. */
	public void scale(float width, float height)
	{
		mWidth = (int) width;
		mHeight = (int) height;
	}

	@Override
	public int onRender()
	{
		if (mTexture == null) return 0;
		mBitmapPaint.setAntiAlias(Renderer.isAntiAlias());
		mBitmapPaint.setAlpha(mAlpha);
		mDest.set(mCoords.x, mCoords.y, mCoords.x + mWidth, mCoords.y + mHeight);
		Renderer.getCanvas().drawBitmap(mTexture.getBitmap(), null, mDest, mBitmapPaint);
		return 0;
	}
}
