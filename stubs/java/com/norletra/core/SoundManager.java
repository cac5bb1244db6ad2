// Stand-in for the missing engine com.norletra.core: short sounds over android.media.SoundPool, silenced when disabled.
package com.norletra.core;

import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundManager
{
	private static SoundPool mPool;
	/** Sound id -> the stream it last played on. */
	private static final SparseIntArray mStreams = new SparseIntArray();
	private static boolean mEnabled = true;

	/** A new pool for a new activity, so ids start at 1 again. */
	static void init()
	{
		if (mPool != null)
		{
			mPool.release();
		}
		mPool = new SoundPool.Builder().setMaxStreams(4).build();
		mStreams.clear();
		mEnabled = true;
	}

	/** The pool's sound id: 1, 2, ... in load order. */
	public static int loadSound(int rawResId)
	{
		return mPool.load(Core.getContext(), rawResId, 1);
	}

	/** The stream id, or 0 when disabled. loop: 0 once, -1 forever. */
	public static int playSound(int soundId, int loop)
	{
		if (!mEnabled)
		{
			return 0;
		}
		int stream = mPool.play(soundId, 1.0f, 1.0f, 1, loop, 1.0f);
		mStreams.put(soundId, stream);
		return stream;
	}

	public static int stopSound(int soundId)
	{
		mPool.stop(mStreams.get(soundId));
		return 0;
	}

	public static int pauseSound(int soundId)
	{
		mPool.pause(mStreams.get(soundId));
		return 0;
	}

	public static int resumeSound(int soundId)
	{
		mPool.resume(mStreams.get(soundId));
		return 0;
	}

	public static void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}

	public static void setEnabledSound(boolean enabled)
	{
		setEnabled(enabled);
	}

	public static boolean isEnabled()
	{
		return mEnabled;
	}
}
