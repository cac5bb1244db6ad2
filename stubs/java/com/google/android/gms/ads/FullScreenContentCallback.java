// Stand-in for the ads SDK, which is not rebuilt here (no network): hears a full-screen ad being shown and dismissed.
package com.google.android.gms.ads;

public interface FullScreenContentCallback
{
	void onAdShowed();

	void onAdDismissed();

	void onAdFailedToShow(String message);
}
