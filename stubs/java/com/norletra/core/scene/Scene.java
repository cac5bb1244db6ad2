// Stand-in for the missing engine com.norletra.core: a list of nodes updated and drawn together; finished nodes are dropped.
package com.norletra.core.scene;

import java.util.ArrayList;
import java.util.Vector;

public class Scene
{
	protected Vector<SceneNode> mNodes = new Vector<SceneNode>();

	public void addNode(SceneNode node)
	{
		mNodes.add(node);
	}

	/** Updates every node, then drops those marked by setFinish(true) or done(). */
	public void update()
	{
		for (SceneNode node : new ArrayList<SceneNode>(mNodes))
		{
			node.update();
			if (node.mFinish || node.mDone) mNodes.remove(node);
		}
	}

	public void render()
	{
		for (SceneNode node : mNodes)
		{
			node.render();
		}
	}

	public void removeAll()
	{
		mNodes.clear();
	}

	public int getSize()
	{
		return mNodes.size();
	}
}
