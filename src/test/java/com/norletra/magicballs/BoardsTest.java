package com.norletra.magicballs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.IntBinaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.norletra.core.Core;
import com.norletra.magicballs.boards.FieldSprite;
import com.norletra.magicballs.boards.def.BoardHorizontal;
import com.norletra.magicballs.boards.def.BoardHorizontal2;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.boards.def.BoardNormal9;
import com.norletra.magicballs.boards.def.BoardVertical;
import com.norletra.magicballs.boards.def.BoardVertical26Cascade;
import com.norletra.magicballs.perspectives.Perspective;
import com.norletra.magicballs.states.StatePlay;
import com.norletra.magicballs.states.StateTryAgain;

/**
 * Each board kind in a started level. Layouts are set on the board's fields; the
 * "no move" colourings give no two neighbours of one colour under the kind's own neighbours, while
 * balls that only touch across a corner the kind does not join do share a colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BoardsTest
{
	private static final IntBinaryOperator CHESS = (r, c) -> (r + c) % 2 + 1;
	private static final IntBinaryOperator KING = (r, c) -> (r % 2) * 2 + c % 2 + 1;
	private static final IntBinaryOperator COLUMNS_HEX = (r, c) -> (r + 2 * (c % 2)) % 3 + 1;
	private static final IntBinaryOperator ROWS_HEX = (r, c) -> (c + 2 * (r % 2)) % 3 + 1;

	private GameDriver mGame;
	private BoardNormal mBoard;

	@Test
	public void normalBoardSettlesUndoesResetsAndFails() throws Exception
	{
		play(0, 0, BoardNormal.class);
		int[][] start = types();
		int last = mBoard.getRows() - 1;
		lay(CHESS);
		for (int r = 0; r <= last; r++) set(3, r, 0);
		set(3, last, 1);
		int[][] before = types();
		tapLone();
		tap(last, 0);
		// Column 0 emptied, column 1 fell by one, then the columns closed up to the left.
		assertArrayEquals(closeColumns(down(cleared(before, 3))), types());
		assertEquals(1, moves());

		mGame.tap(284, 30);
		mGame.clickItem(0);
		assertArrayEquals(before, types());
		assertEquals(0, moves());

		tap(last, 0);
		mGame.tap(284, 30);
		mGame.clickItem(1);
		mGame.run(3000);
		assertArrayEquals(start, types());
		assertArrayEquals(start, mBoard.getFields());
		assertEquals(0, moves());

		assertFailsWith(CHESS);
	}

	@Test
	public void normal9JoinsDiagonals() throws Exception
	{
		play(0, 1, BoardNormal9.class);
		int last = mBoard.getRows() - 1;
		lay(KING);
		set(5, last, 0, last - 1, 1);
		assertTrue(mBoard.isMovePossible());
		int[][] before = types();
		tapLone();
		tap(last, 0);
		assertArrayEquals(down(cleared(before, 5)), types());
		assertEquals(1, moves());
		assertFailsWith(KING);
	}

	@Test
	public void verticalJoinsStaggeredColumnsAndFallsDown() throws Exception
	{
		play(1, 0, BoardVertical.class);
		int last = mBoard.getRows() - 1;
		lay(COLUMNS_HEX);
		// An even column's upper right neighbour is the odd column's cell one row up.
		set(4, last, 0, last - 1, 1);
		assertTrue(mBoard.isMovePossible());
		int[][] before = types();
		tapLone();
		tap(last, 0);
		assertArrayEquals(down(cleared(before, 4)), types());
		assertEquals(1, moves());
		assertFailsWith(COLUMNS_HEX);
	}

	@Test
	public void cascadeSlidesDiagonally() throws Exception
	{
		play(1, 1, BoardVertical26Cascade.class);
		int last = mBoard.getRows() - 1;
		lay(COLUMNS_HEX);
		set(4, last, 0, last - 1, 0);
		int[][] before = types();
		tap(last, 0);
		int[][] expected = down(cleared(before, 4));
		// Column 0 has two free cells on top: the top ball of column 1 slides down-left into the
		// lower one, and the top ball of column 2 down-left into the place it left.
		expected[1][0] = before[0][1];
		expected[0][1] = before[0][2];
		expected[0][2] = 0;
		assertArrayEquals(expected, types());
	}

	@Test
	public void horizontalJoinsStaggeredRowsAndFallsDown() throws Exception
	{
		play(2, 0, BoardHorizontal.class);
		lay(ROWS_HEX);
		// An even row's upper left neighbour is the odd row's cell in the same column minus one.
		set(4, 2, 1, 1, 0);
		assertTrue(mBoard.isMovePossible());
		int[][] before = types();
		tapLone();
		tap(2, 1);
		assertArrayEquals(down(cleared(before, 4)), types());
		assertEquals(1, moves());
		assertFailsWith(ROWS_HEX);
	}

	@Test
	public void horizontal2SettlesToTheLeft() throws Exception
	{
		play(2, 1, BoardHorizontal2.class);
		lay(ROWS_HEX);
		set(4, 0, 0, 1, 0);
		int[][] before = types();
		tap(0, 0);
		assertArrayEquals(left(cleared(before, 4)), types());
	}

	/** Starts level 1 of world w of perspective p as the level screen does, past the fields' transition. */
	private void play(int p, int w, Class<?> kind) throws Exception
	{
		mGame = GameDriver.toMainMenu();
		GameManager gm = GameManager.getInstance();
		Perspective perspective = gm.getPerspectives().get(p);
		gm.setCurrentPerspective(perspective);
		perspective.setCurrentWorld(perspective.getWorlds().get(w));
		Core.changeState(new StatePlay(0));
		mGame.run(3000);
		Field f = GameManager.class.getDeclaredField("mBoard");
		f.setAccessible(true);
		mBoard = (BoardNormal) f.get(gm);
		assertEquals(kind, mBoard.getClass());
		assertEquals(GameManager.STATE_LEVEL_STARTED, gm.getState());
	}

	/** Ball (1, 2) shares its colour only with a ball across a corner the kind does not join. */
	private void tapLone()
	{
		int[][] before = types();
		tap(1, 2);
		assertArrayEquals(before, types());
		assertEquals(0, moves());
	}

	private void assertFailsWith(IntBinaryOperator colours)
	{
		lay(colours);
		assertFalse(mBoard.isMovePossible());
		mGame.run(100);
		assertEquals(GameManager.STATE_LEVEL_FAILED, GameManager.getInstance().getState());
		assertTrue(mGame.topState() instanceof StateTryAgain);
	}

	private void tap(int row, int col)
	{
		FieldSprite f = mBoard.getCurrentFields()[row][col];
		mGame.tap(f.getCoordsX() + f.getWidth() / 2, f.getCoordsY() + f.getHeight() / 2);
		mGame.run(2000);
	}

	private int moves()
	{
		return GameManager.getInstance().getPlayer().getMoves();
	}

	private void lay(IntBinaryOperator colours)
	{
		FieldSprite[][] fields = mBoard.getCurrentFields();
		for (int r = 0; r < fields.length; r++)
			for (int c = 0; c < fields[r].length; c++) fields[r][c].setFieldType(colours.applyAsInt(r, c));
	}

	/** Gives the cells (row, col pairs) the type. */
	private void set(int type, int... cells)
	{
		for (int i = 0; i < cells.length; i += 2) mBoard.getCurrentFields()[cells[i]][cells[i + 1]].setFieldType(type);
	}

	private int[][] types()
	{
		FieldSprite[][] fields = mBoard.getCurrentFields();
		int[][] t = new int[fields.length][fields[0].length];
		for (int r = 0; r < t.length; r++)
			for (int c = 0; c < t[r].length; c++) t[r][c] = fields[r][c].getFieldType();
		return t;
	}

	/** A copy of t with the balls of the given type, the tapped group's, emptied. */
	private static int[][] cleared(int[][] t, int type)
	{
		int[][] res = new int[t.length][];
		for (int r = 0; r < t.length; r++)
		{
			res[r] = t[r].clone();
			for (int c = 0; c < t[r].length; c++) if (t[r][c] == type) res[r][c] = 0;
		}
		return res;
	}

	/** Each column's balls moved to its bottom, in order. */
	private static int[][] down(int[][] t)
	{
		int[][] res = new int[t.length][t[0].length];
		for (int c = 0; c < t[0].length; c++)
			for (int r = t.length - 1, to = r; r >= 0; r--) if (t[r][c] != 0) res[to--][c] = t[r][c];
		return res;
	}

	/** Each row's balls moved to its left end, in order. */
	private static int[][] left(int[][] t)
	{
		int[][] res = new int[t.length][t[0].length];
		for (int r = 0; r < t.length; r++)
			for (int c = 0, to = 0; c < t[r].length; c++) if (t[r][c] != 0) res[r][to++] = t[r][c];
		return res;
	}

	/** Empty columns removed, the others moved left in order. */
	private static int[][] closeColumns(int[][] t)
	{
		int[][] res = new int[t.length][t[0].length];
		for (int c = 0, to = 0; c < t[0].length; c++)
		{
			boolean empty = true;
			for (int[] row : t) empty &= row[c] == 0;
			if (empty) continue;
			for (int r = 0; r < t.length; r++) res[r][to] = t[r][c];
			to++;
		}
		return res;
	}
}
