// Stand-in for the missing engine com.norletra.core: timed modifier base; waits a delay, then runs 0..1 over a duration along an easing curve.
package com.norletra.core.scene;

import android.os.SystemClock;

import java.util.ArrayList;

public abstract class ModifierInterpolator implements Modifier
{
	public enum AnimationType
	{
		LINEAR, QUADRATICIN, QUADRATICOUT
	}

	private final AnimationType mType;
	private final long mDelay;
	private final long mDuration;
	private long mStartTime = -1;
	private boolean mStopped;
	private final ArrayList<ModifierListener> mListeners = new ArrayList<ModifierListener>();

	protected ModifierInterpolator(AnimationType type, long delayMs, long durationMs)
	{
		mType = type;
		mDelay = delayMs;
		mDuration = durationMs;
	}

	public void addListener(ModifierListener listener)
	{
		mListeners.add(listener);
	}

	/** The clock starts at the first update after this. */
	@Override
	public int start()
	{
		mStartTime = -1;
		mStopped = false;
		return 0;
	}

	/** Ends the modifier at its next update, where it stands and without telling the listeners. */
	@Override
	public int stop()
	{
		mStopped = true;
		return 0;
	}

	@Override
	public int update(SceneNode node)
	{
		if (mStopped)
		{
			node.removeModifier(this);
			return 0;
		}
		long now = SystemClock.uptimeMillis();
		if (mStartTime < 0) mStartTime = now;
		long elapsed = now - mStartTime - mDelay;
		if (elapsed < 0) return 0;

		float t = (mDuration <= 0 || elapsed >= mDuration) ? 1.0f : (float) elapsed / mDuration;
		float v = t;
		if (mType == AnimationType.QUADRATICIN) v = t * t;
		else if (mType == AnimationType.QUADRATICOUT) v = t * (2.0f - t);
		apply(node, v);

		if (t >= 1.0f)
		{
			node.removeModifier(this);
			for (ModifierListener listener : mListeners) listener.onFinish();
		}
		return 0;
	}

	/** Sets the node to the state at progress v (0 = from, 1 = to). */
	protected abstract void apply(SceneNode node, float v);
}
