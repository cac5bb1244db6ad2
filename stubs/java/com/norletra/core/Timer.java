// Stand-in for the missing engine com.norletra.core: a millisecond clock on SystemClock.uptimeMillis().
package com.norletra.core;

import android.os.SystemClock;

public class Timer
{
	private long mStart = SystemClock.uptimeMillis();

	public void restart()
	{
		mStart = SystemClock.uptimeMillis();
	}

	public long getTimeElapsedMillis()
	{
		return SystemClock.uptimeMillis() - mStart;
	}
}
