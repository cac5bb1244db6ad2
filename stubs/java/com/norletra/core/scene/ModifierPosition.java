// Stand-in for the missing engine com.norletra.core: moves a node from one point to another (see ModifierInterpolator).
package com.norletra.core.scene;

public class ModifierPosition extends ModifierInterpolator
{
	private final Vector3d mFrom;
	private final Vector3d mTo;

	public ModifierPosition(AnimationType type, Vector3d from, Vector3d to, long delayMs, long durationMs)
	{
		super(type, delayMs, durationMs);
		mFrom = from;
		mTo = to;
	}

	@Override
	protected void apply(SceneNode node, float v)
	{
		node.setCoordsXY(mFrom.x + (mTo.x - mFrom.x) * v, mFrom.y + (mTo.y - mFrom.y) * v);
	}
}
