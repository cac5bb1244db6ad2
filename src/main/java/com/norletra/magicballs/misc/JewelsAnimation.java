/*
 * A scene of floating jewels: the constructor only stores the count and the area size, and
 * generate adds that many Jewel nodes, each placed at random in the area.
 */
package com.norletra.magicballs.misc;

import com.norletra.core.scene.Scene;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class JewelsAnimation extends Scene {

	//---------------------------------------------------------------------
	private int	mCount;
	private int	mWidth;
	private int	mHeight;
	//---------------------------------------------------------------------
	public JewelsAnimation(int count, int width, int height) {
		mCount = count;
		mWidth = width;
		mHeight = height;
	}
	//---------------------------------------------------------------------
	public void generate() {
		// The scene stays empty until this runs, and each call adds another full batch on top of
		// any jewels already there.
		for(int i=0; i<mCount; i++) {
			addNode(new Jewel(mWidth, mHeight));
		}
	}
	//---------------------------------------------------------------------
}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
