package com.norletra.magicballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.norletra.magicballs.states.StateMainMenu;
import com.norletra.magicballs.states.StateSplash;
import com.norletra.magicballs.states.StateSplashLoading;

/**
 * The start, the cookie notice and the loading splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartupTest
{
	/** Outside the EU: straight to the loading splash, then the main menu; the package check asked to finish. */
	@Test
	public void startShowsLoadingSplashThenMainMenu()
	{
		GameDriver game = new GameDriver();
		game.run(200);
		assertTrue(game.topState() instanceof StateSplashLoading);
		assertNull(game.dialog());
		assertTrue(game.activity().isFinishing());
		game.run(6000);
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	/** An EU user sees the logo splash, then the cookie dialog; Details opens the privacy page, Ok stores and goes on. */
	@Test
	@Config(qualifiers = "de-rDE-w480dp-h800dp-mdpi")
	public void cookieNoticeForEuUser()
	{
		GameDriver game = new GameDriver();
		game.run(500);
		assertTrue(game.topState() instanceof StateSplash);
		assertNull(game.dialog());
		game.run(1000);
		AlertDialog dlg = game.dialog();
		assertNotNull(dlg);
		assertEquals("Cookies", shadowOf(dlg).getTitle().toString());

		game.click(AlertDialog.BUTTON_NEUTRAL);
		Intent page = game.startedIntent();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://policy.example/privacypolicy/index.html", page.getDataString());
		assertTrue(dlg.isShowing());
		assertTrue(game.topState() instanceof StateSplash);

		game.click(AlertDialog.BUTTON_POSITIVE);
		assertNull(game.dialog());
		assertFalse(prefs().getBoolean("cookiesInfo_", true));
		assertTrue(game.topState() instanceof StateSplashLoading);
		game.run(5000);
		assertTrue(game.topState() instanceof StateMainMenu);

		// Started again: the notice was seen, so straight to the loading splash.
		game = new GameDriver();
		game.run(500);
		assertTrue(game.topState() instanceof StateSplashLoading);
		assertNull(game.dialog());
	}

	/** The loading bar shows during the loading splash, then hides as the main menu opens. */
	@Test
	public void loadingBarShowsThenHides()
	{
		GameDriver game = new GameDriver();
		View bar = game.activity().findViewById(R.id.loadingBar);
		game.run(200);
		assertEquals(View.VISIBLE, bar.getVisibility());
		game.run(3000);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(game.topState() instanceof StateSplashLoading);
		game.run(2000);
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	private static android.content.SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("MAGICBALLS_PREFS", Context.MODE_PRIVATE);
	}
}
