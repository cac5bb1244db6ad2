// Stand-in for the ads SDK, which is not rebuilt here (no network): set-up completes on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds
{
	public interface OnInitializedListener
	{
		void onInitialized();
	}

	private MobileAds()
	{
	}

	public static void initialize(Context context, final OnInitializedListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onInitialized();
			}
		});
	}
}
