package com.norletra.magicballs;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RewardedAd;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Sets the ads SDK up, keeps one interstitial and one rewarded ad loaded and paces interstitials:
 * requestShow() shows one only after maxAdsUpdates level starts (update()) and intervalMs since
 * the last one (or since init()). Every ad event goes to the listeners as it happens.
 */
public class AdsManager
{
	public interface AdsManagerListener
	{
		void onInitialized();
		void onInterstitialAdShown();
		void onInterstitialAdFailedToShow();
		void onInterstitialAdDismissed();
		void onRewardedAdLoading();
		void onRewardedAdLoaded();
		void onRewardedAdShown();
		void onRewardedAdFailedToLoad();
		void onRewardedAdFailedToShow();
		void onRewardedAdDismissed();
		void onRewardGranted();
		/**
		 * Paid events: the stand-in SDK earns nothing, so these two are not raised.
		 */
		void onAdPaidInterstitial(int index);
		void onAdPaidRewarded(int index);
	}

	private final Application 	mApplication;
	private final Activity 		mActivity;
	private final String 		mInterstitialUnitId;
	private final String 		mRewardedUnitId;
	private final int 			mMaxAdsUpdates;
	private final int 			mInterstitialIntervalMs;
	private final ArrayList<AdsManagerListener> mListeners = new ArrayList<AdsManagerListener>();

	private boolean 			mAdsEnabled          = false;
	private boolean 			mInitialized         = false;
	private boolean 			mPaused              = false;
	private InterstitialAd 		mInterstitialAd      = null;
	private boolean 			mInterstitialLoading = false;
	private RewardedAd 			mRewardedAd          = null;
	private boolean 			mRewardedLoading     = false;
	private int 				mUpdates             = 0;
	private long 				mLastShowTime        = 0;

	public AdsManager(Application application, Activity activity, String interstitialUnitId, String rewardedUnitId,
					  int maxAdsUpdates, int interstitialIntervalMs)
	{
		mApplication            = application;
		mActivity               = activity;
		mInterstitialUnitId     = interstitialUnitId;
		mRewardedUnitId         = rewardedUnitId;
		mMaxAdsUpdates          = maxAdsUpdates;
		mInterstitialIntervalMs = interstitialIntervalMs;
	}

	public void setAdsEnabled(boolean enabled)
	{
		mAdsEnabled = enabled;
	}

	public void addListener(AdsManagerListener listener)
	{
		mListeners.add(listener);
	}

	/**
	 * The interval before the first interstitial counts from here.
	 */
	public void init()
	{
		mUpdates      = 0;
		mLastShowTime = SystemClock.uptimeMillis();
		MobileAds.initialize(mApplication, new MobileAds.OnInitializedListener()
		{
			@Override
			public void onInitialized()
			{
				mInitialized = true;
				notifyListeners(AdsManagerListener::onInitialized);
			}
		});
	}

	public boolean isInitialized()
	{
		return mInitialized;
	}

	public void start()
	{
		loadInterstitialAd();
	}

	/**
	 * Does nothing while an interstitial is loaded or loading.
	 */
	public void loadInterstitialAd()
	{
		if (mInterstitialAd != null || mInterstitialLoading)
		{
			return;
		}

		mInterstitialLoading = true;
		InterstitialAd.load(mApplication, mInterstitialUnitId, new AdRequest.Builder().build(), new AdLoadCallback<InterstitialAd>()
		{
			@Override
			public void onAdLoaded(InterstitialAd ad)
			{
				mInterstitialLoading = false;
				mInterstitialAd = ad;
				ad.setFullScreenContentCallback(new FullScreenContentCallback()
				{
					@Override
					public void onAdShowed()
					{
						notifyListeners(AdsManagerListener::onInterstitialAdShown);
					}

					@Override
					public void onAdDismissed()
					{
						notifyListeners(AdsManagerListener::onInterstitialAdDismissed);
					}

					@Override
					public void onAdFailedToShow(String message)
					{
						notifyListeners(AdsManagerListener::onInterstitialAdFailedToShow);
					}
				});
			}

			@Override
			public void onAdFailedToLoad(String message)
			{
				mInterstitialLoading = false;
			}
		});
	}

	/**
	 * Does nothing while a rewarded ad is loaded or loading.
	 */
	public void loadRewardedAd()
	{
		if (mRewardedAd != null || mRewardedLoading)
		{
			return;
		}

		mRewardedLoading = true;
		notifyListeners(AdsManagerListener::onRewardedAdLoading);
		RewardedAd.load(mApplication, mRewardedUnitId, new AdRequest.Builder().build(), new AdLoadCallback<RewardedAd>()
		{
			@Override
			public void onAdLoaded(RewardedAd ad)
			{
				mRewardedLoading = false;
				mRewardedAd = ad;
				ad.setFullScreenContentCallback(new FullScreenContentCallback()
				{
					@Override
					public void onAdShowed()
					{
						notifyListeners(AdsManagerListener::onRewardedAdShown);
					}

					@Override
					public void onAdDismissed()
					{
						notifyListeners(AdsManagerListener::onRewardedAdDismissed);
					}

					@Override
					public void onAdFailedToShow(String message)
					{
						notifyListeners(AdsManagerListener::onRewardedAdFailedToShow);
					}
				});
				notifyListeners(AdsManagerListener::onRewardedAdLoaded);
			}

			@Override
			public void onAdFailedToLoad(String message)
			{
				mRewardedLoading = false;
				notifyListeners(AdsManagerListener::onRewardedAdFailedToLoad);
			}
		});
	}

	public boolean isRewardedAdLoading()
	{
		return mRewardedLoading;
	}

	public void showRewardedAd()
	{
		if (mRewardedAd == null)
		{
			notifyListeners(AdsManagerListener::onRewardedAdFailedToShow);
			return;
		}

		RewardedAd ad = mRewardedAd;
		mRewardedAd = null;
		ad.show(mActivity, new RewardedAd.OnRewardListener()
		{
			@Override
			public void onReward()
			{
				notifyListeners(AdsManagerListener::onRewardGranted);
			}
		});
	}

	/**
	 * Counts one level start.
	 */
	public void update()
	{
		mUpdates++;
	}

	/**
	 * Shows the loaded interstitial if ads are enabled, the activity is not paused, mMaxAdsUpdates
	 * level starts were counted and mInterstitialIntervalMs has passed since the last one; then
	 * both count again from zero.
	 */
	public void requestShow()
	{
		if (!mAdsEnabled || mPaused || mInterstitialAd == null)
		{
			return;
		}

		long now = SystemClock.uptimeMillis();
		if (mUpdates < mMaxAdsUpdates || now - mLastShowTime < mInterstitialIntervalMs)
		{
			return;
		}

		mUpdates      = 0;
		mLastShowTime = now;

		InterstitialAd ad = mInterstitialAd;
		mInterstitialAd = null;
		ad.show(mActivity);
	}

	public void pause()
	{
		mPaused = true;
	}

	public void resume()
	{
		mPaused = false;
	}

	/**
	 * Drops the ads and the listeners, so results that arrive later reach no one.
	 */
	public void term()
	{
		mListeners.clear();
		mInterstitialAd = null;
		mRewardedAd     = null;
		mInitialized    = false;
	}

	private void notifyListeners(Consumer<AdsManagerListener> event)
	{
		for (AdsManagerListener listener : mListeners)
		{
			event.accept(listener);
		}
	}
}
