package com.norletra.magicballs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norletra.magicballs.boards.FieldSprite;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.states.StateMainMenu;
import com.norletra.magicballs.states.StateNextLevel;
import com.norletra.magicballs.states.StatePlay;

/**
 * The play screen of World1 (perspective 1, BoardNormal), reached through the menus. The
 * static helpers are shared with GameMenuTest and LevelEndTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest
{
	static final String PREFS = "MAGICBALLS_PREFS";

	@Test
	public void tapOnGroupCountsMoveAndLoneBallNone() throws Exception
	{
		GameDriver game = toLevel(1);
		Player player = GameManager.getInstance().getPlayer();
		assertEquals(20, player.getRemainedFields());
		int[] group = find(2);
		tapCell(game, group[0], group[1]);
		assertEquals(1, player.getMoves());
		assertEquals(20 - group[2], player.getRemainedFields());
		// A ball of a third colour has no neighbour of its own colour.
		int[] lone = find(2);
		board().getCurrentFields()[lone[0]][lone[1]].setFieldType(3);
		int moves = player.getMoves();
		int remained = player.getRemainedFields();
		int[][] before = layout();
		tapCell(game, lone[0], lone[1]);
		assertEquals(moves, player.getMoves());
		assertEquals(remained, player.getRemainedFields());
		assertArrayEquals(before, layout());
	}

	@Test
	public void nextLevelButtonOnlyOnceUnlocked() throws Exception
	{
		GameDriver game = toLevel(1);
		game.tap(448, 30);
		game.run(1500);
		assertEquals(1, GameManager.getInstance().getPlayer().getLevel());
		// Finishing level 1 unlocks level 2; Try again comes back to level 1, whose Next now leads on.
		LevelEndTest.finish(game);
		assertTrue(game.topState() instanceof StateNextLevel);
		game.tap(240, 424);
		game.run(2000);
		game.tap(448, 30);
		game.run(2000);
		assertEquals(2, GameManager.getInstance().getPlayer().getLevel());
		assertEquals(2, GameManager.getInstance().getCurrentWorld().getLastLevel());
		game.tap(344, 30);
		game.run(2000);
		assertEquals(1, GameManager.getInstance().getPlayer().getLevel());
	}

	@Test
	public void backAsksBeforeLeavingTheGame() throws Exception
	{
		GameDriver game = toLevel(1);
		game.back();
		AlertDialog dialog = game.dialog();
		assertNotNull(dialog);
		assertEquals("Are you sure you want to stop the game and back to main menu?", shadowOf(dialog).getMessage().toString());
		game.click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.topState() instanceof StatePlay);
		game.back();
		game.click(AlertDialog.BUTTON_POSITIVE);
		game.run(1000);
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	/** Starts the game and opens level n (1 to 7, unlocked) of World1 through the menus, balls in place. */
	static GameDriver toLevel(int n)
	{
		GameDriver game = toLevelList();
		game.tap(36 + 68 * (n - 1), 110);
		game.run(3000);
		return game;
	}

	/** Starts the game and opens World1's level list through the menus. */
	static GameDriver toLevelList()
	{
		GameDriver game = GameDriver.toMainMenu();
		game.tap(240, 260);
		game.run(1500);
		game.tap(160, 220);
		game.run(1500);
		game.tap(152, 197);
		game.run(1500);
		return game;
	}

	static BoardNormal board() throws ReflectiveOperationException
	{
		Field f = GameManager.class.getDeclaredField("mBoard");
		f.setAccessible(true);
		return (BoardNormal) f.get(GameManager.getInstance());
	}

	/** The ball types on the board, 0 for empty. */
	static int[][] layout() throws ReflectiveOperationException
	{
		FieldSprite[][] fields = board().getCurrentFields();
		int[][] types = new int[fields.length][fields[0].length];
		for (int r = 0; r < fields.length; r++)
		{
			for (int c = 0; c < fields[r].length; c++)
			{
				types[r][c] = fields[r][c].getFieldType();
			}
		}
		return types;
	}

	/** {row, col, size} of a lone ball (want 1), the largest group (2) or the smallest group (-2); null if none. */
	static int[] find(int want) throws ReflectiveOperationException
	{
		int[][] types = layout();
		int[] best = null;
		for (int r = 0; r < types.length; r++)
		{
			for (int c = 0; c < types[r].length; c++)
			{
				int size = types[r][c] > 0 ? fill(layout(), r, c, types[r][c]) : 0;
				if ((want == 1 ? size == 1 : size > 1) && (best == null || size * want > best[2] * want))
				{
					best = new int[] { r, c, size };
				}
			}
		}
		return best;
	}

	private static int fill(int[][] t, int r, int c, int type)
	{
		if (r < 0 || c < 0 || r >= t.length || c >= t[r].length || t[r][c] != type)
		{
			return 0;
		}
		t[r][c] = -1;
		return 1 + fill(t, r - 1, c, type) + fill(t, r + 1, c, type) + fill(t, r, c - 1, type) + fill(t, r, c + 1, type);
	}

	/** Taps the centre of a cell and lets the balls settle. */
	static void tapCell(GameDriver game, int row, int col) throws ReflectiveOperationException
	{
		FieldSprite f = board().getCurrentFields()[row][col];
		float x = f.getOriginalCoordsX() + f.getWidth() / 2f;
		float y = f.getOriginalCoordsY() + f.getHeight() / 2f;
		game.tap(x, y);
		game.run(1000);
	}
}
