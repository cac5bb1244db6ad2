/*
 * Holds the sound effects as static ids: loadSounds registers four raw sound resources with
 * SoundManager and keeps the ids it returns, and getSoundId maps a DEF_SOUND key to one of those
 * ids. playSound, stopSound, pauseSound and resumeSound pass an id straight to SoundManager, so
 * callers translate first, e.g. playSound(getSoundId(DEF_SOUND_BALLS_BREAK)). All state is static;
 * the instance from getInstance holds none of its own.
 */
package com.norletra.magicballs;

import com.norletra.core.SoundManager;

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
public class Resources {

	//---------------------------------------------------------------------
	private static Resources mInstance = null;
	//---------------------------------------------------------------------
	private static int mSoundBallsBreak;
	private static int mSoundMenuUp;
	private static int mSoundLevelFinished;
	private static int mSoundLevelFailed;
	//---------------------------------------------------------------------
	public static final int DEF_SOUND_BALLS_BREAK = 1;
	public static final int DEF_SOUND_MENU_UP = 2;
	public static final int DEF_SOUND_LEVEL_FINISHED = 3;
	public static final int DEF_SOUND_LEVEL_FAILED = 4;
	//---------------------------------------------------------------------
    public static synchronized Resources getInstance() {
        // Creates the single instance on first request; synchronized so two threads cannot create
        // two.
        if(mInstance == null) {
        	mInstance = new Resources();
        }
        return mInstance;
    }
	//---------------------------------------------------------------------
    private Resources() {
    }
    //---------------------------------------------------------------------
    public static void loadSounds() {
    	mSoundBallsBreak = SoundManager.loadSound(R.raw.balls_break);
    	mSoundMenuUp = SoundManager.loadSound(R.raw.menu_up);
    	mSoundLevelFinished = SoundManager.loadSound(R.raw.level_finished);
    	mSoundLevelFailed = SoundManager.loadSound(R.raw.level_failed);
    }
    //---------------------------------------------------------------------
    public static int playSound(int id) {
    	return SoundManager.playSound(id, 0);
    }
    //---------------------------------------------------------------------
    public static int stopSound(int id) {
    	return SoundManager.stopSound(id);
    }
    //---------------------------------------------------------------------
    public static int pauseSound(int id) {
    	return SoundManager.pauseSound(id);
    }
    //---------------------------------------------------------------------
    public static int resumeSound(int id) {
    	return SoundManager.resumeSound(id);
    }
    //---------------------------------------------------------------------
    public static int getSoundId(int sound) {
    	// An unknown key falls through the switch and returns -1; a known key before loadSounds
    	// returns 0.
    	int res = -1;
    	switch(sound) {
    	case DEF_SOUND_BALLS_BREAK:
    		res = mSoundBallsBreak;
    		break;
    	case DEF_SOUND_MENU_UP:
    		res = mSoundMenuUp;
    		break;
    	case DEF_SOUND_LEVEL_FINISHED:
    		res = mSoundLevelFinished;
    		break;
    	case DEF_SOUND_LEVEL_FAILED:
    		res = mSoundLevelFailed;
    		break;
    	}
    	return res;
    }
    //---------------------------------------------------------------------
}
//*****************************************************************************
//*****************************************************************************
//*****************************************************************************
