/*
 * Runs the game and records where it stands, asserting nothing. Pictures are taken at 3 s and 6 s.
 * Then each step of the taps system property, either back or an x,y pair, is applied and followed
 * by 1.5 s of running. After every step, report writes the next numbered PNG and prints the top
 * state and any showing dialog's title, message and list items.
 */
package com.norletra.magicballs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norletra.core.GameState;

/**
 * The start: runs the game 6 s, applies -Dtaps="x,y back ..." and writes target/start/NN.png at 3 s, 6 s and after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame
{
	@Test
	public void start() throws Exception
	{
		GameDriver game = new GameDriver();
		// The loading splash takes about 4 s: one picture during it, one after it.
		int n = 0;
		game.run(3000);
		report(game, n++, "3 s");
		game.run(3000);
		report(game, n++, "6 s");
		// Without the property the string is empty, and splitting it yields a single empty step,
		// which the check below skips.
		for (String step : System.getProperty("taps", "").trim().split("\\s+"))
		{
			if (step.isEmpty())
			{
				continue;
			}
			if (step.equals("back"))
			{
				game.back();
			}
			else
			{
				String[] xy = step.split(",");
				// Coordinates are screen points of the 480x800 mdpi configuration, given as the
				// tests' own tap points are.
				game.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			game.run(1500);
			report(game, n++, step);
		}
	}

	private static void report(GameDriver game, int n, String step) throws Exception
	{
		// %02d zero-pads the number, so step 3 writes 03.png and the files sort in order up to 99.
		File file = new File("target/start", String.format("%02d.png", n));
		game.snapshot(file);
		GameState top = game.topState();
		System.out.println(file + " after " + step + ": " + (top == null ? "no state" : top.getClass().getSimpleName()));
		AlertDialog dlg = game.dialog();
		if (dlg != null)
		{
			CharSequence msg = shadowOf(dlg).getMessage();
			CharSequence title = shadowOf(dlg).getTitle();
			System.out.println("  dialog: " + (TextUtils.isEmpty(title) ? "" : title + ": ") + (msg != null ? msg : ""));
			ListView list = dlg.getListView();
			// list and its adapter are checked on every pass, since a plain message dialog may
			// have neither.
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			{
				System.out.println("  item: " + list.getAdapter().getItem(i));
			}
		}
	}
}
