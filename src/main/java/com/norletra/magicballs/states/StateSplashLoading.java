/*
 * Shows a black full-screen backdrop with a centered logo while a timer in onUpdateDt walks a
 * fixed sequence of loading steps. onInit builds the scene, disables the options menu, sends the
 * loading-start message and arms the timer. Each due tick calls loadingStep with the next index,
 * and step 5 sends the loading-end message. Pausing disarms the timer and resuming rearms it
 * without clearing the accumulated time. Touches are swallowed and BACK is blocked on key up.
 */
package com.norletra.magicballs.states;

import android.graphics.Color;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Renderer;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.R;

/**
 * Splash shown during loading; onUpdateDt runs one loadingStep each time the accumulated dt
 * reaches 650, while the logo stays on screen.
 */
public class StateSplashLoading extends GameState {

	@SuppressWarnings("unused")
	private static final String TAG = StateSplashLoading.class.getSimpleName();
	
	private Rectangle mRect;
	private Sprite mLogo;
	
	/**
	 * Index passed to the next loadingStep call; it keeps growing past 5, where the switch matches
	 * no case and nothing happens.
	 */
	private int mLoadingStep = 0;
	/**
	 * Time accumulated since the last step; because the field is an int, the compound add drops
	 * fractions, so adding dt 16.7 to 0 yields 16.
	 */
	private int mCount = 0;
	
	private boolean mLoadingStarted;
	
	@Override
	public int onInit() {
		super.onInit();
		
		Renderer.setAntiAlias(true);
		
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(Color.BLACK);
		mRect.setAlpha(255);
		
		mLogo = new Sprite(R.drawable.logo_big, 0.0f, 0.0f);
		mLogo.setCoordsXY(Renderer.getWidth() * 0.5f - mLogo.getWidth()*0.5f, Renderer.getHeight() * 0.5f- mLogo.getHeight() * 0.5f);
		
		GameManager.getInstance().disableOptionsMenu();
		
		Core.sendMessage(GameConfig.DEF_MSG_LOADING_START, null);
		
		mLoadingStarted = false;
		mLoadingStep = 0;
		startLoading();
		
		return 0;
	}
	
	private void startLoading() {
		mLoadingStarted = true;
	}
	
	private void stopLoading() {
		mLoadingStarted = false;
	}
	
	@Override
	public int onUpdate() {
		return 0;
	}

	@Override
	public int onUpdateDt(float dt) {
		if (mLoadingStarted) {
			mCount += dt;
			// Run one loading step every 650 time units
			if (mCount >= 650) {
				// Resetting to 0 instead of subtracting 650 drops any overshoot, so steps come at
				// least 650 apart; step 5 runs after about 6 × 650 = 3900 accumulated units.
				mCount = 0;
				loadingStep(mLoadingStep);
				mLoadingStep++;
			}
		}
		return 0;
	}
	
	private void loadingStep(int step) {
		switch (step) {
		case 0:
			Core.sendMessage(GameConfig.DEF_MSG_INIT_ADS, null);
			break;
		// Steps 2 and 3 only add waiting time between the earlier steps and the skin load.
		case 2:
		case 3:
			break;
		case 1:
			Renderer.setAntiAlias(true);
			break;
		case 4:
			loadSkin();
			break;
		case 5:
			Core.sendMessage(GameConfig.DEF_MSG_LOADING_END, null);
			break;
		}
	}
	
	@Override
	public int onRender() {
		if (mRect != null) {
			mRect.render();
		}
		if (mLogo != null) {
			mLogo.render();
		}
		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(getClass().getName(), "onTerm()");
		// Restores the options menu that onInit disabled.
		GameManager.getInstance().enableOptionsMenu();
		return 0;
	}
	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(getClass().getName(), "onPause()");
		stopLoading();
		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();
		// Rearms the timer; mCount keeps its partial sum, so the pending step fires once the rest
		// of its 650 units elapse.
		startLoading();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		return true;
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event) {
		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}
		Debug.inf(getClass().getName(), "onKeyUp");
		return false;
	}
	
	private void loadSkin() {
		TextureManager.load(R.drawable.btn_menu_hover);
		TextureManager.load(R.drawable.btn_menu_normal);
	
		TextureManager.load(R.drawable.btn_menu_undo_disabled);
		TextureManager.load(R.drawable.btn_menu_undo_hover);
		TextureManager.load(R.drawable.btn_menu_undo_normal);
		
		TextureManager.load(R.drawable.logo_big);
		TextureManager.load(R.drawable.level_locked);
		TextureManager.load(R.drawable.level_locked_hover);
	}
	
}
