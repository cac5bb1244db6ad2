package com.norletra.magicballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.norletra.core.Core;
import com.norletra.magicballs.boards.def.BoardHorizontal2;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.boards.def.BoardNormal9;
import com.norletra.magicballs.boards.def.BoardVertical;
import com.norletra.magicballs.boards.def.BoardVertical26Cascade;
import com.norletra.magicballs.perspectives.Perspective;
import com.norletra.magicballs.perspectives.worlds.World;
import com.norletra.magicballs.perspectives.worlds.World10;
import com.norletra.magicballs.perspectives.worlds.World5;
import com.norletra.magicballs.perspectives.worlds.World6;
import com.norletra.magicballs.perspectives.worlds.World7;
import com.norletra.magicballs.perspectives.worlds.World8;
import com.norletra.magicballs.states.StatePlay;

/**
 * The worlds World5, World6, World7, World8 and World10 as GameManager builds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WorldsTest
{
	/** The world of that class among the game's perspectives; the perspective is made current. */
	private static World world(Class<? extends World> kind)
	{
		GameManager gm = GameManager.getInstance();
		for (Perspective p : gm.getPerspectives())
			for (World w : p.getWorlds())
				if (w.getClass() == kind)
				{
					gm.setCurrentPerspective(p);
					p.setCurrentWorld(w);
					return w;
				}
		throw new AssertionError(kind + " is in no perspective");
	}

	/** Level 1 of each new world, started as the level screen does, builds its board, sized and filled. */
	@Test
	public void firstLevelBuildsTheWorldsBoard() throws Exception
	{
		GameDriver game = GameDriver.toMainMenu();
		Field board = GameManager.class.getDeclaredField("mBoard");
		board.setAccessible(true);
		// world, board, rows and cols on the 480x800 screen, field types of level 1
		Object[][] cases = {
			{ World7.class, BoardNormal.class, 5, 4, 3 },
			{ World10.class, BoardNormal9.class, 5, 4, 3 },
			{ World8.class, BoardVertical.class, 6, 4, 3 },
			{ World5.class, BoardVertical26Cascade.class, 6, 4, 2 },
			{ World6.class, BoardHorizontal2.class, 7, 4, 2 },
		};
		for (Object[] c : cases)
		{
			World w = world((Class<? extends World>) c[0]);
			Core.changeState(new StatePlay(0));
			game.run(500);
			String at = ((Class<?>) c[0]).getSimpleName();
			assertTrue(at, game.topState() instanceof StatePlay);
			assertSame(at, w, GameManager.getInstance().getCurrentWorld());
			Level level = w.getCurrentLevel();
			assertEquals(at, 1, level.getNumber());
			BoardNormal b = (BoardNormal) board.get(GameManager.getInstance());
			assertEquals(at, c[1], b.getClass());
			assertEquals(at, c[2], level.getRows());
			assertEquals(at, c[3], level.getCols());
			assertEquals(at, level.getRows(), b.getRows());
			assertEquals(at, level.getCols(), b.getCols());
			int fields = level.getRows() * level.getCols();
			assertEquals(at, c[4], level.getFieldsTypesCount().length);
			assertEquals(at, fields, IntStream.of(level.getFieldsTypesCount()).sum());
			assertEquals(at, fields, b.getRemainedBalls());
			assertEquals(at, fields, GameManager.getInstance().getPlayer().getRemainedFields());
		}
	}

	/**
	 * Checks w.isLevelFinished at that level for each {remained fields, stars}; stars -1: not finished. A level
	 * whose board still allows a move never finishes. The level's split, cut at random from four types, fills the board.
	 */
	private static void stars(World w, int level, int[][] cases)
	{
		w.generateLevel(level);
		Level l = w.getCurrentLevel();
		assertEquals(l.getTypesCount(), l.getFieldsTypesCount().length);
		assertEquals(l.getRows() * l.getCols(), IntStream.of(l.getFieldsTypesCount()).sum());
		Player player = new Player();
		for (int[] c : cases)
		{
			String at = w.getClass().getSimpleName() + " level " + level + " with " + c[0] + " left";
			player.setRemainedBlocks(c[0]);
			player.setStars(-9);
			assertEquals(at, c[1] >= 0, w.isLevelFinished(false, player));
			assertEquals(at, c[1] >= 0 ? c[1] : -9, player.getStars());
		}
		player.setRemainedBlocks(0);
		assertFalse(w.isLevelFinished(true, player));
	}

	/** World7 and World10 rate four and more types by a share of the board, fewer by the fields left. */
	@Test
	public void normalWorldsRateByShareOfTheBoard()
	{
		GameDriver.toMainMenu();
		World w7 = world(World7.class), w10 = world(World10.class);
		// 20 fields, 3 types: at most 2 left, 0 gives 3 stars
		stars(w7, 1, new int[][] { { 0, 3 }, { 1, 2 }, { 2, 1 }, { 3, -1 } });
		// 20 fields, 4 types: thresholds 1, 2, 3, 4, and under 5 left always finishes
		stars(w7, 2, new int[][] { { 1, 2 }, { 2, 1 }, { 3, 0 }, { 4, 0 }, { 5, -1 } });
		// 48 fields, 5 types: under 10 left always finishes
		stars(w7, 7, new int[][] { { 0, 3 }, { 9, 0 }, { 10, -1 } });
		// 792 fields, 4 types: 0.5 %, 1 %, 1.5 %, 2 % plus 1 give 4, 8, 12, 16
		stars(w7, 60, new int[][] { { 3, 3 }, { 4, 2 }, { 8, 1 }, { 12, 0 }, { 15, 0 }, { 16, -1 } });
		// 792 fields, 5 types: 0.9 %, 1.4 %, 1.9 %, 2.4 % plus 1 give 8, 12, 16, 20
		stars(w7, 61, new int[][] { { 7, 3 }, { 8, 2 }, { 12, 1 }, { 16, 0 }, { 19, 0 }, { 20, -1 } });
		stars(w10, 1, new int[][] { { 0, 3 }, { 2, 1 }, { 3, -1 } });
		// 20 fields, 4 types: under 4 left always finishes
		stars(w10, 2, new int[][] { { 3, 0 }, { 4, -1 } });
		// 48 fields, 5 types: under 7 left always finishes
		stars(w10, 7, new int[][] { { 0, 3 }, { 6, 0 }, { 7, -1 } });
		// 759 fields, 6 types: 0.7 %, 1.2 %, 1.7 %, 2.2 % plus 1 give 6, 10, 13, 17
		stars(w10, 58, new int[][] { { 5, 3 }, { 6, 2 }, { 10, 1 }, { 13, 0 }, { 16, 0 }, { 17, -1 } });
	}

	/** World8, World6 and World5 finish with at most a few fields left, by types; 0 to 2 left give 3 to 1 stars. */
	@Test
	public void otherWorldsFinishWithFewFieldsLeft()
	{
		GameDriver.toMainMenu();
		// World8 and World6: 2 left at most with up to four types, 3 with five, 4 with six
		for (Class<? extends World> kind : List.of(World8.class, World6.class))
		{
			World w = world(kind);
			stars(w, 1, new int[][] { { 0, 3 }, { 1, 2 }, { 2, 1 }, { 3, -1 } });
			stars(w, w instanceof World8 ? 5 : 7, new int[][] { { 3, 0 }, { 4, -1 } });
			stars(w, w instanceof World8 ? 24 : 32, new int[][] { { 4, 0 }, { 5, -1 } });
		}
		// World5: 2 left at most up to five types, 3 with six
		World w5 = world(World5.class);
		stars(w5, 1, new int[][] { { 0, 3 }, { 2, 1 }, { 3, -1 } });
		stars(w5, 12, new int[][] { { 2, 1 }, { 3, -1 } });
		stars(w5, 21, new int[][] { { 3, 0 }, { 4, -1 } });
	}
}
