/*
 * Checks the in-game menu of a World1 level, opened either by tapping the top bar or by the MENU
 * key. Each test reaches level 1 through PlayTest's helpers and keeps a copy of the layout. It
 * reads the menu's item texts through menu(), picks an item with clickItem, and then compares the
 * board and the player's counters with what they were before. The item list depends on play state:
 * before any move it is PLAIN, and after a move Undo comes first, which shifts every other item
 * down by one index.
 */
package com.norletra.magicballs;

import static com.norletra.magicballs.PlayTest.find;
import static com.norletra.magicballs.PlayTest.layout;
import static com.norletra.magicballs.PlayTest.tapCell;
import static com.norletra.magicballs.PlayTest.toLevel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norletra.magicballs.states.StateMainMenu;
import com.norletra.magicballs.states.StatePlay;

/**
 * The game menu from the top bar's Menu button and from the MENU key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameMenuTest
{
	/**
	 * The items expected when nothing can be undone, both on a fresh level and right after a
	 * restart; there index 1 is New board and index 2 is Main menu.
	 */
	private static final List<String> PLAIN = Arrays.asList("Restart board", "New board", "Main menu");

	@Test
	public void menuButtonUndoRestartNewBoardMainMenu() throws Exception
	{
		GameDriver game = toLevel(1);
		Player player = GameManager.getInstance().getPlayer();
		int[][] start = layout();
		assertEquals(PLAIN, menu(game, false));
		// The menu is dismissed without a choice, and the looper runs so the dismissal is
		// processed before the next tap reaches the board.
		game.dialog().cancel();
		game.run(500);

		// Undo after a move brings back the board and the move count.
		int[] group = find(2);
		tapCell(game, group[0], group[1]);
		// After one move Undo sits at index 0, so clickItem(0) below undoes the move.
		assertEquals(Arrays.asList("Undo", "Restart board", "New board", "Main menu"), menu(game, false));
		game.clickItem(0);
		assertArrayEquals(start, layout());
		assertEquals(0, player.getMoves());
		// 20 is the ball count of a fresh level-1 board, the same count PlayTest asserts, and Undo
		// must bring it back.
		assertEquals(20, player.getRemainedFields());

		// Restart board after a move.
		tapCell(game, group[0], group[1]);
		// A move has just been made, so Undo is listed and index 1 is Restart board.
		menu(game, false);
		game.clickItem(1);
		game.run(2000);
		assertArrayEquals(start, layout());
		assertEquals(0, player.getMoves());
		assertEquals(20, player.getRemainedFields());

		// Right after the restart no move exists, so the menu is PLAIN and index 1 is New board,
		// which keeps level 1 but deals a different layout.
		menu(game, false);
		game.clickItem(1);
		game.run(2000);
		assertTrue(game.topState() instanceof StatePlay);
		assertFalse(Arrays.deepEquals(start, layout()));
		assertEquals(1, player.getLevel());

		menu(game, false);
		// In the PLAIN list, index 2 is Main menu.
		game.clickItem(2);
		game.run(1000);
		assertTrue(game.topState() instanceof StateMainMenu);
		// Away from the game the MENU key shows no game menu.
		game.key(KeyEvent.KEYCODE_MENU);
		assertNull(game.dialog());
	}

	@Test
	public void menuKeyOpensGameMenu() throws Exception
	{
		GameDriver game = toLevel(1);
		int[][] start = layout();
		int[] group = find(2);
		tapCell(game, group[0], group[1]);
		// The MENU key must yield the same four items as the top-bar button gives after a move.
		assertEquals(Arrays.asList("Undo", "Restart board", "New board", "Main menu"), menu(game, true));
		game.clickItem(0);
		assertArrayEquals(start, layout());
		assertEquals(0, GameManager.getInstance().getPlayer().getMoves());
	}

	/** Opens the game menu by the top bar's Menu button or by the MENU key and returns its items. */
	private static List<String> menu(GameDriver game, boolean key)
	{
		if (key)
		{
			game.key(KeyEvent.KEYCODE_MENU);
		}
		else
		{
			// The top bar's Menu button at this point on the 480x800 mdpi screen set for the
			// class; the extra run lets the dialog appear before it is read.
			game.tap(284, 30);
			game.run(500);
		}
		// dialog() returns null when nothing shows, so if the menu did not open, the getListView
		// call below throws instead of an assertion failing.
		AlertDialog dialog = game.dialog();
		List<String> items = new ArrayList<>();
		ListAdapter adapter = dialog.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Items are compared by their toString text, so the expected lists depend on the
			// English labels.
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}
}
