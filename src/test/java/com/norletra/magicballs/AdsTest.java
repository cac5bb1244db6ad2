package com.norletra.magicballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import com.google.android.gms.ads.AdView;
import com.norletra.core.Core;

/**
 * The banner and the pacing of interstitials, through MainActivity's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AdsTest
{
	/** Interstitials: none before 5 level starts and 115 s, one after, both counted anew after it; none while disabled. */
	@Test
	public void interstitialPacing() throws Exception
	{
		GameDriver game = GameDriver.toMainMenu();
		// The package check set the finishing flag; an ad cannot show over a finishing activity.
		shadowOf(game.activity()).resetIsFinishing();
		Field f = MainActivity.class.getDeclaredField("mAdsManager");
		f.setAccessible(true);
		AdsManager ads = (AdsManager) f.get(game.activity());
		assertTrue(ads.isInitialized());
		AtomicInteger shown = new AtomicInteger();
		ads.addListener((AdsManager.AdsManagerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { AdsManager.AdsManagerListener.class }, (p, m, a) ->
			{
				if (m.getName().equals("onInterstitialAdShown"))
				{
					shown.incrementAndGet();
				}
				return null;
			}));

		levelStarts(game, 5);
		request(game, 205);
		assertEquals("count reached, interval not", 0, shown.get());

		wait115s(game);
		request(game, 206);
		assertEquals("both reached", 1, shown.get());

		wait115s(game);
		levelStarts(game, 4);
		request(game, 205);
		assertEquals("count starts anew from the last one", 1, shown.get());
		levelStarts(game, 1);
		request(game, 205);
		assertEquals("the next one has been loaded", 2, shown.get());

		levelStarts(game, 5);
		request(game, 205);
		assertEquals("interval starts anew from the last one", 2, shown.get());

		ads.setAdsEnabled(false);
		wait115s(game);
		request(game, 206);
		assertEquals("ads disabled", 2, shown.get());
	}

	/** Banner: shown with the main menu (233), hidden by 234, shown again by 233. */
	@Test
	public void bannerShowsAndHides()
	{
		GameDriver game = GameDriver.toMainMenu();
		ViewGroup root = game.activity().findViewById(R.id.id_norletra_relative_layout);
		AdView banner = null;
		for (int i = 0; i < root.getChildCount(); i++)
		{
			if (root.getChildAt(i) instanceof AdView)
			{
				banner = (AdView) root.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, banner.getVisibility());
		request(game, 234);
		assertEquals(View.GONE, banner.getVisibility());
		request(game, 233);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	private static void levelStarts(GameDriver game, int n)
	{
		for (int i = 0; i < n; i++)
		{
			request(game, 207);
		}
	}

	private static void request(GameDriver game, int msg)
	{
		Core.sendMessage(msg, null);
		game.run(100);
	}

	/** Moves the clock on by the interstitial interval without running each frame in between. */
	private static void wait115s(GameDriver game)
	{
		ShadowSystemClock.advanceBy(Duration.ofSeconds(115));
		game.run(100);
	}
}
