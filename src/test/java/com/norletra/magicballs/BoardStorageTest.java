/*
 * Checks the board save file end to end. A level is started through StatePlay, its board is read
 * from GameManager by reflection, saved through BoardStorage and read back by a second
 * BoardStorage over the same context. The file on disk is then damaged in two ways, and each load
 * must fail; after clean there must be nothing to load. Every BoardStorage here uses the same
 * file, so order matters: the damaged writes replace the good save before clean runs.
 */
package com.norletra.magicballs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.norletra.core.Core;
import com.norletra.magicballs.boards.BoardStorage;
import com.norletra.magicballs.boards.FieldSprite;
import com.norletra.magicballs.boards.def.BoardNormal;
import com.norletra.magicballs.perspectives.worlds.World;
import com.norletra.magicballs.states.StatePlay;

/** The board save file, written from the board of a level in play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BoardStorageTest
{
	@Test
	public void savesLoadsCleansAndRefusesBadFiles() throws Exception
	{
		GameDriver game = GameDriver.toMainMenu();
		Core.changeState(new StatePlay(0));
		game.run(3000);
		Field f = GameManager.class.getDeclaredField("mBoard");
		f.setAccessible(true);
		BoardNormal board = (BoardNormal) f.get(GameManager.getInstance());
		World world = GameManager.getInstance().getCurrentWorld();
		// The current layout differs from the starting one, so the two tables can be told apart.
		board.getCurrentFields()[0][0].setFieldType(0);
		Context context = game.activity();
		BoardStorage storage = new BoardStorage(context);
		// Nothing has been saved yet in this fresh app, and the save assertions below start from
		// that.
		assertFalse(storage.isGameSaved());

		// A level number one past the world's last is refused, and the refused save must leave no
		// file behind.
		assertFalse(storage.save(world, board, world.getMaxLevels() + 1, 3));
		assertFalse(storage.isGameSaved());
		assertTrue(storage.save(world, board, 1, 3));
		assertTrue(storage.isGameSaved());

		// A separate instance shows that the values come from the file, not from fields kept in
		// storage.
		BoardStorage loaded = new BoardStorage(context);
		assertTrue(loaded.load());
		assertEquals(1, loaded.getLevelNumber());
		assertEquals(3, loaded.getMoves());
		assertEquals(board.getRows(), loaded.getRows());
		assertEquals(board.getCols(), loaded.getCols());
		// The starting table is compared through getFieldsTypes and the live field types through
		// getRestoredFieldsTypes, so both tables must survive the round trip.
		assertArrayEquals(board.getFields(), loaded.getFieldsTypes());
		FieldSprite[][] fields = board.getCurrentFields();
		for (int r = 0; r < board.getRows(); r++)
			for (int c = 0; c < board.getCols(); c++)
				assertEquals(fields[r][c].getFieldType(), loaded.getRestoredFieldsTypes()[r][c]);

		// The raw text is read back so it can be damaged by hand; write replaces the same file
		// name.
		String saved = new String(Files.readAllBytes(context.getFileStreamPath("lastSavedGame.dat").toPath()));
		// A row with a column too few, and a file that ends a row short.
		String fewer = saved.replaceFirst("\n(\\d+):(\\d+)(:[^\n]*\n)", "\n$1$3");
		// If the pattern matched nothing, fewer would equal saved and the failed load below would
		// prove nothing.
		assertTrue(fewer.length() < saved.length());
		write(context, fewer);
		assertFalse(new BoardStorage(context).load());
		write(context, saved.substring(0, saved.lastIndexOf('\n')));
		assertFalse(new BoardStorage(context).load());

		// clean is called on the first instance, and a new instance made afterwards must also find
		// nothing.
		storage.clean();
		assertFalse(storage.isGameSaved());
		assertFalse(new BoardStorage(context).load());
	}

	private static void write(Context context, String text) throws Exception
	{
		try (FileOutputStream out = context.openFileOutput("lastSavedGame.dat", Context.MODE_PRIVATE))
		{
			out.write(text.getBytes());
		}
	}
}
