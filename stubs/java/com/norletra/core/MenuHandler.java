// Stand-in for the missing engine com.norletra.core: what a MenuItem does when it is pressed, dragged over and released.
package com.norletra.core;

public interface MenuHandler
{
	/** The item was pressed. */
	void onDown();

	/** The finger moved while pressing the item. */
	void onMove();

	/** The finger was lifted over the item it pressed. */
	void onUp();
}
