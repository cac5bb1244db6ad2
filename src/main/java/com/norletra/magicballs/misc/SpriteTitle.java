/*
 * A sprite that rocks back and forth around its center. Its angle moves by mAngleSpeed each update
 * and turns back at mAngleMin and mAngleMax, and the sprite is drawn through a rotation matrix.
 */
package com.norletra.magicballs.misc;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class SpriteTitle extends Sprite {

	protected Matrix mMatrix;
	protected float mAngle;
	protected float mAngleMin;
	protected float mAngleMax;
	protected float mAngleSpeed;
	protected int mHalfWidth;
	protected int mHalfHeight;
	
	public SpriteTitle(int id, float x, float y, float angleMin,
			float angleMax, float speed) {
		super(id, x, y);
		mAngleMin = angleMin;
		mAngleMax = angleMax;
		mAngleSpeed = speed;
		// The half sizes are taken once, in the constructor, so the pivot does not follow later
		// size changes.
		mHalfWidth = getWidth()/2;
		mHalfHeight = getHeight()/2;
		mAngle = 0.0f;
		mMatrix = new Matrix();
	}

	@Override
	public int onUpdate() {
		mAngle += mAngleSpeed;
		
		// The speed flips only once a bound is reached, so the angle can overshoot by up to one
		// step. Because the angle starts at 0, a range that excludes 0 makes the speed flip on
		// every update.
		if(mAngle >= mAngleMax || mAngle <= mAngleMin) {
			mAngleSpeed = -mAngleSpeed;
		}
		
		return 0;
	}

	@Override
	public int onRender() {
		mMatrix.reset();
		mMatrix.setRotate(mAngle, mHalfWidth, mHalfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mTexture, mMatrix);
		
		return 0;
	}
}
