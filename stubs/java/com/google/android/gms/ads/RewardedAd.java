// Stand-in for the ads SDK, which is not rebuilt here (no network): a rewarded ad that loads at once and grants its reward while shown.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public class RewardedAd extends FullScreenAd
{
	public interface OnRewardListener
	{
		void onReward();
	}

	private RewardedAd()
	{
	}

	public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<RewardedAd> callback)
	{
		loadAd(adUnitId, new RewardedAd(), callback);
	}

	public void show(Activity activity, final OnRewardListener listener)
	{
		showAd(activity, new Runnable()
		{
			@Override
			public void run()
			{
				listener.onReward();
			}
		});
	}
}
