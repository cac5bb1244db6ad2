/*
 * A sprite whose hit test is a circle of mRadius around the center of its width and height, rather
 * than its rectangle, with an optional Text drawn over it. Every coordinate setter is overridden
 * to call layout. This keeps the text centered horizontally on the sprite, shifted by mTextOffset,
 * whenever the sprite moves.
 */
package com.norletra.magicballs.misc;

import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class SpriteCircle extends Sprite {

	protected float mRadius;
	protected Text mText;
	protected Vector2d mTextOffset;
	
	public SpriteCircle(int id, float x, float y, float radius) {
		super(id, x, y);
		mRadius = radius;
		mTextOffset = new Vector2d();
	}

	@Override
	public boolean isCollisionPoint(float px, float py) {
		float centerX = mCoords.x + getWidth()/2;
		float centerY = mCoords.y + getHeight()/2;
		float distX = centerX - px;
		float distY = centerY - py;
		float radius = mRadius;

		return (radius * radius >= (distX * distX) + (distY * distY));
	}
	
	public void setRadius(float r) {
		mRadius = r;
	}
	
	public void setText(Text text, Vector2d offset) {
		mText = text;
		// The offset values are copied into mTextOffset, so later changes to the caller's vector
		// do not move the text.
		mTextOffset.x = offset.x;
		mTextOffset.y = offset.y;
		layout();
	}

	@Override
	public int onRender() {
		super.onRender();
		
		// The text is drawn after the sprite so it appears on top, and only while the sprite is
		// visible.
		if(isVisible() && mText != null) {
			mText.render();
		}
		
		return 0;
	}

	@Override
	public void setCoordsX(float x) {
		super.setCoordsX(x);
		layout();
	}

	@Override
	public void setCoordsY(float y) {
		super.setCoordsY(y);
		layout();
	}

	@Override
	public void setCoordsXY(float x, float y) {
		super.setCoordsXY(x, y);
		layout();
	}

	@Override
	public void updateCoordsXY(float dx, float dy) {
		super.updateCoordsXY(dx, dy);
		layout();
	}
	
	protected void layout() {
		if(mText != null) {
			float x = mCoords.x + (getWidth()-mText.getWidth())/2  + mTextOffset.x;
			float y = mCoords.y + mTextOffset.y;
			mText.setCoordsXY(x, y);
		}
	}
}
