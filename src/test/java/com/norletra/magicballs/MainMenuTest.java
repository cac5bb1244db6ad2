/*
 * Checks the main menu screen, its settings and help screens, and the quit dialog raised by Back.
 * Each test starts a new game through GameDriver.toMainMenu and taps at fixed points on the
 * 480x800 mdpi screen. Effects are read from outside the screens: the next started intent, the
 * activity's finishing flag, stored preferences, and static state in Theme and SoundManager.
 * Private fields are read by reflection through field.
 */
package com.norletra.magicballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norletra.core.SoundManager;
import com.norletra.magicballs.misc.AnimatedTitle;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.states.StateChoosePerspective;
import com.norletra.magicballs.states.StateHelp;
import com.norletra.magicballs.states.StateMainMenu;
import com.norletra.magicballs.states.StateSettings;

/**
 * The main menu with its side buttons, the settings and the help.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest
{
	/**
	 * Vertical centres of the menu items from top to bottom, all tapped at x 240.
	 */
	private static final int START_Y = 260, SETTINGS_Y = 315, HOMEPAGE_Y = 378, HELP_Y = 440, EXIT_Y = 502;
	/**
	 * The side buttons share one x and are stacked near the top edge.
	 */
	private static final int SIDE_X = 424, BKG_Y = 21, RATE_Y = 61, SHARE_Y = 101;

	/** Title and floating balls drawn; each menu item and side button does its part; Exit finishes. */
	@Test
	public void mainMenuItemsAndSideButtons() throws Exception
	{
		// Background 6 is stored before the start, so the first background tap begins from the
		// last id and must wrap.
		prefs().edit().putInt("currentBkgId", 6).commit();
		GameDriver game = GameDriver.toMainMenu();
		StateMainMenu menu = (StateMainMenu) game.topState();
		// Once toMainMenu has run 6 s, the title is expected fully opaque and 20 floating balls
		// are expected.
		assertEquals(255, ((AnimatedTitle) field(menu, "mTitle")).getTitle().getAlpha());
		assertEquals(20, ((JewelsAnimation) field(menu, "mBallsAnim")).getSize());
		// Drawing once into an off-screen bitmap runs the menu's draw path with the chosen
		// background; no pixel is checked.
		game.view().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

		game.tap(240, START_Y);
		assertTrue(game.topState() instanceof StateChoosePerspective);
		// The played sound is looked up on SoundManager's static mPool; field with a null owner
		// reads a static field.
		assertTrue(shadowOf((SoundPool) field(null, SoundManager.class, "mPool")).wasResourcePlayed(R.raw.menu_up));
		game.back();
		game.run(1500);
		assertTrue(game.topState() instanceof StateMainMenu);

		game.tap(240, HOMEPAGE_Y);
		// startedIntent takes the next started intent off Robolectric's queue, so each button's
		// intent is read right after its own tap.
		Intent in = game.startedIntent();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertTrue(in.getDataString().startsWith("http"));

		game.tap(SIDE_X, RATE_Y);
		in = game.startedIntent();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals(GameConfig.getInstance().getRatingUrl(), in.getDataString());

		game.tap(SIDE_X, SHARE_Y);
		in = game.startedIntent();
		assertEquals(Intent.ACTION_CHOOSER, in.getAction());
		// Share wraps an ACTION_SEND intent in a chooser, so the shared text is checked on the
		// inner intent.
		Intent send = in.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(GameConfig.getInstance().getMarketUrl(), send.getStringExtra(Intent.EXTRA_TEXT));

		// Background: past the last one it wraps to 0, then moves on; stored each time.
		game.tap(SIDE_X, BKG_Y);
		assertEquals(0, prefs().getInt("currentBkgId", -1));
		assertEquals(0, Theme.getCurrentBkgId());
		game.tap(SIDE_X, BKG_Y);
		assertEquals(1, prefs().getInt("currentBkgId", -1));
		assertEquals(1, Theme.getCurrentBkgId());

		// The finishing flag is cleared first, so isFinishing below reflects only the Exit tap.
		shadowOf(game.activity()).resetIsFinishing();
		game.tap(240, EXIT_Y);
		assertTrue(game.activity().isFinishing());
	}

	/** Back asks before quitting; No stays, Yes quits. */
	@Test
	public void backAsksBeforeQuitting()
	{
		GameDriver game = GameDriver.toMainMenu();
		shadowOf(game.activity()).resetIsFinishing();
		game.back();
		AlertDialog dlg = game.dialog();
		assertEquals("Are you sure you want to quit?", shadowOf(dlg).getMessage().toString());
		// No closes the dialog, and the game must stay in the main menu without finishing.
		game.click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(game.dialog());
		assertFalse(game.activity().isFinishing());
		assertTrue(game.topState() instanceof StateMainMenu);

		game.back();
		game.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.activity().isFinishing());
	}

	/** Sound off is stored and silences the sounds (also back in the main menu); Sound on undoes it; Back item and key. */
	@Test
	public void settingsSoundAndBack()
	{
		GameDriver game = GameDriver.toMainMenu();
		game.tap(240, SETTINGS_Y);
		assertTrue(game.topState() instanceof StateSettings);
		game.run(1500);
		// On the settings screen this point toggles sound: the first tap turns it off, and the
		// later tap at the same point turns it on again.
		game.tap(240, 393);
		assertFalse(prefs().getBoolean("soundEnabled", true));
		assertFalse(SoundManager.isEnabled());
		game.tap(240, 448);
		assertTrue(game.topState() instanceof StateMainMenu);
		game.run(1500);
		// Sound stays off after leaving settings, so the switch holds beyond the settings screen.
		assertFalse(SoundManager.isEnabled());

		game.tap(240, SETTINGS_Y);
		game.run(1500);
		game.tap(240, 393);
		assertTrue(prefs().getBoolean("soundEnabled", false));
		assertTrue(SoundManager.isEnabled());
		game.back();
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	/** Help opens the help; its Back item and the Back key return to the main menu. */
	@Test
	public void helpBack()
	{
		GameDriver game = GameDriver.toMainMenu();
		game.tap(240, HELP_Y);
		assertTrue(game.topState() instanceof StateHelp);
		game.run(1500);
		// The help screen's Back item, reached after the run lets the screen settle.
		game.tap(240, 475);
		assertTrue(game.topState() instanceof StateMainMenu);
		game.run(1500);
		game.tap(240, HELP_Y);
		// Back is pressed with no run after opening help, yet it must already return to the main
		// menu.
		game.back();
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("MAGICBALLS_PREFS", Context.MODE_PRIVATE);
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException
	{
		return field(owner, owner.getClass(), name);
	}

	/**
	 * owner may be null when the field is static; the two-argument overload takes the class from
	 * owner, so it needs a non-null owner.
	 */
	private static Object field(Object owner, Class<?> c, String name) throws ReflectiveOperationException
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
