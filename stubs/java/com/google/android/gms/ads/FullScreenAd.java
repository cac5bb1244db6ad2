// Stand-in for the ads SDK, which is not rebuilt here (no network): what interstitials and rewarded ads share.
// A load succeeds on the main looper unless the unit id is empty; a show reports shown, then dismissed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd
{
	private FullScreenContentCallback mCallback;

	public void setFullScreenContentCallback(FullScreenContentCallback callback)
	{
		mCallback = callback;
	}

	protected static <T extends FullScreenAd> void loadAd(String adUnitId, final T ad, final AdLoadCallback<T> callback)
	{
		final boolean valid = (adUnitId != null && !adUnitId.isEmpty());
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (valid)
				{
					callback.onAdLoaded(ad);
				}
				else
				{
					callback.onAdFailedToLoad("No ad unit id.");
				}
			}
		});
	}

	/**
	 * Reports shown, then runs whileShown (may be null), then in a later message reports dismissed.
	 * An activity that is finishing or gone cannot show it.
	 */
	protected void showAd(Activity activity, final Runnable whileShown)
	{
		final FullScreenContentCallback callback = mCallback;
		final boolean canShow = (activity != null && !activity.isFinishing() && !activity.isDestroyed());
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!canShow)
				{
					if (callback != null)
					{
						callback.onAdFailedToShow("The activity cannot show the ad.");
					}
					return;
				}

				if (callback != null)
				{
					callback.onAdShowed();
				}

				if (whileShown != null)
				{
					whileShown.run();
				}
			}
		});

		if (canShow)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (callback != null)
					{
						callback.onAdDismissed();
					}
				}
			});
		}
	}
}
