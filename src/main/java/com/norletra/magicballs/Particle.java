/*
 * A short-lived white circle that drifts at a constant velocity while fading out, and marks itself
 * finished once fully transparent.
 */
package com.norletra.magicballs;

import android.graphics.Color;

import com.norletra.core.Debug;
import com.norletra.core.scene.Circle;
import com.norletra.core.scene.Vector3d;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class Particle extends Circle {
	
	//------------------------------------------------------------------
	private final static String TAG = Particle.class.getSimpleName();
	//------------------------------------------------------------------
	private float mSpeedX;
	private float mSpeedY;
		
	//------------------------------------------------------------------
	public Particle(float x, float y, float speedX, float speedY, int type, int radius) {
		super(new Vector3d(x, y, 0), radius, Color.WHITE);
		Debug.inf(TAG, "CONSTRUCTOR");
		// At 10 alpha per update it goes 255, 245, and so on down to 5, reaching 0 on the 26th
		// update.
		mAlpha = 0xFF;
		mSpeedX = speedX;
		mSpeedY = speedY;
	}
	//------------------------------------------------------------------
	@Override
	public int onUpdate() {
		// Update alpha
		mAlpha -= 10;
		// Clamping keeps a negative alpha away from setAlpha; the position still moves on the
		// update that finishes the particle, and isGone turns true from then on.
		if(mAlpha <= 0) { mAlpha = 0; setFinish(true); }
		setAlpha(mAlpha);
		
		// Update position
		updateCoordsXY(mSpeedX, mSpeedY);
		
		return 0;
	}
	//------------------------------------------------------------------
	public boolean isGone() {
		return (mAlpha <= 0);
	}
	//------------------------------------------------------------------
	
}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
