// Stand-in for the missing engine com.norletra.core: the Activity that binds Core, calls the game's hooks and pauses the loop with itself.
package com.norletra.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class CoreActivity extends Activity
{
	private CoreView mView;
	private boolean mReady;
	private boolean mResumed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Core.bind(this);
		onMainCreate();
		onInit();
	}

	/** Sets up the views; must call setCoreView. */
	protected void onMainCreate()
	{
	}

	protected void onInit()
	{
	}

	/** Once the CoreView has its size; the loop starts right after. */
	protected void onReady()
	{
	}

	/** When the activity is destroyed. */
	protected void onTerm()
	{
	}

	/** Every Core.sendMessage and Core.showDlg, on the main looper. */
	protected void onMessage(int msgId, Object msgData)
	{
	}

	public void setCoreView(CoreView view)
	{
		mView = view;
		view.setActivity(this);
		view.requestFocus();
	}

	public void keepScreenOn(boolean on)
	{
		if (on)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void quit()
	{
		finish();
	}

	/** Posted by the CoreView after each size change; the first one readies the game. */
	void onViewSized()
	{
		if (mReady)
		{
			return;
		}
		mReady = true;
		onReady();
		if (mResumed)
		{
			mView.startLoop();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mResumed = true;
		if (mReady)
		{
			mView.startLoop();
		}
	}

	@Override
	protected void onPause()
	{
		mResumed = false;
		if (mView != null)
		{
			mView.stopLoop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		onTerm();
		super.onDestroy();
	}
}
