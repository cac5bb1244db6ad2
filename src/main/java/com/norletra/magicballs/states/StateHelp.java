/*
 * Help screen that shows six fixed lines of instructions above a single Back button. onInit shows
 * an ad and builds the menu before the text, because prepareHelp places the lines using the menu's
 * height and offset. Afterwards it starts fade-in and slide-in modifiers. Touches are dropped
 * while the menu's modifiers are running. Both the BACK key and the Back button switch to the main
 * menu and pass along the shared balls animation, which is updated and drawn only when it is not
 * null.
 */
package com.norletra.magicballs.states;

import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.R;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.Theme;

public class StateHelp extends GameState {
	
	/**
	 * Space between menu items in unscaled pixels; it is multiplied by Core.getScale before use.
	 */
	private static final int MENU_BTN_SPACE = 20; // scaled
	
	private Menu mMenu;
	private Text mText1;
	private Text mText2;
	private Text mText3;
	private Text mText4;
	private Text mText5;
	private Text mText6;
	
	private int mHelpTextSize;
	private int mHelpTextSpace;
	
	private JewelsAnimation mBallsAnim;
	
	public StateHelp(JewelsAnimation ballsAnim) {
		mBallsAnim = ballsAnim;
	}
	
	public int onInit() {
		super.onInit();
		Core.showAd();

		prepareMenu();
		
		// At scale 1 the line height is 20 and the gap is 5, giving a line pitch of 25 in
		// prepareHelp.
		mHelpTextSize = (int)(Core.getScale() * 20);
		mHelpTextSpace = (int)(Core.getScale() * 5);
		prepareHelp();
		
		initInAnimation();
		return 0;
	}
	
	public int onTerm() {
		super.onTerm();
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
	
	public int onUpdate() {
		
		if (mBallsAnim != null)
			mBallsAnim.update();
		
		mMenu.update();
		
		mText1.update();
		mText2.update();
		mText3.update();
		mText4.update();
		mText5.update();
		mText6.update();
		
		return 0;
	}
	
	public int onRender() {
		Theme.render();
		
		if (mBallsAnim != null)
			mBallsAnim.render();
		
		drawHelp();

		mMenu.render();

		return 0;
	}
	
	public boolean onTouchEvent(InputEvent event) {
		
		// While the Back button is still sliding or fading in, touches are consumed and ignored,
		// so it cannot be pressed mid-animation.
		if (mMenu.areModifiersActive()) return true;
		
		return mMenu.onTouchEvent(event);
	}
	
	public boolean onKeyDown(InputEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onMenuBack();
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * BACK is handled at key-down; the matching release is consumed here.
	 */
	public boolean onKeyUp(InputEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
			return true;
		} else {
			Debug.inf(this.getClass().getName(), "onKeyUp");
			return false;
		}
		
	}

	
	private void prepareMenu() {
		
		mMenu = new Menu();

		MenuHandlerFx menuBack = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuBack();
			}
		};
		String backStr = Core.getString(R.string.menu_back);
		mMenu.addItem(GameConfig.getInstance().getMenuItem(backStr, menuBack));
			
		mMenu.setPositionType(4);
		mMenu.setVerticalItemsOffset((int)(Core.getScale() * MENU_BTN_SPACE));
		// Moves the menu 75 scaled pixels down from its positioned place; prepareHelp reads this
		// offset.
		mMenu.setOffset(0.0f, (Core.getScale() * 75.0f));
	}

	private void prepareHelp() {

		// The start is the top of the centred menu, moved down by the menu offset, then raised by
		// 7 line pitches. With height 800, menu 60, offset 75, size 20 and space 5:
		// 445 - 7 * 25 = 270, so the six lines run from 270 to 395.
		int helpVert = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int)mMenu.getOffsetY();
		int helpVertStart = helpVert - (mHelpTextSpace + mHelpTextSize) * 7;
		
		// Each line is created first so its width is known, then centred horizontally; the cursor
		// then moves down by one pitch of size plus space.
		mText1 = new Text("Tap at least two same color balls", 0, helpVertStart, mHelpTextSize, Color.WHITE);
		mText1.setCoordsXY((Renderer.getWidth() - mText1.getWidth()) / 2, helpVertStart);
		helpVertStart += mHelpTextSize + mHelpTextSpace;
		mText2 = new Text("to remove them. Try to remove as", 0, helpVertStart, mHelpTextSize, Color.WHITE);
		mText2.setCoordsXY((Renderer.getWidth() - mText2.getWidth()) / 2, helpVertStart);
		helpVertStart += mHelpTextSize + mHelpTextSpace;
		mText3 = new Text("many balls as possible.", 0, helpVertStart, mHelpTextSize, Color.WHITE);
		mText3.setCoordsXY((Renderer.getWidth() - mText3.getWidth()) / 2, helpVertStart);
		helpVertStart += mHelpTextSize + mHelpTextSpace;
		mText4 = new Text("After that next level will be", 0, helpVertStart, mHelpTextSize, Color.WHITE);
		mText4.setCoordsXY((Renderer.getWidth() - mText4.getWidth()) / 2, helpVertStart);
		helpVertStart += mHelpTextSize + mHelpTextSpace;
		mText5 = new Text("unlocked. You can always back", 0, helpVertStart, mHelpTextSize, Color.WHITE);
		mText5.setCoordsXY((Renderer.getWidth() - mText5.getWidth()) / 2, helpVertStart);
		helpVertStart += mHelpTextSize + mHelpTextSpace;
		mText6 = new Text("to the unlocked level.", 0, helpVertStart, mHelpTextSize, Color.WHITE);
		mText6.setCoordsXY((Renderer.getWidth() - mText6.getWidth()) / 2, helpVertStart);
		
	}
	
	private void drawHelp() {
		mText1.render();
		mText2.render();
		mText3.render();
		mText4.render();
		mText5.render();
		mText6.render();
	}

	private void initInAnimation() {
		
		// Each line starts fully transparent and fades linearly from 0 to 255 over the default
		// animation duration.
		mText1.setAlpha(0);
		ModifierAlpha alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR,
				0, 255, 100, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(alphaMod);
		
		mText2.setAlpha(0);
		alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR,
				0, 255, 100, GameConfig.DEF_ANIM_DURATION);
		mText2.addModifier(alphaMod);
		
		mText3.setAlpha(0);		
		alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR,
				0, 255, 100, GameConfig.DEF_ANIM_DURATION);
		mText3.addModifier(alphaMod);
		
		mText4.setAlpha(0);
		alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR,
				0, 255, 100, GameConfig.DEF_ANIM_DURATION);
		mText4.addModifier(alphaMod);
		
		mText5.setAlpha(0);
		alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR,
				0, 255, 100, GameConfig.DEF_ANIM_DURATION);
		mText5.addModifier(alphaMod);
		
		mText6.setAlpha(0);
		alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR,
				0, 255, 100, GameConfig.DEF_ANIM_DURATION);
		mText6.addModifier(alphaMod);
		
		// Index 0 is the only item, the Back button. Its laid-out position is captured as the
		// target before the button is moved.
		MenuItem item = (MenuItem) mMenu.getNodes().get(0);
		Vector3d from = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0);
		Vector3d to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0);
		// Placing the button at the screen height hides it below the view until the quadratic
		// ease-out modifier slides it up to its laid-out y.
		item.setCoordsY(Renderer.getHeight());
		ModifierPosition posMod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				from, to, 100, GameConfig.DEF_ANIM_DURATION);
		item.addModifier(posMod);
		
		item.setAlpha(0);
		alphaMod = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR,
				0, 255, 100, GameConfig.DEF_ANIM_DURATION);
		item.addModifier(alphaMod);
		
	}
	
	private void onMenuBack() {
		
		// A non-zero result from changeState is only logged, and this screen stays active.
		if (Core.changeState(new StateMainMenu(mBallsAnim)) != 0) {
			Debug.err(getClass().getName(), "Problem with poping the state!");
		}

	}

}
