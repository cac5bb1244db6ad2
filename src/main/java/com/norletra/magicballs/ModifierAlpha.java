/*
 * Fades a scene node in from transparent to opaque by raising its alpha a fixed amount per update,
 * then detaches itself and tells the node it is done. The speed stays 0 until start is called, and
 * stop sets it back to 0, freezing the fade.
 */
package com.norletra.magicballs;

import com.norletra.core.scene.Modifier;
import com.norletra.core.scene.SceneNode;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class ModifierAlpha implements Modifier {

	private int	mAlphaSpeed;
	private int	mAlphaSpeedDefault;
	
	//---------------------------------------------------------------------
	public ModifierAlpha(int speedAlpha) {
		mAlphaSpeedDefault = speedAlpha;
	}
	//---------------------------------------------------------------------
	@Override
	public int start() {
		mAlphaSpeed = mAlphaSpeedDefault;
		return 0;
	}
	//---------------------------------------------------------------------
	@Override
	public int stop() {
		mAlphaSpeed = 0;
		return 0;
	}
	//---------------------------------------------------------------------
	@Override
	public int update(SceneNode node) {
		int alpha = node.getAlpha();
		// A fully opaque node is reset to 0 so the fade starts from invisible; with speed 51 it
		// then climbs 51, 102, 153, 204 and reaches 255 on the fifth update.
		if(alpha == 255) {
			alpha = 0;
		} else {
			alpha += mAlphaSpeed;
			if(alpha >= 255) {
				alpha = 255;
				node.removeModifier(this);
				node.done();
			}
		}
		node.setAlpha(alpha);
		
		return 0;
	}
	//---------------------------------------------------------------------

}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
