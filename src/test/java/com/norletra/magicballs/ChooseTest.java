/*
 * Drives the perspective, world and level screens through GameDriver taps and back presses. It
 * checks the top state, GameManager's current worlds and the MAGICBALLS_PREFS preferences. Tile
 * positions come from each screen's mScrollPanel, read by reflection. The image a tile shows is
 * checked by drawing the whole view into a bitmap and comparing one pixel with the decoded
 * drawable, which is why native graphics mode is on. Progress is seeded in the preferences before
 * toMainMenu, so the screens open with it.
 */
package com.norletra.magicballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norletra.core.Core;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;
import com.norletra.magicballs.misc.ScrollPanel;
import com.norletra.magicballs.perspectives.worlds.World;
import com.norletra.magicballs.perspectives.worlds.World1;
import com.norletra.magicballs.perspectives.worlds.World10;
import com.norletra.magicballs.perspectives.worlds.World2;
import com.norletra.magicballs.perspectives.worlds.World3;
import com.norletra.magicballs.perspectives.worlds.World4;
import com.norletra.magicballs.perspectives.worlds.World5;
import com.norletra.magicballs.perspectives.worlds.World6;
import com.norletra.magicballs.perspectives.worlds.World7;
import com.norletra.magicballs.perspectives.worlds.World8;
import com.norletra.magicballs.perspectives.worlds.World9;
import com.norletra.magicballs.states.StateChooseLevel;
import com.norletra.magicballs.states.StateChoosePerspective;
import com.norletra.magicballs.states.StateChooseWorld;
import com.norletra.magicballs.states.StateMainMenu;
import com.norletra.magicballs.states.StatePlay;

/**
 * The perspective, world and level choices, driven by taps on their tiles and top bar.
 * Tiles are placed with a random shift, so taps and looks are taken from the shown scroll panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseTest
{
	/** The screens' panels end 1.5 ad heights above the bottom; the top bar ends at 68. */
	static final int TOP = 68, BOTTOM = 725;

	/** A chosen perspective is stored and shows its worlds; the list opens scrolled to the current one. */
	@Test
	public void perspectiveChoiceStoresItAndShowsItsWorlds() throws Exception
	{
		GameDriver game = GameDriver.toMainMenu();
		// (240, 260) is the main menu's Start; 1500 ms of frames bring the perspective list on
		// top.
		game.tap(240, 260);
		game.run(1500);
		assertTrue(game.topState() instanceof StateChoosePerspective);
		assertEquals(3, tiles(game).size());
		// The _current variant marks the stored perspective, at first the first tile.
		assertShows(game, 0, R.drawable.menu_perspective_normal_current);
		assertShows(game, 1, R.drawable.menu_perspective_vertical);
		assertShows(game, 2, R.drawable.menu_perspective_horizontal);

		tapTile(game, 1);
		assertTrue(game.topState() instanceof StateChooseWorld);
		// Tile 1 is stored as 2, so perspective ids in the preferences count from 1 while tile
		// indexes count from 0.
		assertEquals(2, prefs().getInt("currentPerspective_", 0));
		assertWorlds(World2.class, World5.class, World8.class);
		assertEquals(3, tiles(game).size());

		// (36, 30) is the top bar's left button, which goes back one screen; (444, 30) on the
		// right goes forward to the current choice.
		game.tap(36, 30);
		assertTrue(game.topState() instanceof StateChoosePerspective);
		assertShows(game, 0, R.drawable.menu_perspective_normal);
		assertShows(game, 1, R.drawable.menu_perspective_vertical_current);
		game.tap(444, 30);
		assertTrue(game.topState() instanceof StateChooseWorld);
		assertWorlds(World2.class, World5.class, World8.class);

		// back leaves the worlds for the perspectives, so tile 2 can be tapped there.
		game.back();
		tapTile(game, 2);
		assertEquals(3, prefs().getInt("currentPerspective_", 0));
		assertWorlds(World3.class, World6.class, World9.class);
		game.back();
		assertTrue(game.topState() instanceof StateChoosePerspective);
		// Opened scrolled to the third perspective (the current world of it is the first).
		MenuItem third = tiles(game).get(2);
		// The tile must lie wholly between the top bar and the panels' lower edge, which holds
		// only if the list opened scrolled to it.
		assertTrue("third tile at " + third.getCoordsY(), third.getCoordsY() >= TOP && third.getCoordsY() + third.getHeight() <= BOTTOM);
		assertShows(game, 2, R.drawable.menu_perspective_horizontal_current);
		game.back();
		assertTrue(game.topState() instanceof StateMainMenu);
	}

	/** World 1 at 36 of its 71 levels (50 %) opens World 2, World 3 stays locked. */
	@Test
	public void worldChoiceOpensUnlockedAndExplainsLocked() throws Exception
	{
		// Written before toMainMenu, so the statuses read below already include this progress.
		prefs().edit().putInt("maxLevel", 36).commit();
		GameDriver game = GameDriver.toMainMenu();
		game.tap(240, 260);
		game.run(1500);
		game.tap(444, 30);
		assertTrue(game.topState() instanceof StateChooseWorld);
		assertWorlds(World1.class, World4.class, World7.class, World10.class);
		List<Integer> status = new ArrayList<>();
		for (World w : GameManager.getInstance().getCurrentWorlds()) status.add(w.getStatus());
		assertEquals(List.of(50, 0, 0, 0), status);
		assertShows(game, 0, R.drawable.menu_world_current);
		assertShows(game, 1, R.drawable.menu_world);
		// Tile 2 is locked because the world before it is still at 0.
		assertShows(game, 2, R.drawable.menu_world_locked);

		// A locked tile opens an explanation dialog and does not change the state.
		tapTile(game, 2);
		AlertDialog dlg = game.dialog();
		assertEquals("This world is locked. World 2 must reach 50% to unlock it.", shadowOf(dlg).getMessage().toString());
		assertTrue(Core.isDlgShown());
		// The positive button closes the dialog and clears Core's dialog flag; the cancel further
		// down must clear it as well.
		game.click(AlertDialog.BUTTON_POSITIVE);
		assertNull(game.dialog());
		assertFalse(Core.isDlgShown());
		assertTrue(game.topState() instanceof StateChooseWorld);
		tapTile(game, 3);
		assertTrue(shadowOf(game.dialog()).getMessage().toString().contains("World 3 must reach 50%"));
		// Frames are run after cancel before the flag is checked.
		game.dialog().cancel();
		game.run(500);
		assertFalse(Core.isDlgShown());

		// World 4 opens because World 1 reached 50; its stored index is 2, under a key that ends
		// with the perspective's tile index.
		tapTile(game, 1);
		assertTrue(game.topState() instanceof StateChooseLevel);
		assertTrue(GameManager.getInstance().getCurrentWorld() instanceof World4);
		assertEquals(2, prefs().getInt("currentWorld_1", 0));
		game.tap(36, 30);
		assertTrue(game.topState() instanceof StateChooseWorld);
		// The current marker has moved from tile 0 to tile 1.
		assertShows(game, 0, R.drawable.menu_world);
		assertShows(game, 1, R.drawable.menu_world_current);
		game.tap(444, 30);
		assertTrue(game.topState() instanceof StateChooseLevel);
		assertTrue(GameManager.getInstance().getCurrentWorld() instanceof World4);
		game.back();
		assertTrue(game.topState() instanceof StateChooseWorld);
		game.back();
		assertTrue(game.topState() instanceof StateChoosePerspective);
	}

	/** Levels 1 to 66 of World 1 reached, 64 the last one played. */
	@Test
	public void levelChoiceStartsUnlockedLevels() throws Exception
	{
		// 66 levels reached and 64 played last; the level list should open scrolled to level 64.
		prefs().edit().putInt("maxLevel", 66).putInt("lastLevel", 64).commit();
		GameDriver game = GameDriver.toMainMenu();
		toLevels(game);
		assertTrue(game.topState() instanceof StateChooseLevel);
		// There is one tile per level, and index i is level i + 1, so index 63 is level 64.
		assertEquals(71, tiles(game).size());
		MenuItem last = tiles(game).get(63);
		assertTrue("last level at " + last.getCoordsY(), last.getCoordsY() >= TOP && last.getCoordsY() + last.getHeight() <= BOTTOM);
		assertShows(game, 63, R.drawable.level_current);
		// Index 65, level 66, is the last reached and unlocked; index 66, level 67, is the first
		// locked.
		assertShows(game, 65, R.drawable.level_unlocked);
		assertShows(game, 66, R.drawable.level_locked);
		// A slow drag low on the screen moves the tiles by its length and a short glide, no jump.
		float y = last.getCoordsY();
		game.drag(240, 680, 6, 11, 12, 13, 14, 15, 16);
		game.run(2000);
		float moved = last.getCoordsY() - y;
		// The tiles must follow by at least the 16 px dragged and by less than three times that,
		// so the glide after release stays short.
		assertTrue("moved by " + moved, moved >= 16 && moved < 16 * 3);

		// Tapping a locked level keeps the list on screen and leaves lastLevel at 64.
		tapTile(game, 66);
		assertTrue(game.topState() instanceof StateChooseLevel);
		assertEquals(64, prefs().getInt("lastLevel", 0));
		game.back();
		assertTrue(game.topState() instanceof StateChooseWorld);
		// From the worlds, the first Next opens the level list and the second starts the level
		// played last.
		game.tap(444, 30);
		game.tap(444, 30);
		game.run(1000);
		assertTrue(game.topState() instanceof StatePlay);
		assertEquals(64, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());

		// back during play asks for confirmation; the positive button confirms, and 1500 ms of
		// frames bring back the main menu that toLevels starts from.
		game.back();
		game.click(AlertDialog.BUTTON_POSITIVE);
		game.run(1500);
		toLevels(game);
		tapTile(game, 65);
		assertTrue(game.topState() instanceof StatePlay);
		// Choosing a level through its tile also stores it as the last level.
		assertEquals(66, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
		assertEquals(66, prefs().getInt("lastLevel", 0));
	}

	static SharedPreferences prefs()
	{
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MAGICBALLS_PREFS", 0);
	}

	/** From the main menu: Start, then Next on the perspectives and on the worlds. */
	static void toLevels(GameDriver game)
	{
		game.tap(240, 260);
		game.run(1500);
		game.tap(444, 30);
		game.tap(444, 30);
		game.run(1000);
	}

	private static void assertWorlds(Class<?>... worlds)
	{
		List<Class<?>> shown = new ArrayList<>();
		for (World w : GameManager.getInstance().getCurrentWorlds()) shown.add(w.getClass());
		assertEquals(List.of(worlds), shown);
	}

	/** The tiles of the top state's scroll panel, in list order. */
	static List<MenuItem> tiles(GameDriver game) throws ReflectiveOperationException
	{
		// getDeclaredField finds only fields declared on the top state's own class, so each choose
		// state must declare mScrollPanel itself.
		Field f = game.topState().getClass().getDeclaredField("mScrollPanel");
		f.setAccessible(true);
		List<MenuItem> items = new ArrayList<>();
		// Every panel node is cast to MenuItem, so any other kind of node in the panel would throw
		// here.
		for (SceneNode n : ((ScrollPanel) f.get(game.topState())).getPanel().getNodes()) items.add((MenuItem) n);
		return items;
	}

	static void tapTile(GameDriver game, int i) throws ReflectiveOperationException
	{
		MenuItem t = tiles(game).get(i);
		// Taps the centre of the tile at its current coordinates, which already include the scroll
		// and the random shift.
		game.tap(t.getCoordsX() + t.getWidth() / 2f, t.getCoordsY() + t.getHeight() / 2f);
		game.run(1000);
	}

	/** The tile shows the drawable: a pixel 20 px below its top middle matches the image's. */
	static void assertShows(GameDriver game, int i, int drawableId) throws ReflectiveOperationException
	{
		MenuItem t = tiles(game).get(i);
		Bitmap screen = Bitmap.createBitmap(game.view().getWidth(), game.view().getHeight(), Bitmap.Config.ARGB_8888);
		game.view().draw(new Canvas(screen));
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Without scaling the decoded image keeps its file size, so its pixel (x, 20) lines up
		// with the tile's own offset on screen.
		o.inScaled = false;
		Bitmap img = BitmapFactory.decodeResource(game.activity().getResources(), drawableId, o);
		int x = t.getWidth() / 2, y = 20;
		// Colours are compared as hex strings so that a failure prints readable ARGB values.
		assertEquals("tile " + i, Integer.toHexString(img.getPixel(x, y)),
			Integer.toHexString(screen.getPixel((int) t.getCoordsX() + x, (int) t.getCoordsY() + y)));
	}
}
