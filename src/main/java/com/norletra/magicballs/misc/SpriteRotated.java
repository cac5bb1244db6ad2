/*
 * A sprite that turns around its own center by mSpeedAngle degrees each update and draws its
 * texture through a rotation matrix translated to its coordinates.
 */
package com.norletra.magicballs.misc;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class SpriteRotated extends Sprite {
	
	private float mAngle;
	private float mSpeedAngle;
	private Matrix mMatrix;
	
	public SpriteRotated(float speedAngle) {
		super(0.0f, 0.0f);
		mSpeedAngle = speedAngle;
		mMatrix = new Matrix();
	}

	@Override
	public int onUpdate() {
		mAngle += mSpeedAngle;
		
		// After passing 360 the angle snaps to 0 and any excess is dropped. A negative speed is
		// never brought back into range.
		if(mAngle > 360.0f) {
			mAngle = 0.0f;
		}
		
		return 0;
	}
	
	@Override
	public int onRender() {
		mMatrix.reset();
		mMatrix.setRotate(mAngle, getWidth()/2, getHeight()/2);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(getTexture(), mMatrix);
		
		return 0;
	}
	
	public float getSpeedAngle() {
		return mSpeedAngle;
	}

}
