// Stand-in for the missing engine com.norletra.core: told once when a timed modifier has finished.
package com.norletra.core.scene;

public interface ModifierListener
{
	void onFinish();
}
