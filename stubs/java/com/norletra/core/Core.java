// Stand-in for the missing engine com.norletra.core: the state stack, messages to the activity, scale and shared services.
package com.norletra.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Random;

public class Core
{
	private static final String TAG = "Core";
	/** The stand-in's own placeholder. */
	private static final String HOMEPAGE_URL = "https://homepage.example/";
	/** The screen width the game's sizes are reckoned for. */
	private static final float BASE_WIDTH = 480.0f;
	private static final int AD_HEIGHT_DP = 50;

	private static final Object mLock = new Object();
	private static final Random mRandom = new Random();
	private static final ArrayList<GameState> mStates = new ArrayList<>();
	private static CoreActivity mActivity;
	private static Handler mHandler;
	private static Timer mTimer = new Timer();
	private static boolean mDlgShown;
	private static int mMaxFps = 30;

	/** Called from CoreActivity.onCreate: a fresh engine for this activity. */
	static void bind(CoreActivity activity)
	{
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
		mStates.clear();
		mDlgShown = false;
		mTimer = new Timer();
		Renderer.reset();
		TextureManager.clear();
		SoundManager.init();
	}

	/** Ends every state on the stack, then starts the new one. 0 on success. */
	public static int changeState(GameState state)
	{
		while (!mStates.isEmpty())
		{
			mStates.remove(mStates.size() - 1).onTerm();
		}
		mStates.add(state);
		state.onInit();
		return 0;
	}

	/** Pauses the top state and starts the new one over it. 0 on success. */
	public static int pushState(GameState state)
	{
		GameState top = getTopState();
		if (top != null)
		{
			top.onPause();
		}
		mStates.add(state);
		state.onInit();
		return 0;
	}

	/** Ends the top state and resumes the one below. 0 on success, -1 if the stack is empty. */
	public static int popState()
	{
		if (mStates.isEmpty())
		{
			return -1;
		}
		mStates.remove(mStates.size() - 1).onTerm();
		GameState top = getTopState();
		if (top != null)
		{
			top.onResume();
		}
		return 0;
	}

	/** The state that gets touches and keys; null if none. */
	public static GameState getTopState()
	{
		return mStates.isEmpty() ? null : mStates.get(mStates.size() - 1);
	}

	/** One frame's update, bottom to top; skipped while a dialog is shown. A state removed meanwhile is not updated again. */
	static void update(float dt)
	{
		synchronized (mLock)
		{
			if (mDlgShown)
			{
				return;
			}
			for (GameState state : new ArrayList<>(mStates))
			{
				if (mStates.contains(state))
				{
					state.onUpdateDt(dt);
				}
				if (mStates.contains(state))
				{
					state.onUpdate();
				}
			}
		}
	}

	/** Renders the stack bottom to top on Renderer's canvas. */
	static void render()
	{
		synchronized (mLock)
		{
			for (GameState state : new ArrayList<>(mStates))
			{
				if (mStates.contains(state))
				{
					state.onRender();
				}
			}
		}
	}

	/** Posts the message to the activity's onMessage on the main looper. */
	public static void sendMessage(final int id, final Object data)
	{
		final CoreActivity activity = mActivity;
		mHandler.post(() -> activity.onMessage(id, data));
	}

	/** As sendMessage; updates stay paused until hideDlg(). */
	public static void showDlg(int id, Object data)
	{
		mDlgShown = true;
		sendMessage(id, data);
	}

	public static void hideDlg()
	{
		mDlgShown = false;
	}

	public static boolean isDlgShown()
	{
		return mDlgShown;
	}

	public static float getScale()
	{
		return Renderer.getWidth() / BASE_WIDTH;
	}

	public static float getScaled(float value)
	{
		return value * getScale();
	}

	/** The bottom banner's height in px (an adaptive banner is 50dp high). */
	public static int getAdHeight()
	{
		return Math.round(AD_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density);
	}

	public static Random getRandom()
	{
		return mRandom;
	}

	public static Timer getTimer()
	{
		return mTimer;
	}

	public static String getString(int resId)
	{
		return mActivity.getString(resId);
	}

	public static Context getContext()
	{
		return mActivity;
	}

	/** Held by the loop while it updates and renders. */
	public static Object getLock()
	{
		return mLock;
	}

	public static void setMaxFps(int fps)
	{
		mMaxFps = fps;
	}

	static int getMaxFps()
	{
		return mMaxFps;
	}

	/** No fps counter is drawn in the stand-in. */
	public static void hideFps()
	{
		Debug.inf(TAG, "hideFps");
	}

	/** Ads are the activity's business (messages 233/234); nothing to do here. */
	public static void showAd()
	{
		Debug.inf(TAG, "showAd");
	}

	public static void startBrowser(String url)
	{
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openHomepage()
	{
		startBrowser(HOMEPAGE_URL);
	}

	public static void quit()
	{
		mActivity.quit();
	}

	/**
	 * The game's package check. The stand-in cannot confirm the package without reading the hidden
	 * argument, which it does not, so it refuses.
	 */
	public static void checkPackage(String code)
	{
		Debug.err(TAG, "Package not confirmed (the stand-in engine cannot check it): quitting.");
		quit();
	}
}
