package com.norletra.magicballs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import com.norletra.core.Core;
import com.norletra.core.GameState;

/**
 * Starts MainActivity under Robolectric and drives it: time, taps, Back, screen snapshots.
 */
public class GameDriver
{
	private static final int STEP_MS = 33;

	private final MainActivity mActivity;

	/** Starts the game as a new process would: the game's singletons are dropped first, the preferences stay. */
	public GameDriver()
	{
		for (Class<?> c : new Class<?>[] { GameManager.class, GameConfig.class, com.norletra.magicballs.boards.BoardSkin.class })
		{
			try
			{
				Field f = c.getDeclaredField("mInstance");
				f.setAccessible(true);
				f.set(null, null);
			}
			catch (ReflectiveOperationException e)
			{
				throw new AssertionError(e);
			}
		}
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the game and runs it past the loading splash into the main menu. */
	public static GameDriver toMainMenu()
	{
		GameDriver game = new GameDriver();
		game.run(6000);
		return game;
	}

	public MainActivity activity()
	{
		return mActivity;
	}

	public View view()
	{
		return mActivity.findViewById(R.id.id_norletra_view);
	}

	/** Advances the main looper by ms milliseconds in frame-sized steps. */
	public void run(long ms)
	{
		for (long t = 0; t < ms; t += STEP_MS)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MS, ms - t)));
		}
	}

	public void tap(float x, float y)
	{
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		run(100);
		touch(down, MotionEvent.ACTION_UP, x, y);
		run(STEP_MS);
	}

	/** Puts a finger down at x,y, moves it to y + each dy in turn, then lifts it there. */
	public void drag(float x, float y, float... dys)
	{
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		run(STEP_MS);
		for (float dy : dys)
		{
			touch(down, MotionEvent.ACTION_MOVE, x, y + dy);
			run(STEP_MS);
		}
		touch(down, MotionEvent.ACTION_UP, x, y + dys[dys.length - 1]);
		run(STEP_MS);
	}

	private void touch(long down, int action, float x, float y)
	{
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	public void back()
	{
		key(KeyEvent.KEYCODE_BACK);
	}

	/** Holds Back down until the system repeats the key-down, then releases it. */
	public void holdBack()
	{
		View decor = mActivity.getWindow().getDecorView();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		decor.dispatchKeyEvent(down);
		decor.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, SystemClock.uptimeMillis(), 1));
		run(STEP_MS);
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(500);
	}

	/** Presses and releases a key through the window, as the system delivers it. */
	public void key(int keyCode)
	{
		View decor = mActivity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(STEP_MS);
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(500);
	}

	/** Clicks a button (AlertDialog.BUTTON_POSITIVE, ...) of the showing dialog. */
	public void click(int button)
	{
		dialog().getButton(button).performClick();
		run(500);
	}

	/** Clicks an item of the showing list dialog. */
	public void clickItem(int index)
	{
		shadowOf(dialog()).clickOnItem(index);
		run(500);
	}

	/** The last activity intent started from the game, or null. */
	public Intent startedIntent()
	{
		return shadowOf(mActivity).getNextStartedActivity();
	}

	public GameState topState()
	{
		return Core.getTopState();
	}

	/** The latest AlertDialog if it is showing, else null. */
	public AlertDialog dialog()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return (d != null && d.isShowing()) ? d : null;
	}

	/** Draws the CoreView into a bitmap and writes it as a PNG. */
	public void snapshot(File file) throws IOException
	{
		View v = view();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
