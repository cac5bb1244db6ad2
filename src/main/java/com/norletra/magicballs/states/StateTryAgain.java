/*
 * Shows the level-failed screen: two fading text lines and a three-item menu for retrying the
 * level, playing a new board or returning to the main menu. onInit hides the options menu, shows
 * an ad, builds the menu, places the text relative to it and slides the items in from the left
 * with staggered delays. Choosing an item, or pressing BACK, slides every item off to the right
 * and fades the text. A listener on the last item's modifier then performs the chosen action.
 * Touches are ignored while a menu modifier runs.
 */
package com.norletra.magicballs.states;

import android.graphics.Color;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.R;
import com.norletra.magicballs.misc.MenuHandlerFx;

import java.util.Enumeration;

public class StateTryAgain extends GameState {
	private static final String TAG = StateTryAgain.class.getSimpleName();

	private Menu mMenu;
	
	private Text mText1;
	private Text mText2;
	
	/**
	 * Scaled help text size and line gap, 20 and 5 at scale 1, set in onInit before prepareText
	 * reads them.
	 */
	private int mHelpTextSize;
	private int mHelpTextSpace;
	
	private static final int MENU_BTN_SPACE = 20;
	
	private enum MenuAction {
		ACTION_TRY_AGAIN,
		ACTION_NEW_BOARD,
		ACTION_MAIN_MENU
	};
	
	@Override
	public int onInit() {
		super.onInit();
		
		mHelpTextSize = (int)(Core.getScale() * 20.0f);
		mHelpTextSpace = (int)(Core.getScale() * 5.0f);
		
		GameManager.getInstance().disableOptionsMenu();
		Core.showAd();
		// Order matters: prepareText reads the menu's height and offset, and initMenuInAnimation
		// animates both text nodes, so each needs the step before it.
		prepareMenu();
		prepareText();
		initMenuInAnimation();

		return 0;
	}
	
	@Override
	public int onTerm() {
		super.onTerm();
		GameManager.getInstance().enableOptionsMenu();
		Debug.inf(getClass().getName(), "onTerm()");
		return 0;
	}
	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(getClass().getName(), "onPause()");
		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();
		return 0;
	}

	@Override
	public int onUpdate() {
		mMenu.update();
		mText1.update();
		mText2.update();
		return 0;
	}

	@Override
	public int onRender() {
		drawHelp();
		mMenu.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		// Touches are consumed without reaching the menu while items slide, so a second choice
		// cannot start another out-animation.
		if (mMenu.areModifiersActive()) {
			return true;
		}
		return mMenu.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// BACK acts like the try-again item and starts the out-animation. Like touches, it is
		// ignored while any menu modifier is still active.
		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
			if (!mMenu.areModifiersActive()) {
				onMenuTryAgain();
			}
			return true;
		}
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
	
	private void prepareMenu() {
		mMenu = new Menu();
		
		// Only onUp triggers the action, after the base handler's own onUp; down and move do
		// nothing.
		MenuHandlerFx menuHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuTryAgain();
			}
			@Override
			public void onDown() {
			}
			@Override
			public void onMove() {
			}
		};
		String menuString = Core.getString(R.string.menu_try_again);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(menuString, menuHandler));
		
		MenuHandlerFx menuHandler2 = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuNewBoard();
			}
			@Override
			public void onDown() {
			}
			@Override
			public void onMove() {
			}
		};
		String menuString2 = Core.getString(R.string.menu_new_board);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(menuString2, menuHandler2));
		
		MenuHandlerFx menuHandler3 = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuMainMenu();
			}
			@Override
			public void onDown() {
			}
			@Override
			public void onMove() {
			}
		};
		String menuString3 = Core.getString(R.string.menu_main_menu);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(menuString3, menuHandler3));
		
		// Items are spaced by MENU_BTN_SPACE scaled, 20 at scale 1, and the menu is offset
		// vertically by 45 × scale; prepareText adds that offset so the text tracks the menu.
		mMenu.setPositionType(4);
		mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0.0f, 45.0f * Core.getScale());
	}
	
	private void onMenuTryAgain() {
		initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
	}
	
	private void onMenuNewBoard() {
		initMenuOutAnimation(MenuAction.ACTION_NEW_BOARD);
	}
	
	private void onMenuMainMenu() {
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}
	
	private void initMenuInAnimation() {
		Enumeration<SceneNode> e = mMenu.getNodes().elements();
		// Each item starts DEF_ANIM_MENU_DELAY after the previous one; the delay grows even for
		// null nodes, so every slot keeps its timing.
		long delay = GameConfig.DEF_ANIM_START_OFFSET;
		while (e.hasMoreElements()) {
			SceneNode component = e.nextElement();
		
			if (component != null) {
				Vector3d fromCoords = new Vector3d(-component.getWidth(), component.getCoordsY(), 0.0f);
				Vector3d toCoords = new Vector3d(component.getCoordsX(), component.getCoordsY(), 0.0f);
				
				// Moving the item to minus its width puts it just off the left edge, after its
				// laid-out position was captured as the target.
				component.setCoordsX(-component.getWidth());
				ModifierPosition modifierComponent = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, fromCoords, toCoords, delay, GameConfig.DEF_ANIM_DURATION);
				
				// add modifiers
				component.addModifier(modifierComponent);
				
			}
			
			delay += GameConfig.DEF_ANIM_MENU_DELAY;
		}
		// Texts start transparent and fade to full alpha after delays of 100 and 200, so the
		// second line follows the first.
		mText1.setAlpha(0);
		ModifierAlpha modifierAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 100, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(modifierAlpha);
		
		mText2.setAlpha(0);
		ModifierAlpha modifierAlpha2 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 200, GameConfig.DEF_ANIM_DURATION);
		mText2.addModifier(modifierAlpha2);
	}
	
	private void initMenuOutAnimation(MenuAction action) {
		Enumeration<SceneNode> e = mMenu.getNodes().elements();
		
		long delay = GameConfig.DEF_ANIM_START_OFFSET;
		
		// Holds the modifier of the last non-null item; with equal durations and growing delays it
		// starts and ends last, so its listener fires once every item has slid to the screen
		// width.
		ModifierPosition modifierComponent = null;
		while (e.hasMoreElements()) {
			SceneNode component = e.nextElement();
			if (component != null) {
				Vector3d fromCoords = new Vector3d(component.getCoordsX(), component.getCoordsY(), 0.0f);
				Vector3d toCoords = new Vector3d(Renderer.getWidth(), component.getCoordsY(), 0.0f);
				
				modifierComponent = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, fromCoords, toCoords, delay, GameConfig.DEF_ANIM_DURATION);
				component.addModifier(modifierComponent);
				
			}
			delay += GameConfig.DEF_ANIM_MENU_DELAY;
		}
		
		// The action runs when the last item's animation finishes
		switch (action) {
		case ACTION_TRY_AGAIN: modifierComponent.addListener(new onMenuTryAgainListener()); break;
		case ACTION_MAIN_MENU: modifierComponent.addListener(new onMenuMainMenuListener()); break;
		case ACTION_NEW_BOARD: modifierComponent.addListener(new onMenuNewBoardListener()); break;
		}
		
		// Alpha is forced to 255 first, so the fade starts from full opacity whatever alpha the
		// text had.
		mText1.setAlpha(255);
		ModifierAlpha modifierAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, 100, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(modifierAlpha);
		
		mText2.setAlpha(255);
		ModifierAlpha modifierAlpha2 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, 200, GameConfig.DEF_ANIM_DURATION);
		mText2.addModifier(modifierAlpha2);
	}
	
	private void prepareText() {
		int textSpace = mHelpTextSpace;
		int textX;
		// At scale 1 with size 20 and gap 5: the top of the centered menu plus its vertical
		// offset, minus (20 + 5) × 4 = 100, places the title above the menu.
		int textY = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2;
		
		textY += (int)mMenu.getOffsetY();
		textY -= (mHelpTextSize + textSpace) * 4;
		
		// The title uses a font 10 × scale larger than the help size and is centered once its
		// width is known.
		mText1 = new Text("No more moves!", 0, textY, mHelpTextSize + (int) (10 * Core.getScale()), Color.WHITE);
		textX = (Renderer.getWidth() - mText1.getWidth())/2;
		mText1.setCoordsXY(textX, textY);
		// The second line ends up 2 × size + gap below the title, 45 at scale 1; it is created at
		// the title's x and recentered by its own width.
		textY += mHelpTextSize;
		
		mText2 = new Text("Level failed", textX, textY, mHelpTextSize, Color.WHITE);
		textX = (Renderer.getWidth() - mText2.getWidth())/2;
		textY += mHelpTextSize + textSpace;
		mText2.setCoordsXY(textX, textY);
	}

	private void drawHelp() {
		mText1.render();
		mText2.render();
	}
	
	/**
	 * Try-again action: resets the level, pops this state and sends the next-level message.
	 */
	private class onMenuTryAgainListener implements ModifierListener {


		@Override
		public void onFinish() {
			Debug.inf(TAG, "Going reset board");
			
			GameManager.getInstance().restartLevel();
			// A failed pop is only logged; the message below is still sent.
			if (Core.popState() != 0) {
				Debug.err(getClass().getName(), "Problem with poping the state!");
			}
			Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);
		}
	}
	
	private class onMenuNewBoardListener implements ModifierListener {


		@Override
		public void onFinish() {
			Debug.inf(TAG, "Going to play new board");
			GameManager.getInstance().newBoard();
			if (Core.popState() != 0) {
				Debug.err(getClass().getName(), "Problem with poping the state!");
			}
			Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);
		}
	}
	
	/**
	 * Replaces this state with a new main menu state instead of popping, then sends the main-menu
	 * message; a failed change is only logged.
	 */
	private class onMenuMainMenuListener implements ModifierListener {


		@Override
		public void onFinish() {
			if (Core.changeState(new StateMainMenu(null)) != 0) {
				Debug.err(getClass().getName(), "Problem with changing the state!");
			}
			Core.sendMessage(GameConfig.DEF_MSG_GAME_MAIN_MENU, null);
		}
	}
}
