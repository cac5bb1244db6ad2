/*
 * Runs the main menu screen. On init it sets up the game singletons, sound and the board skin,
 * builds a five-item menu, and slides the items in from the left while they fade in one after
 * another. Choosing Settings or Help slides the items out to the right, and a listener on the last
 * item's position modifier pushes the matching state once that slide ends; Start changes straight
 * to level selection. The flags mIsSettings and mIsHelp mark that a pushed state is on top, so
 * updates pause, the menu hides on pause, and on resume the menu is rebuilt and slid in again. The
 * jewels animation is passed to the next states so it carries on across screens.
 */
package com.norletra.magicballs;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.Renderer;
import com.norletra.core.SoundManager;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.misc.AnimatedTitle;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.states.StateChooseLevel;

import java.util.Enumeration;
import java.util.Vector;

public class StateMainMenu extends GameState
{
	private static final String TAG = "StateMainMenu";
	
	private static final int MENU_BTN_SPACE = 20;
	
	/**
	 * Selects which listener initMenuOutAnimation attaches, and so which state follows the
	 * slide-out.
	 */
	private enum MenuAction {
		ACTION_NEW_GAME,
		ACTION_SETTINGS,
		ACTION_HELP
	};

	/**
	 * Attached to the last item's slide-in. When that slide finishes, message 125 is posted
	 * through Core.
	 */
	private class onMenuAnimationInListener implements ModifierListener {

		@Override
		public void onFinish() {
			Core.sendMessage(125, null);
		}
		
	}
	
	/**
	 * Runs after the Help slide-out. The flag is set before the push so that onPause and onResume
	 * see it, and onUpdate stops animating the hidden menu; the help state gets the shared jewels
	 * animation.
	 */
	private class onMenuHelpListener implements ModifierListener {

		@Override
		public void onFinish() {
			mIsHelp = true;
			
			int ret = pushState(new StateHelp(mBallsAnim));
			if(ret != 0) {
				Debug.err(TAG, "Problem with pushing the state!");
			}
		}
		
	}
	
	/**
	 * Same sequence as the help listener, but it pushes the settings state and sets mIsSettings.
	 */
	private class onMenuSettingsListener implements ModifierListener {

		@Override
		public void onFinish() {
			mIsSettings = true;
			
			int ret = pushState(new StateSettings(mBallsAnim));
			if(ret != 0) {
				Debug.err(TAG, "Problem with pushing the state!");
			}
		}
		
	}
	
	/**
	 * Replaces this state with play, passing the current world's getLastLevel() - 1 as the level.
	 */
	private class onMenuStartListener implements ModifierListener {

		@Override
		public void onFinish() {
			Debug.inf(TAG, "Going to play!");
			
			int ret = changeState(new StatePlay(GameManager.getInstance().getCurrentWorld().getLastLevel() - 1));
			if(ret != 0) {
				Debug.err(TAG, "Problem with pushing the state!");
			}
		}
		
	}
	
	private AnimatedTitle mTitle;
	private JewelsAnimation mBallsAnim;
	
	/**
	 * True from the end of the Settings slide-out until onResume clears it. Together with mIsHelp,
	 * it gates onUpdate, onPause and onResume.
	 */
	private boolean mIsSettings;
	private boolean mIsHelp;
	
	private Menu mMenu;
	
	@Override
	public int onInit() {
		super.onInit();
		
		/* Create an instance of GameManager */
		GameManager.getInstance();
		
		Core.showAd();
		
		/* Initialize the sound manager */
		SoundManager.setEnabled(GameConfig.getInstance().isSoundEnabled());
		
		/* Init board skin */
		final int GRID_SIZE = 120;
		// Board tiles are scaled to a 120 by 120 grid cell.
		BoardSkin.getInstance().scale(GRID_SIZE, GRID_SIZE);
		
		// Twenty jewels spread across the full screen. The same instance is handed to the help,
		// settings and level-selection states.
		mBallsAnim = new JewelsAnimation(20, Renderer.getWidth(), Renderer.getHeight());
		mBallsAnim.generate();
		
		mTitle = new AnimatedTitle();
		// mTitle must exist first, because prepareMenu reads its title and recalculates it.
		prepareMenu();
		
		GameManager.getInstance().disableOptionsMenu();
		
		mIsSettings = false;
		mIsHelp = false;
		
		/* Restart the timer */
		Core.getTimer().restart();
		
		// Runs last, after the menu layout and the timer restart, so each item's laid-out position
		// is already set.
		initMenuInAnimation();
		
		return 0;
	}
	
	@Override
	public int onTerm()  {
		super.onTerm();
		
		Debug.inf(TAG, "onTerm()");
		
		return 0;
	}
	
	public int onPause() {
		super.onPause();
		
		Debug.inf(TAG, "onPause()");
		
		// While a help or settings state covers this one, the menu is hidden.
		if(mIsHelp || mIsSettings) {
			mMenu.hide();
		}
		
		return 0;
	}
	
	public int onResume() {
		super.onResume();
		
		Debug.inf(TAG, "onResume()");
		
		Core.showAd();
		
		// Returning from help or settings: the slide-out left the old items off-screen at the
		// right and fully transparent. A fresh menu is built and slid in again, and the flags are
		// cleared so updates resume.
		if(mIsHelp || mIsSettings) {
			mMenu.show();
			
			mIsHelp = false;
			mIsSettings = false;
			
			prepareMenu();
			initMenuInAnimation();
		}
		
		return 0;
	}
	
	@Override
	public int onUpdate() {

		/* Update the menu */
		if(!mIsHelp && !mIsSettings) {
			
			// Nothing animates while a pushed state covers the menu.
			mTitle.update();
			mBallsAnim.update();
			mMenu.update();
		}
		
		return 0;
	}
	
	@Override
	public int onRender() {
		/* Render the theme */
		Theme.render();

		/* Render title */
		mTitle.render();
		
		mBallsAnim.render();
		
		/* Render the menu */
		mMenu.render();

		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event) {
		// While any item is still moving, touches are swallowed and true is returned, so no item
		// can be chosen mid-animation.
		return mMenu.areModifiersActive() ? true : mMenu.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = false;

		switch(keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			// BACK asks for confirmation instead of quitting directly.
			Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP, null);
			ret = true;
			break;
		}

		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = false;

		switch(keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			// The matching key-up is consumed too, so BACK is fully handled here.
			Debug.inf(TAG, "Blocking the BACK key!");
			ret = true;
			break;
			
		default:
			Debug.inf(TAG, "onKeyUp");
			break;
		}

		return ret;
	}
	
	private void prepareMenu() {
		// Items are added top to bottom in this order, so the out-animation listener ends up on
		// the last one, Exit.
		mMenu = new Menu();

		MenuHandlerFx newGameHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				
				onMenuNewGame();
			}
		};

		String label = Core.getString(R.string.menu_start);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(label, newGameHandler));
		
		MenuHandlerFx settingsHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				
				onMenuSettings();
			}
		};
		
		label = Core.getString(R.string.menu_settings);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(label, settingsHandler));
		
		MenuHandlerFx homepageHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				
				onMenuHomepage();
			}
		};
		
		label = Core.getString(R.string.menu_homepage);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(label, homepageHandler));
		
		MenuHandlerFx helpHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				
				onMenuHelp();
			}
		};
		
		label = Core.getString(R.string.menu_help);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(label, helpHandler));
		
		MenuHandlerFx exitHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				
				onMenuExit();
			}
		};
		
		label = Core.getString(R.string.menu_exit);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(label, exitHandler));
		
		mMenu.setPositionType(4);
		// Items are spaced 20 units scaled by Core.getScale(), and the whole menu is lifted by the
		// same amount; at scale 1.5 both come to 30.
		mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0, -MENU_BTN_SPACE * Core.getScale());
		mMenu.setTitle(mTitle.getTitle());
		mMenu.setTitleOffset(0, Core.getScale() * 10);
		// The title is attached for layout only, because mTitle draws it itself in onRender.
		mMenu.setRenderTitle(false);
		
		mTitle.recalculate();
	}
	
	private void onMenuExit() {
		/* Exit the application */
		Debug.inf(TAG, "Exiting!");
		Core.quit();
	}
	
	private void onMenuHomepage() {
		Debug.inf(TAG, "Going to view the homepage.");
		Core.openHomepage();
	}
	
	private void initMenuInAnimation() {
		final long startTime = 100;
		final long duration = 600;
		long delay = startTime;
		
		ModifierPosition modPos = null;
		
		Vector<SceneNode> nodes = mMenu.getNodes();
		Enumeration<SceneNode> elements = nodes.elements();
		
		while(elements.hasMoreElements()) {
			
			SceneNode node = elements.nextElement();
			
			if(node != null) {
				
				// The end position is captured before the node is moved, so endVec holds the
				// laid-out position. Reordering these lines would make the item slide to its own
				// starting point.
				Vector3d startVec = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
				Vector3d endVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
				
				node.setCoordsX(-node.getWidth());
				
				modPos = new ModifierPosition(AnimationType.QUADRATICOUT, 
						startVec, endVec, delay, duration);
				node.addModifier(modPos);
				
				final int startAlpha = 0;
				final int endAlpha = 255;
				
				// Starting at alpha 0 keeps later items from showing at full opacity while they
				// wait out their delay.
				node.setAlpha(startAlpha);
				ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, 
						startAlpha, endAlpha, delay, duration);
				node.addModifier(modAlpha);
			}
			
			// The delay steps by 100 for every slot, null or not. Five items start at 100, 200,
			// 300, 400 and 500, and the last ends at 1100.
			delay += 100;
		}
		
		/* Add listeners to the last node */
		modPos.addListener(new onMenuAnimationInListener());
		
		mTitle.initAnimationIn();
	}
	
	private void initMenuOutAnimation(MenuAction action) {
		final long startTime = 100;
		final long duration = 600;
		long delay = startTime;
		
		ModifierPosition modPos = null;
		
		Vector<SceneNode> nodes = mMenu.getNodes();
		Enumeration<SceneNode> elements = nodes.elements();
		
		while(elements.hasMoreElements()) {
			
			SceneNode node = elements.nextElement();
			
			if(node != null) {
				
				Vector3d startVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
				// Items leave through the right edge, speeding up under QUADRATICIN while fading
				// to 0.
				Vector3d endVec = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
				
				modPos = new ModifierPosition(AnimationType.QUADRATICIN, 
						startVec, endVec, delay, duration);
				node.addModifier(modPos);
				
				final int startAlpha = 255;
				final int endAlpha = 0;
				
				node.setAlpha(startAlpha);
				ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, 
						startAlpha, endAlpha, delay, duration);
				node.addModifier(modAlpha);
			}
			
			delay += 100;
		}
		
		/* Add listeners to the last node */
		switch(action) {
		case ACTION_SETTINGS:
			modPos.addListener(new onMenuSettingsListener());
			break;
			
		case ACTION_HELP:
			modPos.addListener(new onMenuHelpListener());
			break;
			
		case ACTION_NEW_GAME:
			modPos.addListener(new onMenuStartListener());
			break;
		}
		
		mTitle.initAnimationOut();
	}
	
	private void onMenuNewGame() {
		Debug.inf(TAG, "Going to play!");
		
		// New Game skips the slide-out and changes state at once, passing the current world id and
		// the shared jewels animation.
		int ret = changeState(new StateChooseLevel(GameManager.getInstance().getCurrentWorld().getId(), mBallsAnim));		
		if(ret != 0) {
			Debug.err(TAG, "Problem with pushing the state!");
		}
	}
	
	private void onMenuSettings() {
		initMenuOutAnimation(MenuAction.ACTION_SETTINGS);
	}
	
	private void onMenuHelp() {
		initMenuOutAnimation(MenuAction.ACTION_HELP);
	}
}
