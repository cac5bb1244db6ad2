// Stand-in for the ads SDK, which is not rebuilt here (no network): an interstitial that loads at once and shows nothing on screen.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd extends FullScreenAd
{
	private InterstitialAd()
	{
	}

	public static void load(Context context, String adUnitId, AdRequest request, AdLoadCallback<InterstitialAd> callback)
	{
		loadAd(adUnitId, new InterstitialAd(), callback);
	}

	public void show(Activity activity)
	{
		showAd(activity, null);
	}
}
