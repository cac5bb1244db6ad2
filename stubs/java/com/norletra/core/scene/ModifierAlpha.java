// Stand-in for the missing engine com.norletra.core: fades a node's alpha from one value to another (see ModifierInterpolator).
package com.norletra.core.scene;

public class ModifierAlpha extends ModifierInterpolator
{
	private final int mFrom;
	private final int mTo;

	public ModifierAlpha(AnimationType type, int fromAlpha, int toAlpha, long delayMs, long durationMs)
	{
		super(type, delayMs, durationMs);
		mFrom = fromAlpha;
		mTo = toAlpha;
	}

	@Override
	protected void apply(SceneNode node, float v)
	{
		node.setAlpha(Math.round(mFrom + (mTo - mFrom) * v));
	}
}
