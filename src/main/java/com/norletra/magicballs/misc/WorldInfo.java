/*
 * A circular world button that shows the world's id as a large number and, for unlocked worlds, a
 * status text through SpriteCircle's text. Both texts are built in the constructor only when a
 * status offset is given. The number keeps a fixed offset from the sprite, is re-positioned on
 * every update and on updateCoordsXY, and is drawn after the sprite and status.
 */
package com.norletra.magicballs.misc;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicballs.perspectives.worlds.World;

public class WorldInfo extends SpriteCircle {

	private World mWorld;
	private Text mNumber;
	private Vector2d mStatusOffset;
	private Vector2d mNumberOffset;
	private Typeface mTypeface;
	
	public WorldInfo(World world, int id, float x, float y, float radius, boolean complete, 
                   String status, Vector2d statusOffset, Typeface typeface) {
		super(id, x, y, radius);
		mWorld = world;
		mStatusOffset = statusOffset;
		mNumberOffset = new Vector2d();
		mTypeface = typeface;
		
		if(mStatusOffset != null) {
			initStatus(status);
		}
	}

	@Override
	public int onUpdate() {
		super.onUpdate();
		
		updateNumber();

		return 0;
	}

	@Override
	public int onRender() {
		super.onRender();
		
		renderNumber();

		return 0;
	}
	
	@Override
	public void updateCoordsXY(float dx, float dy) {
		// ScrollPanel moves its items through updateCoordsXY, so the number follows a scroll at
		// once instead of one frame later.
		super.updateCoordsXY(dx, dy);
		updateNumber();
	}
	
	private void initStatus(String status) {
		// For unlocked worlds, correction lifts the number by a quarter of its bounds height to
		// leave room for the status. Locked worlds get no status text and an unshifted number.
		float correction = 0.0f;
		
		if(mWorld.isUnlocked()) {
			int textSize = (int) Core.getScaled(30.0f);
			Text statusText = new Text(status, 0.0f, 0.0f, textSize, Color.DKGRAY);
			statusText.setTypeface(Typeface.DEFAULT_BOLD);
			statusText.setStrokeEnable(false);
			statusText.setAlpha(255);
			statusText.setShadowEnable(false);
			setText(statusText, mStatusOffset);
			correction = -0.25f;
		}

		int textSize = (int) Core.getScaled(64.0f);
		Text number = new Text(Integer.toString(mWorld.getId()), 0.0f, 0.0f, textSize, Color.BLACK);
		number.setTypeface(mTypeface);
		number.setAlpha(255);
		mNumber = number;
		Rect bounds = mNumber.getBounds();
		
		float norm = 0.0f;
		if(mWorld.isUnlocked()) {
			norm = bounds.height() * correction;
		}
		mNumberOffset.x = (getWidth() - bounds.width()) * 0.5f;
		// Example: for a sprite 200 tall and bounds 60 tall, the y offset is 70 + 60 = 130, minus
		// 15 when unlocked.
		mNumberOffset.y = ((getHeight() - bounds.height()) * 0.5f) + bounds.height() + norm;
		
		// larger tens
		if(mWorld.getId() >= 10) {
			// Example: bounds 80 wide move the number 20 to the right.
			mNumberOffset.x += bounds.width() * 0.25f;
		}

		updateNumber();
	}
	
	private void updateNumber() {
		// Without a status offset no number is ever created, so updating and rendering skip it.
		if(mNumber == null) return;
		
		mNumber.setCoordsXY(getCoordsX() + mNumberOffset.x, getCoordsY() + mNumberOffset.y);
	}
	
	private void renderNumber() {
		if(mNumber == null) return;
		
		mNumber.render();
	}
}
