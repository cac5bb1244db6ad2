// Stand-in for the ads SDK, which is not rebuilt here (no network): a banner View that, once loaded, draws a plain strip with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class AdView extends android.view.View
{
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdSize      mAdSize;
	private String      mAdUnitId;
	private boolean     mLoaded = false;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize adSize)
	{
		mAdSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request)
	{
		mLoaded = true;
		invalidate();
	}

	/**
	 * Nothing refreshes here, so there is nothing to pause or resume.
	 */
	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
		mLoaded = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		int width  = (mAdSize == null) ? 0 : Math.round(mAdSize.getWidth() * density);
		int height = (mAdSize == null) ? 0 : Math.round(mAdSize.getHeight() * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (!mLoaded)
		{
			return;
		}

		mPaint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getHeight() / 2f);
		canvas.drawText("Ad", getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
	}
}
