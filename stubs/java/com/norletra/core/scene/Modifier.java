// Stand-in for the missing engine com.norletra.core: something a SceneNode runs on each of its updates.
package com.norletra.core.scene;

public interface Modifier
{
	/** Called by SceneNode.addModifier. */
	int start();

	int stop();

	/** Called from the node's update(); may remove itself from the node. */
	int update(SceneNode node);
}
