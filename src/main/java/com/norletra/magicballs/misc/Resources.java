/*
 * Holds the sound ids of four effects loaded through SoundManager and maps the DEF_ constants to
 * them. loadSounds must run before getSoundId, because until then every stored id is the int
 * default 0. The play, stop, pause and resume wrappers hand an id straight to SoundManager.
 */
package com.norletra.magicballs.misc;

import com.norletra.core.SoundManager;
import com.norletra.magicballs.R;

public class Resources {

	private static Resources mInstance;

	private static int mSoundBallsBreak;
	private static int mSoundMenuUp;
	private static int mSoundLevelFinished;
	private static int mSoundLevelFailed;

	public static final int DEF_SOUND_BALLS_BREAK = 1;
	public static final int DEF_SOUND_MENU_UP = 2;
	public static final int DEF_SOUND_LEVEL_FINISHED = 3;
	public static final int DEF_SOUND_LEVEL_FAILED = 4;

	public static synchronized Resources getInstance() {
		if (mInstance == null) mInstance = new Resources();
		return mInstance;
	}

	private Resources() {}

	public static void loadSounds() {
		mSoundBallsBreak = SoundManager.loadSound(R.raw.balls_break);
		mSoundMenuUp = SoundManager.loadSound(R.raw.menu_up);
		mSoundLevelFinished = SoundManager.loadSound(R.raw.level_finished);
		mSoundLevelFailed = SoundManager.loadSound(R.raw.level_failed);
	}

	public static int playSound(int id) {
		// The second argument to SoundManager.playSound is fixed at 0 for every sound played
		// through here.
		return SoundManager.playSound(id, 0);
	}

	public static int stopSound(int id) {
		return SoundManager.stopSound(id);
	}

	public static int pauseSound(int id) {
		return SoundManager.pauseSound(id);
	}

	public static int resumeSound(int id) {
		return SoundManager.resumeSound(id);
	}

	public static int getSoundId(int sound) {
		// A constant that matches no case falls through the switch and comes back as -1.
		int id = -1;
		switch (sound) {
			case DEF_SOUND_BALLS_BREAK:
				id = mSoundBallsBreak;
				break;

			case DEF_SOUND_MENU_UP:
				id = mSoundMenuUp;
				break;

			case DEF_SOUND_LEVEL_FINISHED:
				id = mSoundLevelFinished;
				break;

			case DEF_SOUND_LEVEL_FAILED:
				id = mSoundLevelFailed;
				break;
		}
		return id;
	}
}
