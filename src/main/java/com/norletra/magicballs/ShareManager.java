package com.norletra.magicballs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the share sheet with the game's market address.
 */
public class ShareManager
{
	private final Context mContext;

	public ShareManager(Context context)
	{
		mContext = context;
	}

	public void shareGeneral()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, GameConfig.getInstance().getMarketUrl());

		Intent chooser = Intent.createChooser(intent, "Share");
		// Only an Activity can start another activity in its own task.
		if (!(mContext instanceof Activity))
		{
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(chooser);
	}
}
