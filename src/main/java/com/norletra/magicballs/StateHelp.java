/*
 * Shows a help screen of six centred text lines above a single back button, and leaves it by
 * popping itself off the state stack. onInit builds the menu first, sets text size and spacing
 * from the screen scale, lays out the text relative to the menu, then queues fade and slide
 * modifiers on every node. Each frame onUpdate advances the balls animation, the menu and the
 * texts so their modifiers progress, and onRender draws the text under the menu. Back, by key or
 * button, queues the reverse animations, and a listener on the button's slide pops the state when
 * it ends.
 */
package com.norletra.magicballs;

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
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;

public class StateHelp extends GameState {
	
	private final static int MENU_BTN_SPACE = 20;
	private Menu mMenu = null;
	private Text mText1 = null;
	private Text mText2 = null;
	private Text mText3 = null;
	private Text mText4 = null;
	private Text mText5 = null;
	private Text mText6 = null;
	/**
	 * Text height and inter-line gap in pixels, set from the scale in onInit before prepareHelp
	 * reads them; both are zero until then.
	 */
	private int mHelpTextSize = 0;
	private int mHelpTextSpace = 0;
	/**
	 * Supplied by the constructor; this state only calls its update() once per frame in onUpdate.
	 */
	private JewelsAnimation mBallsAnim = null;
	
	public StateHelp(JewelsAnimation ballsAnim) {
		mBallsAnim = ballsAnim;
	}

	@Override
	public int onInit() {
		super.onInit();
		Core.showAd();
		
		// The menu must exist before prepareHelp, which positions the text from the menu's height
		// and vertical offset; initInAnimation then needs both the texts and the menu item.
		prepareMenu();
		
		// At a scale of 1.5 this gives 30 px text and a 7 px gap, since the cast truncates 7.5.
		mHelpTextSize = (int)(20 * Core.getScale());
		mHelpTextSpace = (int)(5 * Core.getScale());
		prepareHelp();
		
		initInAnimation();
		return(0);
	}

	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(this.getClass().getName(), "onTerm()");
		return(0);
	}

	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(this.getClass().getName(), "onPause()");
		return(0);
	}

	@Override
	public int onResume() {
		super.onResume();
		return(0);
	}

	@Override
	public int onUpdate() {
		
		mBallsAnim.update();
		mMenu.update();
		
		mText1.update();
		mText2.update();
		mText3.update();
		mText4.update();
		mText5.update();
		mText6.update();
		
		return(0);
	}

	@Override
	public int onRender() {
		
		drawHelp();
		mMenu.render();
		
		return(0);
	}

	@Override
	public boolean onTouchEvent(InputEvent ie) {
		
		// While any menu modifier runs, whether the intro slide or the closing one, touches are
		// swallowed, so the button cannot start a second closing animation and a second pop.
		if (mMenu.areModifiersActive())
			return(true);
		
		return(mMenu.onTouchEvent(ie));		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back starts the closing animation; the state is popped only when that animation
		// finishes. Like touches, it is ignored while the menu still animates.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mMenu.areModifiersActive())
				onMenuBack();
			return(true);
		}
		
		return(false);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exiting this window from UI is prohibited
			Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
			return(true);
		}
		
		Debug.inf(this.getClass().getName(), "onKeyUp");
		
		return(false);
	}
	
	private void prepareMenu() {
		
		mMenu = new Menu();
		
		MenuHandlerFx fx = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuBack();
			}
		};
		
		String title = Core.getString(R.string.menu_back);
		mMenu.addItem(
				GameConfig.getInstance().getMenuItem(title, fx));
		 
		// The 75 * scale vertical offset set here is added to the text layout origin in
		// prepareHelp, so changing it moves the help text as well.
		mMenu.setPositionType(4);
		mMenu.setVerticalItemsOffset(
				(int)(MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0, 75 * Core.getScale());
	}
	
	private void prepareHelp() {
		
		int x = 0;
		// Layout starts seven rows above the menu's offset top and steps down one row per line. At
		// scale 1 on an 800 px high screen with a 60 px menu and offset 75: space = 25, menuTop =
		// 370, y = 445 - 175 = 270, so the lines sit at y 270, 295, 320, 345, 370 and 395.
		int space = mHelpTextSize + mHelpTextSpace;
		int menuTop = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2;
		int y = (int)mMenu.getOffsetY() + menuTop;
		y -= space * 7;
		
		String s = "Tap at least two one color balls";
		// Each Text is built at a provisional position because its width is only known after
		// construction; x is then recomputed to centre it and applied with setCoordsXY, which also
		// replaces the previous line's x passed to the next constructor.
		mText1 = new Text(s, x, y, mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(x, y);
		
		s = "to remove them. All balls must be";
		mText2 = new Text(s, x, y, mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText2.getWidth()) / 2; 
		y += space;
		mText2.setCoordsXY(x, y);
		
		s = "removed to complete the level.";
		mText3 = new Text(s, x, y, mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText3.getWidth()) / 2;
		y += space;
		mText3.setCoordsXY(x, y);
		
		s = "After that next level will be";
		mText4 = new Text(s, x, y, mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText4.getWidth()) / 2;
		y += space;
		mText4.setCoordsXY(x, y);
		
		s = "unlocked. You can always back";
		mText5 = new Text(s, x, y, mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText5.getWidth()) / 2;
		y += space;
		mText5.setCoordsXY(x, y);
		
		s = "to the unlocked level.";
		mText6 = new Text(s, x, y, mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText6.getWidth()) / 2;
		y += space;
		mText6.setCoordsXY(x, y);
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
		
		// Every text fades from 0 to 255 linearly after a delay of 100 lasting 600, in the
		// modifier's time units; setAlpha makes it invisible during the delay instead of showing
		// at its current opacity.
		long startTime = 100;
		long animTime = 600;
		int alphaIn = 0;
		int alphaOut = 255;
		
		mText1.setAlpha(alphaIn);
		ModifierAlpha fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText1.addModifier(fx);
		
		mText2.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText2.addModifier(fx);
		
		mText3.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText3.addModifier(fx);
		
		mText4.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText4.addModifier(fx);
		
		mText5.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText5.addModifier(fx);
		
		mText6.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText6.addModifier(fx);
		
		// menu animation
		startTime = 100;
		animTime = 600;
		// Index 0 is the only item prepareMenu adds, the back button.
		MenuItem mi = (MenuItem) mMenu.getNodes().get(0);
		Vector3d pIn = new Vector3d(mi.getCoordsX(), 
				Renderer.getHeight(),
				0);
		// The target is read from the item's laid-out position before setCoordsY parks it at the
		// bottom edge; swapping these steps would make it slide from the bottom edge to the bottom
		// edge.
		Vector3d pOut = new Vector3d(mi.getCoordsX(), 
				mi.getCoordsY(),
				0);
		
		mi.setCoordsY(Renderer.getHeight());
		ModifierPosition mp = new ModifierPosition(
				AnimationType.QUADRATICOUT, pIn, pOut, startTime, animTime);
		mi.addModifier(mp);
		
		alphaIn = 0;
		alphaOut = 255;
    	mi.setAlpha(alphaIn);
    	ModifierAlpha fxA = new ModifierAlpha(
    			AnimationType.LINEAR, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
		mi.addModifier(fxA);
	}
	
	private void initOutAnimation() {
		
		// Mirrors initInAnimation: texts fade from 255 to 0 and the button slides from where it
		// stands down to the bottom edge, accelerating with QUADRATICIN, while it fades out.
		long startTime = 100;
		long animTime = 600;
		int alphaIn = 255;
		int alphaOut = 0;
		
		mText1.setAlpha(alphaIn);
		ModifierAlpha fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText1.addModifier(fx);
		
		mText2.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText2.addModifier(fx);
		
		mText3.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText3.addModifier(fx);
		
		mText4.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText4.addModifier(fx);
		
		mText5.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText5.addModifier(fx);
		
		mText6.setAlpha(alphaIn);
		fx = new ModifierAlpha(AnimationType.LINEAR,
    			alphaIn, alphaOut, startTime, animTime);
		mText6.addModifier(fx);
		
		// menu
		startTime = 100;
		animTime = 600;
		MenuItem mi = (MenuItem) mMenu.getNodes().get(0);
		Vector3d pIn = new Vector3d(mi.getCoordsX(), 
				mi.getCoordsY(),
				0);
		Vector3d pOut = new Vector3d(mi.getCoordsX(), 
				Renderer.getHeight(),
				0);
		
		ModifierPosition mp = new ModifierPosition(
				AnimationType.QUADRATICIN, pIn, pOut, startTime, animTime);
		mi.addModifier(mp);
		// Only the slide carries the listener, so popState runs once when it finishes; the slide
		// and fade share the same delay and length, so the button has faded out by then.
		mp.addListener(new onMenuBackListener());
		
		alphaIn = 255;
    	alphaOut = 0;
    	mi.setAlpha(alphaIn);
    	ModifierAlpha fxA = new ModifierAlpha(
    			AnimationType.QUADRATICOUT, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
    	mi.addModifier(fxA);
	}
	
	private class onMenuBackListener implements ModifierListener	
	{
		@Override
		public void onFinish() {
			
			// Any nonzero result from popState is only logged.
			int ret = Core.popState();
			if (ret != 0)
				Debug.err(getClass().getName(), 
						"Problem with poping the state!");
		}
	}
	
	/**
	 * Starting the out animation is the whole back action; leaving happens in onMenuBackListener
	 * when the slide ends.
	 */
	private void onMenuBack() {
		initOutAnimation();
	}

}
