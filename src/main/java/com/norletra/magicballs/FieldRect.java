/*
 * A board cell drawn as a filled rectangle whose color follows its field type. Type and status are
 * plain stored values; only the type is read back, in onRender, which sets the inherited mColor
 * from it before the Rectangle base class draws.
 */
package com.norletra.magicballs;

import android.graphics.Color;
import android.graphics.Rect;

import com.norletra.core.scene.Rectangle;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class FieldRect extends Rectangle {

	//---------------------------------------------------------------------
	private int	mFieldType = 0;
	/**
	 * Kept only for callers through getStatus and setStatus; nothing here draws or checks it.
	 */
	private int mStatus = 0;
	//---------------------------------------------------------------------
	public FieldRect(Rect rect, int color) {
		super(rect, color);
	}
	//---------------------------------------------------------------------
	public int getFieldType() {
		return mFieldType;
	}
	//---------------------------------------------------------------------
	public void setFieldType(int type) {
		mFieldType = type;
	}
	//---------------------------------------------------------------------
	public int getStatus() {
		return mStatus;
	}
	//---------------------------------------------------------------------
	public void setStatus(int status) {
		mStatus = status;
	}
	//---------------------------------------------------------------------
	@Override
	public int onRender() {
		// The color is recomputed on every render, so a setFieldType call shows on the next frame
		// and the constructor's color is replaced the first time this runs. Types 0 to 6 each get
		// their own opaque color; any other value, such as 7 or -1, gets the default one.
		switch(mFieldType) {
			case 0:
				mColor = Color.argb(0xFF, 0x32, 0x32, 0x32);
				break;
			case 1:
				mColor = Color.argb(0xFF, 0xFF, 0x00, 0x00);
				break;
			case 2:
				mColor = Color.argb(0xFF, 0x00, 0xFF, 0x00);
				break;
			case 3:
				mColor = Color.argb(0xFF, 0x00, 0x00, 0xFF);
				break;
			case 4:
				mColor = Color.argb(0xFF, 0xFF, 0x00, 0xFF);
				break;
			case 5:
				mColor = Color.argb(0xFF, 0x00, 0xFF, 0xFF);
				break;
			case 6:
				mColor = Color.argb(0xFF, 0xFF, 0xFF, 0x00);
				break;
			default:
				mColor = Color.argb(0xFF, 0x9B, 0x9B, 0x9B);
		}
		return super.onRender();
	}
	//---------------------------------------------------------------------
}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
