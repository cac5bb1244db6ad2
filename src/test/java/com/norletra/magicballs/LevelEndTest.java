/*
 * Plays World1 levels to their end and checks the overlay that follows, the state it leads to and
 * the preferences it writes. Levels are reached through PlayTest's helpers. finish plays a real
 * board to a win, while fillBoard and fail overwrite ball types on the current board so the next
 * tap has a known outcome. With one colour everywhere, a single tap clears the board; fail's
 * pattern leaves no group once its bottom row is gone. Overlay buttons are tapped at screen points
 * of the 480x800 mdpi configuration, and preferences are read from the file named by
 * PlayTest.PREFS.
 */
package com.norletra.magicballs;

import static com.norletra.magicballs.PlayTest.PREFS;
import static com.norletra.magicballs.PlayTest.board;
import static com.norletra.magicballs.PlayTest.find;
import static com.norletra.magicballs.PlayTest.layout;
import static com.norletra.magicballs.PlayTest.tapCell;
import static com.norletra.magicballs.PlayTest.toLevel;
import static com.norletra.magicballs.PlayTest.toLevelList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norletra.magicballs.boards.FieldSprite;
import com.norletra.magicballs.states.StateLevelsDone;
import com.norletra.magicballs.states.StateMainMenu;
import com.norletra.magicballs.states.StateNextLevel;
import com.norletra.magicballs.states.StatePlay;
import com.norletra.magicballs.states.StateTryAgain;

/**
 * A level of World1 finished or failed, its overlay and what is
 * stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelEndTest
{
	@Test
	public void finishedLevelKeepsBestResultAndUnlocksNext() throws Exception
	{
		GameDriver game = toLevel(1);
		finish(game);
		// Taken from getFields after the finish, with each row cloned so later play cannot alter
		// the copy; Try again must restore exactly this layout.
		int[][] start = Arrays.stream(board().getFields()).map(int[]::clone).toArray(int[][]::new);
		Player player = GameManager.getInstance().getPlayer();
		SharedPreferences prefs = prefs();
		assertTrue(player.getStars() > 0);
		assertEquals(player.getStars(), prefs.getInt("starsCount_1", -1));
		assertEquals(player.getMoves(), prefs.getInt("moves_1", -1));
		// maxLevel 2 shows that finishing level 1 unlocked level 2; the -1 defaults make a missing
		// key fail the assertion.
		assertEquals(2, prefs.getInt("maxLevel", -1));

		// Try again: level 1 from its first layout.
		game.tap(240, 424);
		game.run(2000);
		assertTrue(game.topState() instanceof StatePlay);
		assertEquals(0, player.getMoves());
		assertEquals(20, player.getRemainedFields());
		assertArrayEquals(start, layout());

		// A one-move finish that leaves two balls (one star) beats the moves record, not 3 stored stars.
		prefs.edit().putInt("starsCount_1", 3).commit();
		fillBoard(1);
		// Every ball is type 1 except cells (0,0) and (0,3), which get types 2 and 3 with no
		// same-coloured neighbour; tapping (1,1) clears all type-1 balls in one move and leaves
		// these two.
		board().getCurrentFields()[0][0].setFieldType(2);
		board().getCurrentFields()[0][3].setFieldType(3);
		tapCell(game, 1, 1);
		game.run(1500);
		assertTrue(game.topState() instanceof StateNextLevel);
		assertEquals(1, player.getStars());
		assertEquals(3, prefs.getInt("starsCount_1", -1));
		// The stored move count drops to 1, while the stored stars stay at 3.
		assertEquals(1, prefs.getInt("moves_1", -1));

		// Next level
		game.tap(240, 366);
		game.run(2000);
		assertTrue(game.topState() instanceof StatePlay);
		assertEquals(2, player.getLevel());
		assertEquals(0, player.getMoves());
	}

	@Test
	public void overlayBackIsNextLevelAndMainMenuLeaves() throws Exception
	{
		GameDriver game = toLevel(1);
		fillBoard(1);
		// With one colour everywhere, a tap on any cell clears the whole board and ends the level.
		tapCell(game, 0, 0);
		game.run(1500);
		assertTrue(game.topState() instanceof StateNextLevel);
		// Back on the next-level overlay acts like Next level, so play resumes at level 2.
		game.back();
		game.run(1500);
		assertTrue(game.topState() instanceof StatePlay);
		assertEquals(2, GameManager.getInstance().getPlayer().getLevel());
		assertFalse(GameManager.getInstance().getCurrentWorld().isLastLevel());

		// Back held down goes on one level, once.
		fillBoard(1);
		tapCell(game, 0, 0);
		game.run(1500);
		// holdBack sends a repeated key-down before the release; the level rising only from 2 to 3
		// shows the repeat is not acted on a second time.
		game.holdBack();
		game.run(3000);
		assertTrue(game.topState() instanceof StatePlay);
		assertEquals(3, GameManager.getInstance().getPlayer().getLevel());

		fillBoard(1);
		tapCell(game, 0, 0);
		game.run(1500);
		game.tap(240, 483);
		game.run(2000);
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	@Test
	public void lastLevelOfWorldLeadsToAllLevelsCompleted() throws Exception
	{
		// Stored before the game starts, so the level screen's Next opens level 71, which the
		// world reports as its last level.
		prefs().edit().putInt("lastLevel", 71).putInt("maxLevel", 71).commit();
		GameDriver game = toLevelList();
		// Next on the level screen starts the last level.
		game.tap(444, 30);
		game.run(5000);
		assertEquals(71, GameManager.getInstance().getPlayer().getLevel());
		assertTrue(GameManager.getInstance().getCurrentWorld().isLastLevel());
		fillBoard(1);
		tapCell(game, 0, 0);
		game.run(3000);
		assertTrue(game.topState() instanceof StateLevelsDone);
		// A one-move clear of the whole board stores 3 stars under the level's key.
		assertEquals(3, prefs().getInt("starsCount_71", -1));
		// maxLevel stays 71, since no level lies past the last one.
		assertEquals(71, prefs().getInt("maxLevel", -1));
		game.back();
		game.run(2000);
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	@Test
	public void noMoveLeftFailsLevel() throws Exception
	{
		GameDriver game = toLevel(1);
		int[][] start = layout();
		fail(game);
		assertTrue(game.topState() instanceof StateTryAgain);
		assertEquals(GameManager.STATE_LEVEL_FAILED, GameManager.getInstance().getState());
		// A failed level writes no moves record and unlocks nothing, so maxLevel stays 1.
		assertEquals(-1, prefs().getInt("moves_1", -1));
		assertEquals(1, prefs().getInt("maxLevel", -1));

		// Try again: the level from its first layout; Back does the same.
		game.tap(240, 386);
		game.run(2000);
		assertTrue(game.topState() instanceof StatePlay);
		assertEquals(0, GameManager.getInstance().getPlayer().getMoves());
		assertArrayEquals(start, layout());
		fail(game);
		game.back();
		game.run(2000);
		assertTrue(game.topState() instanceof StatePlay);
		assertArrayEquals(start, layout());
		// Back held down restarts the level once and leaves the play screen.
		fail(game);
		game.holdBack();
		game.run(2000);
		assertTrue(game.topState() instanceof StatePlay);
		assertArrayEquals(start, layout());

		// New board
		fail(game);
		game.tap(240, 444);
		game.run(2000);
		assertTrue(game.topState() instanceof StatePlay);
		// New board keeps 20 balls but changes their layout.
		assertEquals(20, GameManager.getInstance().getPlayer().getRemainedFields());
		assertFalse(Arrays.deepEquals(start, layout()));

		fail(game);
		game.tap(240, 503);
		game.run(2000);
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	/** Plays the level by tapping its largest groups until it ends; a failed board is replaced (New board) and played again. */
	static void finish(GameDriver game) throws Exception
	{
		// Up to ten boards are tried; after ten failures the method returns anyway, leaving
		// StateTryAgain on top for the caller's assertions to catch.
		for (int round = 0; round < 10; round++)
		{
			int[] group;
			// Each pass taps the largest group that find(2) reports, and stops once the level
			// leaves STATE_LEVEL_STARTED or no group of two or more is left.
			while (GameManager.getInstance().getState() == GameManager.STATE_LEVEL_STARTED && (group = find(2)) != null)
			{
				tapCell(game, group[0], group[1]);
			}
			game.run(1500);
			// Any top state other than the try-again overlay counts as done.
			if (!(game.topState() instanceof StateTryAgain))
			{
				return;
			}
			// The New board button of the try-again overlay, after which the loop plays the new
			// board.
			game.tap(240, 444);
			game.run(2000);
		}
	}

	/** One move into a board with no move left: a 5x4 checkerboard of two colours over a bottom row of a third. */
	private static void fail(GameDriver game) throws Exception
	{
		FieldSprite[][] fields = board().getCurrentFields();
		for (int r = 0; r < fields.length; r++)
		{
			for (int c = 0; c < fields[r].length; c++)
			{
				// Rows above the last get type 1 + (r + c) % 2, so neighbours above the last row
				// always differ (row 0 reads 1,2,1,2 and row 1 reads 2,1,2,1); the last row is all
				// type 3, one group.
				fields[r][c].setFieldType(r == fields.length - 1 ? 3 : 1 + (r + c) % 2);
			}
		}
		// Tapping the first cell of the bottom row removes that one group; the test expects what
		// is left to hold no move, so the level fails.
		tapCell(game, fields.length - 1, 0);
		game.run(1500);
	}

	/** Gives every ball the same colour. */
	static void fillBoard(int type) throws Exception
	{
		for (FieldSprite[] row : board().getCurrentFields())
		{
			for (FieldSprite f : row)
			{
				f.setFieldType(type);
			}
		}
	}

	static SharedPreferences prefs()
	{
		// Mode 0 is Context.MODE_PRIVATE, and the file is the one whose values the game's progress
		// is checked against.
		return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0);
	}
}
