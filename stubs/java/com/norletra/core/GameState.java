// Stand-in for the missing engine com.norletra.core: a screen on Core's state stack; every hook does nothing by default.
package com.norletra.core;

import android.view.KeyEvent;

public class GameState
{
	public int onInit()
	{
		return 0;
	}

	public int onTerm()
	{
		return 0;
	}

	public int onPause()
	{
		return 0;
	}

	public int onResume()
	{
		return 0;
	}

	public int onUpdate()
	{
		return 0;
	}

	/** dt: ms since the last frame. */
	public int onUpdateDt(float dt)
	{
		return 0;
	}

	public int onRender()
	{
		return 0;
	}

	/** True when the touch was handled. */
	public boolean onTouchEvent(InputEvent event)
	{
		return false;
	}

	/** True when the key was handled; false leaves it to the activity. */
	public boolean onKeyDown(InputEvent event)
	{
		return false;
	}

	public boolean onKeyUp(InputEvent event)
	{
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	public int changeState(GameState state)
	{
		return Core.changeState(state);
	}

	public int pushState(GameState state)
	{
		return Core.pushState(state);
	}

	public int popState()
	{
		return Core.popState();
	}
}
