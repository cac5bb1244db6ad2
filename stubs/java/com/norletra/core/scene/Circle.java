// Stand-in for the missing engine com.norletra.core: a filled circle centred on mCoords, faded by the node's alpha.
package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;

import com.norletra.core.Renderer;

public class Circle extends SceneNode
{
	private final int mRadius;
	private final int mColor;
	private final Paint mPaint = new Paint();

	public Circle(Vector3d pos, int radius, int argb)
	{
		mCoords.x = pos.x;
		mCoords.y = pos.y;
		mRadius = radius;
		mColor = argb;
	}

	@Override
	public int onRender()
	{
		mPaint.setAntiAlias(Renderer.isAntiAlias());
		mPaint.setColor(mColor);
		mPaint.setAlpha(Color.alpha(mColor) * mAlpha / 255);
		Renderer.getCanvas().drawCircle(mCoords.x, mCoords.y, mRadius, mPaint);
		return 0;
	}
}
