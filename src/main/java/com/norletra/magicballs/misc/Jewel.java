/*
 * A decorative icon that rises through a width-by-height area while spinning and fading as it
 * nears the top, then respawns below the bottom edge with fresh random settings. generate picks
 * icon, size, position, speeds and peak alpha; onUpdate moves, spins and fades it and calls
 * generate again once it has faded out or left the top; onRender draws the rotated texture at the
 * current alpha.
 */
package com.norletra.magicballs.misc;

import android.graphics.Matrix;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.magicballs.boards.BoardSkin;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class Jewel extends SceneNode {

	//---------------------------------------------------------------------
	private final static float DEF_MIN_SPEEDY = 0.5f;
	private final static float DEF_MAX_SPEEDY = 1.0f;
	
	private final static float DEF_MIN_ANGLE = 0.5f;
	private final static float DEF_MAX_ANGLE = 2.5f;
	
	private final static int DEF_ICON_SIZE_MIN = 20;
	private final static int DEF_ICON_SIZE_MAX = 40;
	//---------------------------------------------------------------------
	private Texture mTex;
	private int	mWidth;
	private int	mHeight;
	
	private int	mHalfWidth;
	private int	mHalfHeight;
	
	private float mSpeedY;
	private float mAngle;
	private float mSpeedAngle;
	//---------------------------------------------------------------------
	private int	mAlphaInit;
	private Matrix	mMatrix;
	//---------------------------------------------------------------------
	public Jewel(int width, int height) {
		mWidth = width;
		mHeight = height;
		mMatrix = new Matrix();
		// The first generation spreads jewels over the whole height so a new batch does not all
		// rise from the bottom together.
		generate(true);
	}
	//---------------------------------------------------------------------
	@Override
	public int onUpdate() {
		mAngle += mSpeedAngle;
		mCoords.y -= mSpeedY;
		
		if(mCoords.y < -mTex.getHeight()) {
			generate(false);
		}
		if(mCoords.y >= mHeight) {
			mAlpha = mAlphaInit;
		} else {
			// Alpha scales with the height above the top: at half the area height it is half of
			// mAlphaInit. Near the top the cast truncates to 0 and triggers a respawn; with
			// mHeight 800 and mAlphaInit 100 that happens once y is below 8.
			mAlpha = (int)(mAlphaInit * (mCoords.y / mHeight));
		}
		if(mAlpha == 0) generate(false);
		return 0;
	}
	//---------------------------------------------------------------------
	@Override
	public int onRender() {		
		mMatrix.reset();
		// Rotation is about the icon's centre and the translation follows it, so mCoords is the
		// top-left of the unrotated icon.
		mMatrix.setRotate(mAngle, mHalfWidth, mHalfHeight);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		
		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mTex, mMatrix);
		return 0;
	}
	//---------------------------------------------------------------------
	private void generate(boolean first) {
		
		// Choose texture
		Texture icon = BoardSkin.getInstance().getFieldIcon(Core.getRandom().nextInt(6) + 1);
		int newSize = Core.getRandom().nextInt(DEF_ICON_SIZE_MAX - DEF_ICON_SIZE_MIN) + DEF_ICON_SIZE_MIN;
		newSize = (int) (newSize * Core.getScale());
		mTex = icon.scaleToTexture(newSize, newSize);
		
		mHalfWidth = mTex.getWidth() / 2;
		mHalfHeight = mTex.getHeight() / 2;
		
		mCoords.x = Core.getRandom().nextInt(mWidth - mTex.getWidth());
		if(first) {
			mCoords.y = Core.getRandom().nextInt(mHeight);
		} else {
			// Respawned jewels start one icon height below the bottom, so they enter from off
			// screen at full alpha.
			mCoords.y = mHeight + mTex.getHeight();
		}
		
		// Rise speed is 0.5 to 1.5 per update and spin 0.5 to 3 degrees per update, in a random
		// direction.
		mSpeedY = (Core.getRandom().nextFloat() * DEF_MAX_SPEEDY) + DEF_MIN_SPEEDY;
		mSpeedAngle = (Core.getRandom().nextFloat() * DEF_MAX_ANGLE) + DEF_MIN_ANGLE;
		if(Core.getRandom().nextBoolean()) mSpeedAngle = -mSpeedAngle;
		
		// nextInt(155) gives 100 to 254; anything above 200 is raised to fully opaque, so peak
		// alpha is either 100 to 200 or 255.
		mAlphaInit = Core.getRandom().nextInt(155) + 100;
		if(mAlphaInit > 200) mAlphaInit = 255;
		mAngle = 0;
		mAlpha = mAlphaInit;
	}
	//---------------------------------------------------------------------
}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
