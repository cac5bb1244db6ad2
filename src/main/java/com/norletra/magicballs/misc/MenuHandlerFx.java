/*
 * A menu handler that plays the menu sound when a press is released; presses and moves make no
 * sound.
 */
package com.norletra.magicballs.misc;

import com.norletra.core.MenuHandler;
import com.norletra.core.SoundManager;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class MenuHandlerFx implements MenuHandler {

	//---------------------------------------------------------------------
	private int	mSoundUp;
	//---------------------------------------------------------------------
	public MenuHandlerFx() {
		// The id is read once here, so Resources.loadSounds must already have run; before that the
		// stored id is 0.
		mSoundUp = Resources.getSoundId(Resources.DEF_SOUND_MENU_UP);
	}
	//---------------------------------------------------------------------
	@Override
	public void onDown() {
		
	}
	//---------------------------------------------------------------------
	@Override
	public void onMove() {
		
	}
	//---------------------------------------------------------------------
	@Override
	public void onUp() {
		// Plays through SoundManager directly, with the same second argument of 0 that
		// Resources.playSound passes.
		SoundManager.playSound(mSoundUp, 0);
	}
	//---------------------------------------------------------------------	
}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
