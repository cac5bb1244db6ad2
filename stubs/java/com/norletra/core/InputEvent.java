// Stand-in for the missing engine com.norletra.core: a touch (3 down, 4 move, 5 up) or key (1 down, 2 up) handed to the top state.
package com.norletra.core;

public class InputEvent
{
	private final int mAction;
	private final float mX;
	private final float mY;
	private final int mKeyCode;

	public InputEvent(int action, float x, float y, int keyCode)
	{
		mAction = action;
		mX = x;
		mY = y;
		mKeyCode = keyCode;
	}

	public int getAction()
	{
		return mAction;
	}

	public float getX()
	{
		return mX;
	}

	public float getY()
	{
		return mY;
	}

	/** An Android KeyEvent code (4 is BACK); 0 for touches. */
	public int getKeyCode()
	{
		return mKeyCode;
	}
}
