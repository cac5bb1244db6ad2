/*
 * Holds the game's shared constants (market, world, skin, star and message codes, animation
 * timings and store links) and a single lazily created instance whose methods read and write
 * settings and progress in one private SharedPreferences file. Each accessor opens that file
 * through Core.getContext(), which must be a MainActivity for the cast to succeed. Each setter
 * writes with commit(), so the matching getter sees the new value on its next call. Per-level and
 * per-world data sit under keys built by appending an index to a prefix. The store-link getters
 * branch on getMarketType(), and getMenuItem builds styled menu entries from a cached typeface and
 * a stroke width scaled by Core.getScale().
 */
package com.norletra.magicballs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Text;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.perspectives.worlds.World;

public class GameConfig
{
	/**
	 * Market codes compared against getMarketType() in the URL getters below; the codes are
	 * distinct so each switch case matches one market.
	 */
	public static final int DEF_MARKET_GOOGLEPLAY = 1;
	public static final int DEF_MARKET_SLIDEME = 2;
	public static final int DEF_MARKET_SAMSUNGAPPS = 3;
	
	/**
	 * World identifiers counted from 1; DEF_WORLD_1 also serves as the default returned by
	 * getCurrentPerspective().
	 */
	public static final int DEF_WORLD_1 = 1;
	public static final int DEF_WORLD_2 = 2;
	public static final int DEF_WORLD_3 = 3;
	public static final int DEF_WORLD_4 = 4;
	public static final int DEF_WORLD_5 = 5;
	public static final int DEF_WORLD_6 = 6;
	
	public static final int DEF_SKIN_1 = 1;
	public static final int DEF_SKIN_2 = 2;
	public static final int DEF_SKIN_3 = 3;
	public static final int DEF_SKIN_4 = 4;
	public static final int DEF_SKIN_5 = 5;
	public static final int DEF_SKIN_6 = 6;
	
	/**
	 * Star ratings per level; DEF_STAR_NONE (0) is the value read back for a level with no stored
	 * rating, so it adds nothing to getTotalStars.
	 */
	public static final int DEF_STAR_NONE = 0;
	public static final int DEF_STAR_1 = 1;
	public static final int DEF_STAR_2 = 2;
	public static final int DEF_STAR_3 = 3;
	
	// animations
	public static final int DEF_ANIM_MENU_DELAY = 100;
	public static final int DEF_ANIM_START_OFFSET = 100;
	public static final int DEF_ANIM_DURATION = 550;
	public static final int DEF_ANIM_IN_ALPHA_DURATION = 750;
	public static final int DEF_ANIM_OUT_ALPHA_DURATION = 250;
	
	/**
	 * Typed long while its min and max bounds are int, so code mixing them widens the bounds to
	 * long.
	 */
	public static final long DEF_FIELDS_DELAY = 50;
	public static final int DEF_FIELDS_DELAY_MIN = 30;
	public static final int DEF_FIELDS_DELAY_MAX = 60;
	
	// Menu
	public static final int DEF_MENU_ALPHA = 150;
	
	// Msg
	public static final int DEF_MSG_MAIN_MENU_LOADED = 104;
	
	/**
	 * Message codes are plain ints grouped by hundreds; any new code must differ from every
	 * existing one, since nothing here checks for duplicates.
	 */
	public static final int DEF_MSG_DLG_MENU_CONTEXT = 103;
	public static final int DEF_MSG_DLG_HELP = 105;
	public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_APP = 126;
	public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_GAME = 127;
	public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP = 128;
	public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME = 129;
	public static final int DEF_MSG_DLG_PLAY_SAVED_GAME = 133;
	public static final int DEF_MSG_DLG_PLAY_NORMAL_GAME = 134;
	public static final int DEF_MSG_DLG_SHOW_LOAD_SAVED_GAME = 135;
	public static final int DEF_MSG_DLG_SHOW_WORLD_LOCKED = 136;
	public static final int DEF_MSG_DLG_SHOW_CONSENT = 226;
	

	
	public static final int DEF_MSG_GAME_LEVEL_FINISHED = 203;
	public static final int DEF_MSG_GAME_LEVEL_FAILED = 204;
	public static final int DEF_MSG_GAME_LEVEL_NEXT = 205;
	public static final int DEF_MSG_GAME_MAIN_MENU = 206;
	public static final int DEF_MSG_GAME_LEVEL_STARTED = 207;
	

	public static final int DEF_MSG_SOUND_ON = 306;
	public static final int DEF_MSG_SOUND_OFF = 307;

	public static final int DEF_MSG_BLINDMODE_ON = 304;
	public static final int DEF_MSG_BLINDMODE_OFF = 305;

	public static final int DEF_MSG_MUSIC_ON = 308;
	public static final int DEF_MSG_MUSIC_OFF = 309;
	
	public static final String DEF_MOPUB_PUBLISHER_ID_TABLET = "YOUR_MOPUB_PUBLISHER_ID_TABLET";
	public static final String DEF_MOPUB_PUBLISHER_ID_PHONE = "YOUR_MOPUB_PUBLISHER_ID_PHONE";


	/**
	 * Startup, loading and ad message codes continue the same 2xx range as the game and dialog
	 * codes above.
	 */
	public static final int DEF_MSG_RUN_SPLASH_CONSENT = 223;
	public static final int DEF_MSG_RUN_SPLASH_LOADING = 224;
	public static final int DEF_MSG_RUN_START = 225;
	public static final int DEF_MSG_LOADING_START = 227;
	public static final int DEF_MSG_LOADING_END = 228;
	public static final int DEF_MSG_INIT_SURFACE = 229;
	public static final int DEF_MSG_INIT_ADS = 230;
	
	public static final int DEF_MSG_LOAD_ADS_FULL = 231;
	public static final int DEF_MSG_LOAD_ADS_BANNER = 232;
	public static final int DEF_MSG_SHOW_BANNER_AD = 233;
	public static final int DEF_MSG_HIDE_BANNER_AD = 234;
	
    /**
     * Name of the one preferences file that every getter and setter in this class reads and
     * writes.
     */
    private static final String PREFS_NAME = "MAGICBALLS_PREFS";
	private static final String DEF_SET_SOUND_ENABLED = "soundEnabled";
	private static final String DEF_SET_MUSIC_ENABLED = "musicEnabled";
	private static final String DEF_SET_CURRENT_BKG_ID = "currentBkgId";
	
	/**
	 * Kept exactly as written; any code that consumes it depends on this exact character sequence.
	 */
	public static final String APPID = "4@>]<2DFC@:5]>28:432==D";
	
	// market
	public static final String DEF_MARKET_NAME_GOOGLEPLAY = "https://play.google.com/store/apps/details?id=com.norletra.magicballs";
	public static final String DEF_MARKET_NAME_SLIDEME = "http://slideme.org/application/magic-balls";
	public static final String DEF_MARKET_NAME_SAMSUNGAPPS = "http://apps.samsung.com/venus/topApps/topAppsDetail.as?productId=";

	public static final String DEF_MARKET_RATING_GOOGLEPLAY = "market://details?id=com.norletra.magicballs";
	public static final String DEF_MARKET_RATING_SLIDEME = "sam://details?id=com.norletra.magicballs";
	public static final String DEF_MARKET_PROMO_SLIDEME = "sam://details?id=pl.kds.ballsbreakerhd";
	public static final String DEF_MARKET_PROMO_SAMSUNGAPPS = "samsungapps://ProductDetail/pl.kds.ballsbreakerhd";
	public static final String DEF_MARKET_PROMO_GOOGLEPLAY = "market://details?id=pl.kds.ballsbreakerhd";
	public static final String DEF_MARKET_RATING_SAMSUNGAPPS = "samsungapps://ProductDetail/com.norletra.magicballs";
	
	// lastSavedGame filename
	public static final String DEF_LASTSAVED_GAME_FILENAME = "lastSavedGame.dat";
	
	private static final String DEF_SET_BLIND_MODE_ENABLED = "blindModeEnabled";
	
	/**
	 * The world prefixes get an index appended, so "finishedWorld_" with world 3 gives the key
	 * "finishedWorld_3"; "currentPerspective_" is used as it is.
	 */
	private static final String DEF_SET_CURRENT_PERSPECTIVE = "currentPerspective_";
	private static final String DEF_SET_CURRENT_WORLD = "currentWorld_";
	private static final String DEF_SET_FINISHED_WORLD = "finishedWorld_";
	
	
	private static final String TAG 		= "GameConfig";
    /**
     * Created on the first getInstance() call and reused afterwards; the class holds no other
     * state besides the cached typeface.
     */
    private static GameConfig mInstance = null;  
    
    // menu typeface instance
    private Typeface mTypeface = null; 	
	
	private GameConfig()
	{
	}
	
	/**
	 * Creates the instance on first use with no locking, so it expects calls from one thread or an
	 * already created instance.
	 */
	public static GameConfig getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new GameConfig();
		}
		return mInstance;
	}
	
	/**
	 * Returns the stored moves count for one level, or -1 when none was saved, letting callers
	 * tell an unplayed level from any real count.
	 */
	public int getMovesRecord(String keyPattern, int levelIdx)
	{
		int score = 0;
		
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		// The key is the prefix followed by the decimal index, so prefix "m" with level 12 reads
		// key "m12".
		score = settings.getInt(keyPattern + (Integer.toString(levelIdx)), -1);
		
		return score;
	}
	
	/**
	 * Overwrites the stored count without comparing it to the previous one; any "best so far"
	 * check has to happen in the caller.
	 */
	public void setMovesRecord(String keyPattern, int levelIdx, int moves)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt((keyPattern + (Integer.toString(levelIdx))), moves);
		editor.commit();
	}	
	
	public void setLastLevel(String key, int value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * Defaults to 1 when the key was never written, so a fresh install starts at the first level.
	 */
	public int getLastLevel(String key)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, 1);
	}	
	
	public void setMaxLevel(String key, int value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
		
	/**
	 * Defaults to 0 when unset, one below the first level index used by getLastLevel.
	 */
	public int getMaxLevel(String key)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, 0);
	}
	
	/**
	 * Sound and music both default to on until a setter stores false.
	 */
	public boolean isSoundEnabled()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_SOUND_ENABLED, true);
	}
	
	public void setSoundEnabled(boolean value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_SOUND_ENABLED, value);
		editor.commit();
	}
	
	public boolean isMusicEnabled()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_MUSIC_ENABLED, true);
	}
	
	public void setMusicEnabled(boolean value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_MUSIC_ENABLED, value);
		editor.commit();
	}
	
	/**
	 * Unlike sound and music, this flag defaults to off.
	 */
	public boolean isBlindModeEnabled()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_BLIND_MODE_ENABLED, false);
	}
	
	public void setBlindModeEnabled(boolean value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_BLIND_MODE_ENABLED, value);
		editor.commit();
	}		
	
	/**
	 * Uses the same prefix-plus-index key form as getStarsCount and getTotalStars, so all three
	 * must be given the same prefix to agree.
	 */
	public void setStarsCount(String keyPattern, int levelIdx, int starsCount)
	{		
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(keyPattern + (Integer.toString(levelIdx)), starsCount);
		editor.commit();
	}
	
	public int getStarsCount(String keyPattern, int levelIdx)
	{
		int value = DEF_STAR_NONE;
		
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		value = settings.getInt(keyPattern + (Integer.toString(levelIdx)), DEF_STAR_NONE);
				
		return value;
	}
	
	/**
	 * Sums stored stars over levels 1 to worldMaxLevels inclusive; unrated levels count 0, and a
	 * worldMaxLevels of 0 or less skips the loop and returns 0.
	 */
	public int getTotalStars(int worldMaxLevels, String keyPattern)
	{
		int totalStars = 0;
		
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		// Example: worldMaxLevels 3 with levels rated 3, 1 and unrated gives 3 + 1 + 0 = 4.
		for (int levelIdx = 1; levelIdx <= worldMaxLevels; levelIdx++) 
		{
			totalStars += settings.getInt(keyPattern + (Integer.toString(levelIdx)), DEF_STAR_NONE);
		}
		
		return totalStars;
	}
	
	/**
	 * Stored under the fixed key with no index appended, and returns DEF_WORLD_1 (1) when nothing
	 * was saved.
	 */
	public int getCurrentPerspective()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt((DEF_SET_CURRENT_PERSPECTIVE), DEF_WORLD_1);
	}
	
	public void setCurrentPerspective(int value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DEF_SET_CURRENT_PERSPECTIVE, value);
		editor.commit();
	}
	
	/**
	 * Each perspective keeps its own world, e.g. perspective 2 reads key "currentWorld_2",
	 * defaulting to 1.
	 */
	public int getCurrentPerspectiveWorld(int perspectiveIdx)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(DEF_SET_CURRENT_WORLD + Integer.toString(perspectiveIdx), 1);
	}
	
	

	public void setCurrentPerspectiveWorld(int perspectiveIdx, int currentWorldIdx)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DEF_SET_CURRENT_WORLD + Integer.toString(perspectiveIdx), currentWorldIdx);
		editor.commit();		
	}
	
	/**
	 * Finished flags are per world index and read back as false until set.
	 */
	public void setFinishedWorld(int worldIdx, boolean finished)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_FINISHED_WORLD + Integer.toString(worldIdx), finished);
		editor.commit();
	}
	
	public boolean isFinishedWorld(int worldIdx)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);		
		return settings.getBoolean(DEF_SET_FINISHED_WORLD + Integer.toString(worldIdx), false);
	}	
	
	/**
	 * Turns the world's numeric status into its decimal text, e.g. a status of 2 becomes "2".
	 */
	public String getWorldStatusString(World world)
	{
		return Integer.toString(world.getStatus());
	}
	
	public void setCurrentBkgId(int currentBkgId)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DEF_SET_CURRENT_BKG_ID, currentBkgId);
		editor.commit();
	}
	
	/**
	 * The local default matches the DEF_MARKET_GOOGLEPLAY link and is kept for any market code the
	 * switch does not list.
	 */
	public String getMarketUrl()
	{
		String url = "https://play.google.com/store/apps/details?id=com.norletra.magicballs";
		
		// getMarketType() returns DEF_MARKET_GOOGLEPLAY as written, so this switch always takes
		// the first case.
		switch (getMarketType()) 
		{
		case GameConfig.DEF_MARKET_GOOGLEPLAY:
			url = GameConfig.DEF_MARKET_NAME_GOOGLEPLAY;
			break;
		case GameConfig.DEF_MARKET_SLIDEME:
			url = GameConfig.DEF_MARKET_NAME_SLIDEME;
			break;
		case GameConfig.DEF_MARKET_SAMSUNGAPPS:
			url = GameConfig.DEF_MARKET_NAME_SAMSUNGAPPS;
			break;	
			
		default:						
			break;
		}
		
		return url;
	}
	
	/**
	 * Same selection pattern as getMarketUrl, but these links address the store's rating page
	 * rather than the game's listing.
	 */
	public String getRatingUrl()
	{
		String url = "market://details?id=com.norletra.magicballs";

		switch (getMarketType()) 
		{
		case GameConfig.DEF_MARKET_GOOGLEPLAY:
			url = GameConfig.DEF_MARKET_RATING_GOOGLEPLAY;
			break;
		case GameConfig.DEF_MARKET_SLIDEME:
			url = GameConfig.DEF_MARKET_RATING_SLIDEME;
			break;
		case GameConfig.DEF_MARKET_SAMSUNGAPPS:
			url = GameConfig.DEF_MARKET_RATING_SAMSUNGAPPS;
			break;	
			
		default:						
			break;
		}
				
		return url;
	}	
	
	/**
	 * Every branch assigns the same text as the default, so the result does not depend on the
	 * market.
	 */
	public String getRatingMessage()
	{
		String message = "Enjoying the game? How about rating? :)";
	
		switch (getMarketType()) 
		{
		case GameConfig.DEF_MARKET_GOOGLEPLAY:
			message = "Enjoying the game? How about rating? :)";
			break;
		case GameConfig.DEF_MARKET_SLIDEME:
			message = "Enjoying the game? How about rating? :)";
			break;
		case GameConfig.DEF_MARKET_SAMSUNGAPPS:
			message = "Enjoying the game? How about rating? :)";
			break;	
			
		default:						
			break;
		}
		
		return message;
	}
	
	/**
	 * Picks the link to another app's page for the current market, defaulting to the
	 * DEF_MARKET_PROMO_GOOGLEPLAY value.
	 */
	public String getPromoUrl()
	{
		String url = "market://details?id=pl.kds.ballsbreakerhd";
		
		switch (getMarketType()) 
		{
		case GameConfig.DEF_MARKET_GOOGLEPLAY:
			url = GameConfig.DEF_MARKET_PROMO_GOOGLEPLAY;
			break;
		case GameConfig.DEF_MARKET_SLIDEME:
			url = GameConfig.DEF_MARKET_PROMO_SLIDEME;
			break;
		case GameConfig.DEF_MARKET_SAMSUNGAPPS:
			url = GameConfig.DEF_MARKET_PROMO_SAMSUNGAPPS;
			break;	
			
		default:						
			break;
		}
		
		return url;
	}	
	
	/**
	 * Screens 320 pixels wide or narrower count as small; getMenuItem turns off text stroke for
	 * them.
	 */
	public boolean isScreenSmall()
	{
		return (Renderer.getWidth() <= 320);
	}
	
	/**
	 * Returns a fixed code; changing this one value redirects every market-dependent getter above.
	 */
	public int getMarketType()
	{
		int marketType = GameConfig.DEF_MARKET_GOOGLEPLAY;
		
		return marketType;
	}		
	
	/**
	 * Generic accessors for callers that manage their own keys; they share the file with the named
	 * settings, so a key must not clash with those.
	 */
	public void setPrefBoolean(String key, boolean value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();		
	}
	
	public boolean getPrefBoolean(String key, boolean defValue)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defValue);
	}
	
	public void setPrefInt(String key, int value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();	
	}
	
	public int getPrefInt(String key, int defValue)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, defValue);
	}
	
	public void setPrefLong(String key, long value)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public long getPrefLong(String key, long defValue)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, defValue);
	}		
	
	/**
	 * Fixed at 1 as written.
	 */
	public int getMaxBkg()
	{
		int maxBkg = 1;
		
		return maxBkg;
	}	
	
	/**
	 * Reads true until hideCookiesInfo() stores false, so the notice shows on every run until
	 * dismissed once.
	 */
	public boolean isCookiesInfo()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("cookiesInfo_", true);
	}
	
	public void hideCookiesInfo()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("cookiesInfo_", false);
		editor.commit();
	}	
		
	/**
	 * Falls back to Theme.getDefaultBkgId() when no background id was saved.
	 */
	public int getCurrentBkgId()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(DEF_SET_CURRENT_BKG_ID, Theme.getDefaultBkgId());
	}
	
	/**
	 * Builds a menu entry whose normal label is white and whose second and third states both use
	 * one yellow label object.
	 */
	public MenuItem getMenuItem(String title, MenuHandler menuHandler)
	{
		// Font size scales with the display, e.g. scale 2.0 gives 90 and scale 0.75 gives 33 after
		// truncation.
		int fontSize = (int) (45 * Core.getScale());
		// The returned market code is discarded, so this call does not affect the item built.
		getMarketType();
		Text normalText = null;
		Text activeText = null; 
		
		// The font file is loaded once and reused for every later menu item.
		if (mTypeface == null)
		{
			mTypeface = Renderer.loadTtfFont("menu.ttf");			
		}
		
		normalText = new Text(title, 0, 0, fontSize, Color.WHITE);
		// Stroke is drawn only on screens wider than 320 pixels; the width is still set either
		// way.
		normalText.setStrokeEnable(!isScreenSmall());
		normalText.setStrokeWidth(getStrokeWidth());
		normalText.setStrokeColor(Color.argb(255, 100, 100, 100));
		normalText.setTypeface(mTypeface);	
		
		activeText = new Text(title, 0, 0, fontSize, Color.YELLOW);
		activeText.setStrokeEnable(!isScreenSmall());
		activeText.setStrokeWidth(getStrokeWidth());
		activeText.setStrokeColor(Color.argb(255, 100, 100, 100));
		activeText.setTypeface(mTypeface);	
		
		// activeText is passed for two states, so both show the same yellow label.
		return new MenuItem(normalText, activeText, activeText, menuHandler);
	} 	
	
	/**
	 * Truncates 1 × scale and clamps it to 1..2, e.g. scale 0.5 gives 0 raised to 1, scale 1.9
	 * gives 1, and scale 3.0 gives 3 lowered to 2.
	 */
	public int getStrokeWidth()
	{
		int strokeWidth = (int) (1 * Core.getScale());
		
		if (strokeWidth < 1)
		{
			strokeWidth = 1;
		}
		else if (strokeWidth > 2)
		{
			strokeWidth = 2;
		}
		
		return strokeWidth;
	}
	
	/**
	 * Reads true until hideChildDirectedAdsInfo() stores false, after which the notice stays
	 * hidden.
	 */
	public boolean isChildDirectedAdsInfo()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("child_directed_ads_info", true);
	}
	
	public void hideChildDirectedAdsInfo()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("child_directed_ads_info", false);
		editor.commit();
	}
	
	/**
	 * The child-directed ads setting defaults to false when never set.
	 */
	public boolean getChildDirectedAds()
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("admob_child_directed_ads", false);
	}	
	
	public void setChildDirectedAds(boolean enabled)
	{
		SharedPreferences settings = ((MainActivity) Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("admob_child_directed_ads", enabled);
		editor.commit();
	}		
}
