// Stand-in for the missing engine com.norletra.core: a plain 2D point or offset.
package com.norletra.core.scene;

public class Vector2d
{
	public float x;
	public float y;

	public Vector2d()
	{
	}

	public Vector2d(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
