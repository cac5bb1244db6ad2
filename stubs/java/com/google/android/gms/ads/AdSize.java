// Stand-in for the ads SDK, which is not rebuilt here (no network): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
	private static final int BANNER_HEIGHT_DP = 50;

	private final int mWidth;
	private final int mHeight;

	private AdSize(int widthDp, int heightDp)
	{
		mWidth  = widthDp;
		mHeight = heightDp;
	}

	/**
	 * A banner as wide as asked and 50dp high, whatever the orientation.
	 */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp)
	{
		return new AdSize(widthDp, BANNER_HEIGHT_DP);
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}
}
