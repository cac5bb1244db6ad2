// Stand-in for the missing engine com.norletra.core: logging over android.util.Log.
package com.norletra.core;

import android.util.Log;

public class Debug
{
	public static void inf(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}

	public static void err(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}
