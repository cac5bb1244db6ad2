// Stand-in for the ads SDK, which is not rebuilt here (no network): hears how the load of a full-screen ad ended.
package com.google.android.gms.ads;

public interface AdLoadCallback<T>
{
	void onAdLoaded(T ad);

	void onAdFailedToLoad(String message);
}
