// Stand-in for the missing engine com.norletra.core: a 3D point; the scene uses x and y only.
package com.norletra.core.scene;

public class Vector3d
{
	public float x;
	public float y;
	public float z;

	public Vector3d(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
