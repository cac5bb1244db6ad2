/*
 * Checks that progress stored by one activity comes back when GameDriver builds a new one, which
 * also drops the game's singletons. The first game opens level 30 and leaves to the main menu,
 * then turns sound off and changes the background. The second game must read the unlocked worlds,
 * the last level, sound and background back from preferences. ChooseTest's helpers reach the level
 * screen and check which drawable each tile shows.
 */
package com.norletra.magicballs;

import static com.norletra.magicballs.ChooseTest.assertShows;
import static com.norletra.magicballs.ChooseTest.prefs;
import static com.norletra.magicballs.ChooseTest.tapTile;
import static com.norletra.magicballs.ChooseTest.toLevels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norletra.core.SoundManager;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.perspectives.worlds.World;
import com.norletra.magicballs.states.StateChooseLevel;
import com.norletra.magicballs.states.StateMainMenu;
import com.norletra.magicballs.states.StatePlay;

/**
 * What a player did is there again when the activity is made anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest
{
	@Test
	public void progressSurvivesANewActivity() throws Exception
	{
		// Levels 1 to 36 of World 1 reached (finishing levels is LevelEndTest's); the rest is made by the game.
		prefs().edit().putInt("maxLevel", 36).commit();
		GameDriver game = GameDriver.toMainMenu();
		toLevels(game);
		// Tile index 29 is level 30, as getLastLevel 30 after the restart shows.
		tapTile(game, 29);
		assertTrue(game.topState() instanceof StatePlay);
		game.back();
		game.click(AlertDialog.BUTTON_POSITIVE);
		game.run(1500);
		game.tap(240, 315);
		game.run(1500);
		// The first tap turns sound off in settings; the second is the settings' Back item.
		game.tap(240, 395);
		game.tap(240, 448);
		game.run(1500);
		assertTrue(game.topState() instanceof StateMainMenu);
		game.tap(424, 21);
		int bkg = Theme.getCurrentBkgId();
		assertEquals(bkg, prefs().getInt("currentBkgId", -1));
		// A new process would start with no background set.
		Theme.setActiveBkg((bkg + 1) % 7);

		// Theme's in-memory id now differs from the stored one, so a match after this restart
		// proves the background was read back from preferences.
		game = GameDriver.toMainMenu();
		assertFalse(SoundManager.isEnabled());
		assertEquals(bkg, Theme.getCurrentBkgId());
		World world1 = GameManager.getInstance().getCurrentWorlds().get(0);
		// With maxLevel 36, World 2 is expected unlocked and World 3 still locked.
		assertTrue(GameManager.getInstance().getCurrentWorlds().get(1).isUnlocked());
		assertFalse(GameManager.getInstance().getCurrentWorlds().get(2).isUnlocked());
		assertEquals(30, world1.getLastLevel());
		toLevels(game);
		assertTrue(game.topState() instanceof StateChooseLevel);
		// Tile 29 shows as current, tile 35 as unlocked and tile 36 as locked, matching maxLevel
		// 36 over tiles 0 to 35.
		assertShows(game, 29, R.drawable.level_current);
		assertShows(game, 35, R.drawable.level_unlocked);
		assertShows(game, 36, R.drawable.level_locked);
		// Next on the level screen reopens the last played level, 30.
		game.tap(444, 30);
		game.run(1000);
		assertEquals(30, GameManager.getInstance().getCurrentWorld().getCurrentLevelId());
	}
}
