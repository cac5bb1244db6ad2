// Stand-in for the missing engine com.norletra.core: the game's View; runs the frame loop on the main looper, draws the states and passes them touches and keys.
package com.norletra.core;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class CoreView extends View
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CoreActivity mActivity;
	private boolean mRunning;
	private long mLastFrame;

	/** One frame: update the stack with the ms since the last frame, ask for a redraw, post the next. */
	private final Runnable mFrame = new Runnable()
	{
		@Override
		public void run()
		{
			long now = SystemClock.uptimeMillis();
			Core.update(now - mLastFrame);
			mLastFrame = now;
			invalidate();
			if (mRunning)
			{
				mHandler.postDelayed(this, 1000 / Core.getMaxFps());
			}
		}
	};

	public CoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Keys reach the focused view before the activity, which swallows BACK.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	void setActivity(CoreActivity activity)
	{
		mActivity = activity;
	}

	void startLoop()
	{
		if (!mRunning)
		{
			mRunning = true;
			mLastFrame = SystemClock.uptimeMillis();
			mHandler.postDelayed(mFrame, 1000 / Core.getMaxFps());
		}
	}

	void stopLoop()
	{
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		super.onSizeChanged(w, h, oldW, oldH);
		Renderer.setSize(w, h);
		if (mActivity != null)
		{
			mHandler.post(mActivity::onViewSized);
		}
	}

	/** Renders the state stack; so draw(canvas) also draws a frame into any canvas. */
	@Override
	protected void onDraw(Canvas canvas)
	{
		synchronized (Core.getLock())
		{
			Renderer.setCanvas(canvas);
			Core.render();
			Renderer.setCanvas(null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				action = 3;
				break;
			case MotionEvent.ACTION_MOVE:
				action = 4;
				break;
			case MotionEvent.ACTION_UP:
				action = 5;
				break;
			default:
				return true;
		}
		GameState top = Core.getTopState();
		if (top != null)
		{
			synchronized (Core.getLock())
			{
				top.onTouchEvent(new InputEvent(action, event.getX(), event.getY(), 0));
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		GameState top = Core.getTopState();
		if (top == null)
		{
			return false;
		}
		synchronized (Core.getLock())
		{
			return top.onKeyDown(new InputEvent(1, 0, 0, keyCode)) || top.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		GameState top = Core.getTopState();
		if (top == null)
		{
			return false;
		}
		synchronized (Core.getLock())
		{
			return top.onKeyUp(new InputEvent(2, 0, 0, keyCode)) || top.onKeyUp(keyCode, event);
		}
	}
}
