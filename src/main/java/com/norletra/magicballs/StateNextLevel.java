/*
 * Shows a translucent overlay after a level ends, with two congratulation lines and a three-item
 * menu: next level, try again and main menu. The items slide in from the left while the texts fade
 * in. Choosing an item slides everything out, and a listener on the last item's position modifier
 * carries out the choice. Next level and try again update GameManager, pop this state to return to
 * the one underneath, and post DEF_MSG_GAME_LEVEL_NEXT; main menu replaces the state with a new
 * StateMainMenu. The options menu stays disabled from onInit until onTerm.
 */
package com.norletra.magicballs;

import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.misc.MenuHandlerFx;

import java.util.Enumeration;
import java.util.Vector;

public class StateNextLevel extends GameState
{
	private static final String TAG = StateNextLevel.class.getSimpleName();
	private static final int MENU_BTN_SPACE = 20;
	
	private enum MenuAction {
		ACTION_NEXT_LEVEL,
		ACTION_TRY_AGAIN,
		ACTION_MAIN_MENU
	};
	
	/**
	 * Runs once the slide-out finishes. It advances the level before popping, and posts the
	 * message only after the pop.
	 */
	private class onMenuNextLevelListener implements ModifierListener {

		@Override
		public void onFinish() {
			Debug.inf(TAG, "Going to next level");
			
			GameManager.getInstance().nextLevel();
			
			/* Return to the previous state */
			int ret = Core.popState();
			if(ret != 0){
				Debug.err(getClass().getName(), "Problem with poping the state!");
			}
			
			Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);
		}
	}
	
	/**
	 * Same sequence as next level, but it restarts the current level; it posts the same message.
	 */
	private class onMenuTryAgainListener implements ModifierListener {

		@Override
		public void onFinish() {
			Debug.inf(TAG, "Going reset board");
			
			GameManager.getInstance().restartLevel();
			
			/* Return to the previous state */
			int ret = Core.popState();
			if(ret != 0) {
				Debug.err(getClass().getName(), "Problem with poping the state!");
			}
			
			Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);
		}
	}	
	
	/**
	 * Replaces the whole state instead of popping, then posts DEF_MSG_GAME_MAIN_MENU.
	 */
	private class onMenuMainMenuListener implements ModifierListener {

		@Override
		public void onFinish() {
			/* Go back to the state of the menu */
			int ret = Core.changeState(new StateMainMenu());
			if(ret != 0) {
				Debug.err(getClass().getName(), "Problem with changing the state!");
			}
			
			Core.sendMessage(GameConfig.DEF_MSG_GAME_MAIN_MENU, null);
		}
	}
	
	/* Internal */
	private Menu mMenu;
	
	/* Help rectangle */
	private Rectangle mRect;
	
	/* Lines of text */
	private Text mText1;
	private Text mText2;
	
	/* Text properties */
	private int mHelpTextSize;
	private int mHelpTextSpace;
	
	@Override
	public int onInit() {
		super.onInit();
		
		// Text metrics scale with the screen: at scale 2 the lines are 40 high with a 10 gap.
		mHelpTextSize = (int) (20 * Core.getScale());
		mHelpTextSpace = (int) (5 * Core.getScale());
		
		// A full-screen black rectangle at DEF_MENU_ALPHA dims whatever is drawn beneath this
		// state.
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(Color.BLACK);
		
		mRect.setAlpha(GameConfig.DEF_MENU_ALPHA);
		
		/* Disable the options menu */
		GameManager.getInstance().disableOptionsMenu();
		
		Core.showAd();
		
		// Order matters: prepareText reads the menu's height and offset, and initMenuInAnimation
		// needs both texts.
		prepareMenu();
		prepareText();
		
		initMenuInAnimation();
		
		return 0;
	}
	
	/**
	 * Undoes the disableOptionsMenu call made in onInit.
	 */
	@Override
	public int onTerm()  {
		super.onTerm();
		
		/* Enable back the options menu */
		GameManager.getInstance().enableOptionsMenu();
		
		Debug.inf(getClass().getName(), "onTerm()");
		
		return 0;
	}
	
	public int onPause() {
		super.onPause();
		
		Debug.inf(getClass().getName(), "onPause()");
		
		return 0;
	}
	
	public int onResume() {
		super.onResume();
		return 0;
	}
	
	@Override
	public int onUpdate() {
		/* Update the menu */
		mMenu.update();
		
		// The texts carry their own fade modifiers, so they are updated alongside the menu.
		mText1.update();
		mText2.update();
		
		return 0;
	}
	
	@Override
	public int onRender() {
		
		// Drawn first, so the texts and menu appear over the dimming layer.
		mRect.render();
		
		/* Draw help */
		drawHelp();
		
		/* Render the menu */
		mMenu.render();
		
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event) {
		// While any item is still moving, touches are swallowed and true is returned, so no choice
		// can be made mid-animation.
		return mMenu.areModifiersActive() ? true : mMenu.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = false;

		switch(keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			// BACK behaves like choosing next level, and like touches is ignored mid-animation.
			if (!mMenu.areModifiersActive())
				onMenuNextLevel();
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
			// Key-up for BACK is consumed to match onKeyDown.
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			ret = true;
			break;
			
		default:
			Debug.inf(getClass().getName(), "onKeyUp");
			break;
		}

		return ret;
	}
	
	private void prepareMenu() {
		mMenu = new Menu();
		
		MenuHandlerFx nextLevelHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				
				onMenuNextLevel();
			}
		};

		String label = Core.getString(R.string.menu_next_level);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(label, nextLevelHandler));
		
		MenuHandlerFx tryAgainHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				
				onMenuTryAgain();
			}
		};
		
		label = Core.getString(R.string.menu_try_again);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(label, tryAgainHandler));
		
		MenuHandlerFx mainMenuHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				
				onMenuMainMenu();
			}
		};
		
		label = Core.getString(R.string.menu_main_menu);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(label, mainMenuHandler));
		
		// Three items are spaced 20 scaled units apart, and the menu is shifted down by 25 scaled
		// units, leaving room above for the texts.
		mMenu.setPositionType(4);
		mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0, 25 * Core.getScale());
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
				
				Vector3d startVec = new Vector3d(-node.getWidth(), node.getCoordsY(), 0.0f);
				Vector3d endVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0.0f);
				
				// The end position is read before the node is moved off the left edge, so endVec
				// stays the laid-out position.
				node.setCoordsX(-node.getWidth());
				
				modPos = new ModifierPosition(AnimationType.QUADRATICOUT, 
						startVec, endVec, delay, duration);
				node.addModifier(modPos);
				
				final int startAlpha = 0;
				final int endAlpha = 255;
				
				node.setAlpha(startAlpha);
				ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, 
						startAlpha, endAlpha, delay, duration);
				node.addModifier(modAlpha);
			}
			
			delay += 100;
		}
		
		// The delay restarts at 100, so the first text fades in with the first item, and the
		// second text at 200 with the second item.
		delay = 100;
		
		{
			final int startAlpha = 0;
			final int endAlpha = 255;
			
			mText1.setAlpha(startAlpha);
			ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, 
					startAlpha, endAlpha, delay, duration);
			mText1.addModifier(modAlpha);
		}
		
		delay += 100;
		
		{
			final int startAlpha = 0;
			final int endAlpha = 255;
			
			mText2.setAlpha(startAlpha);
			ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, 
					startAlpha, endAlpha, delay, duration);
			mText2.addModifier(modAlpha);
		}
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
				Vector3d endVec = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0.0f);
				
				// QUADRATICIN makes the items accelerate toward the right edge.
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
		// With three items, the last one starts at 300 and ends at 900. Both texts have faded out
		// by 700 and 800, so the chosen action runs once the items and texts are gone.
		case ACTION_NEXT_LEVEL:
			modPos.addListener(new onMenuNextLevelListener());
			break;
			
		case ACTION_TRY_AGAIN:
			modPos.addListener(new onMenuTryAgainListener());
			break;
			
		case ACTION_MAIN_MENU:
			modPos.addListener(new onMenuMainMenuListener());
			break;
		}
		
		delay = 100;
		
		{
			final int startAlpha = 255;
			final int endAlpha = 0;
			
			mText1.setAlpha(startAlpha);
			ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT,
					startAlpha, endAlpha, delay, duration);
			mText1.addModifier(modAlpha);
		}
		
		delay += 100;
		
		{
			final int startAlpha = 255;
			final int endAlpha = 0;
			
			mText2.setAlpha(startAlpha);
			ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT,
					startAlpha, endAlpha, delay, duration);
			mText2.addModifier(modAlpha);
		}
	}
	
	/**
	 * Reached from the Next Level item and from BACK in onKeyDown.
	 */
	private void onMenuNextLevel() {
		initMenuOutAnimation(MenuAction.ACTION_NEXT_LEVEL);
	}
	
	private void onMenuTryAgain() {
		initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
	}
	
	private void onMenuMainMenu() {
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}
	
	private void prepareText() {
		int x, y;
		
		x = 0;
		
		// This is the top of the menu block, (H - menuHeight) / 2 plus the menu's y offset, raised
		// by four text rows. At scale 1, with H 800 and a 300-high menu: (800 - 300) / 2 + 25 =
		// 275, minus (20 + 5) * 4 = 100, gives 175.
		y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int)mMenu.getOffsetY();
		y -= (mHelpTextSize + mHelpTextSpace) * 4;
		
		// The heading is 10 scaled units larger than the body text. It is built at x 0 only to
		// measure its width, then centered.
		mText1 = new Text("Congratulations!",
				x, y,
				mHelpTextSize + (int)(10 * Core.getScale()), Color.WHITE);
		x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(x, y);
		y += mHelpTextSize;
		
		// mText2 is first placed at the heading's x and at y + 20, then moved to its own centered
		// x and a further 25 down. In the example it ends at y 220, 45 below the heading.
		mText2 = new Text("Level completed",
				x, y,
				mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText2.getWidth()) / 2;
		y += mHelpTextSize + mHelpTextSpace;
		mText2.setCoordsXY(x, y);
	}
	
	/**
	 * Only the two text lines are drawn here; onRender draws the rectangle and the menu.
	 */
	private void drawHelp(){
		mText1.render();
		mText2.render();
	}
}
