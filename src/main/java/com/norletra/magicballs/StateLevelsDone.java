/*
 * Shows a screen congratulating the player on completing all levels: a dark translucent backdrop,
 * the title sprite, two centred text lines and a single main-menu button. onInit creates the title
 * first, because prepareMenu attaches it to the menu and prepareText places the text under it,
 * then queues slide and fade modifiers. While this state is active the options menu is disabled,
 * and onTerm enables it again. Pressing back or the button queues the reverse animations, and a
 * listener on the button's slide replaces this state with a new StateMainMenu when it ends.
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
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.misc.MenuHandlerFx;

public class StateLevelsDone extends GameState {
	
	private final static int MENU_BTN_SPACE = 20;
	private Menu mMenu = null;
	private Text mText1 = null;
	private Text mText2 = null;
	private Sprite mSprTitle = null;
	private Rectangle mRect = null;
	private int mHelpTextSize = 0;
	private int mHelpTextSpace = 0;
	private int mMenuTextSize = 0;
	
	@Override
	public int onInit() {
		super.onInit();
		mSprTitle = new Sprite(R.drawable.main_title, 0, 0);
		mHelpTextSize = (int)(20 * Core.getScale());
		mHelpTextSpace = (int)(5 * Core.getScale());
		// At scale 1 these give 20 px text, a 5 px line gap and 40 px.
		mMenuTextSize = (int)(40 * Core.getScale());
		
		// Full-screen black rectangle at the configured menu alpha, drawn first in onRender so
		// everything else lies over it.
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(Color.BLACK);
		mRect.setAlpha(GameConfig.DEF_MENU_ALPHA);
		
		// disable options menu
		GameManager gm = GameManager.getInstance();
		// Disabled here and re-enabled in onTerm; the two calls must stay paired or the options
		// menu stays off after this screen.
		gm.disableOptionsMenu();
		
		Core.showAd();
		
		// prepareMenu attaches the title sprite to the menu, and prepareText then reads the
		// title's Y and height, so this order must hold.
		prepareMenu();
		
		prepareText();
		
		initInAnimation();
		return(0);
	}

	@Override
	public int onTerm() {
		super.onTerm();
		
		// enable options menu
		GameManager gm = GameManager.getInstance();
		gm.enableOptionsMenu();
		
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
		
		mMenu.update();
		mText1.update();
		mText2.update();
		return(0);
	}

	@Override
	public int onRender() {
		
		// The title sprite is not rendered here directly; it is attached to the menu through
		// setTitle.
		mRect.render();
		drawHelp();
		mMenu.render();
		return(0);
	}

	@Override
	public boolean onTouchEvent(InputEvent ie) {
		
		// Touches are swallowed while any menu modifier runs, so the button cannot queue a second
		// closing animation and a second state change.
		if (mMenu.areModifiersActive())
			return(true);
		
		return(mMenu.onTouchEvent(ie));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leads to the main menu through the closing animation rather than straight away,
			// and like touches is ignored while the menu animates.
			if (!mMenu.areModifiersActive())
				onMenuMainMenu();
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
				onMenuMainMenu();
			}
		};
		
		String title = Core.getString(R.string.menu_main_menu);
		mMenu.addItem(
				GameConfig.getInstance().getMenuItem(title, fx));
		mMenu.setPositionType(4);
		mMenu.setVerticalItemsOffset(
				(int)(MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0, -25 * Core.getScale());
		
		// The title sprite becomes part of the menu here, which is why onInit must create it
		// before prepareMenu.
		mMenu.setTitle(mSprTitle);
		mMenu.setTitleOffset(0, 110 * Core.getScale());
	}
	
	private void initInAnimation() {
		
		int alphaIn = 0;
		int alphaOut = 255;
		// title animation
    	long startTime = 100;
    	long animTime = 600;
    	// The title's resting position is captured before setCoordsY parks it one sprite height
    	// above the top edge, so it slides down into place while fading in; reading pOut after the
    	// move would capture the parked position instead.
    	Vector3d pIn = new Vector3d(mSprTitle.getCoordsX(), 
								-mSprTitle.getHeight(),
								0);
    	Vector3d pOut = new Vector3d(mSprTitle.getCoordsX(), 
				mSprTitle.getCoordsY(),
				0);
    	
    	mSprTitle.setCoordsY(-mSprTitle.getHeight());
    	ModifierPosition mp = new ModifierPosition(
    			AnimationType.QUADRATICOUT, pIn, pOut, startTime, animTime);
    	mSprTitle.addModifier(mp);
    	
    	alphaIn = 0;
    	alphaOut = 255;
    	mSprTitle.setAlpha(alphaIn);
    	ModifierAlpha fx = new ModifierAlpha(
    			AnimationType.QUADRATICOUT, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
    	mSprTitle.addModifier(fx);
    	
    	// menu animation
    	startTime = 100;
    	animTime = 600;
    	// Index 0 is the single main-menu item added in prepareMenu; it rises from the bottom edge
    	// to its laid-out Y.
    	MenuItem mi = (MenuItem) mMenu.getNodes().get(0);
    	pIn = new Vector3d(mi.getCoordsX(), 
    			Renderer.getHeight(),
    			0);
    	pOut = new Vector3d(mi.getCoordsX(), 
				mi.getCoordsY(),
				0);
    	
    	mi.setCoordsY(Renderer.getHeight());
    	mp = new ModifierPosition(
    			AnimationType.QUADRATICOUT, pIn, pOut, startTime, animTime);
    	mi.addModifier(mp);
    	
    	alphaIn = 0;
    	alphaOut = 255;
    	mi.setAlpha(alphaIn);
    	ModifierAlpha fxA = new ModifierAlpha(
    			AnimationType.QUADRATICOUT, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
    	mi.addModifier(fxA);
    	
    	// text animation
    	alphaIn = 0;
    	alphaOut = 255;
    	mText1.setAlpha(alphaIn);
    	ModifierAlpha fx1 = new ModifierAlpha(
    			AnimationType.QUADRATICOUT, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
    	mText1.addModifier(fx1);
    	
    	alphaIn = 0;
    	alphaOut = 255;
    	mText2.setAlpha(alphaIn);
    	ModifierAlpha fx2 = new ModifierAlpha(
    			AnimationType.QUADRATICOUT, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
    	mText2.addModifier(fx2);
	}
	
	private void initOutAnimation() {
		
    	long startTime = 100;
    	long animTime = 600;
    	
    	// title animation
    	Vector3d pIn = new Vector3d(mSprTitle.getCoordsX(), 
								mSprTitle.getCoordsY(),
								0);
    	Vector3d pOut = new Vector3d(mSprTitle.getCoordsX(), 
				-mSprTitle.getHeight(),
				0);
    	
    	// The title slides from where it stands to one height above the top edge; unlike the in
    	// animation it is not moved first, since it leaves from its current spot.
    	ModifierPosition mp = new ModifierPosition(
    			AnimationType.QUADRATICOUT, pIn, pOut, startTime, animTime);
    	mSprTitle.addModifier(mp);
    	
    	int alphaIn = 255;
    	int alphaOut = 0;
    	mSprTitle.setAlpha(alphaIn);
    	ModifierAlpha fx = new ModifierAlpha(
    			AnimationType.QUADRATICOUT, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
    	mSprTitle.addModifier(fx);
    	
    	// menu
    	startTime = 100;
    	animTime = 600;
    	MenuItem mi = (MenuItem) mMenu.getNodes().get(0);
    	pIn = new Vector3d(mi.getCoordsX(), 
				mi.getCoordsY(),
				0);
		pOut = new Vector3d(mi.getCoordsX(), 
				Renderer.getHeight(),
				0);
		
		mp = new ModifierPosition(
				AnimationType.QUADRATICIN, pIn, pOut, startTime, animTime);
		mi.addModifier(mp);
		// The listener sits only on the button's slide, so the state change fires once, when the
		// slide ends; the other modifiers have the same delay and length.
		mp.addListener(new onMenuMainMenuListener());
		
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
    	
    	// text animation
    	alphaIn = 255;
    	alphaOut = 0;
    	mText1.setAlpha(alphaIn);
    	ModifierAlpha fx1 = new ModifierAlpha(
    			AnimationType.LINEAR, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
    	mText1.addModifier(fx1);
    	
    	alphaIn = 255;
    	alphaOut = 0;
    	mText2.setAlpha(alphaIn);
    	ModifierAlpha fx2 = new ModifierAlpha(
    			AnimationType.LINEAR, 
    			alphaIn, 
    			alphaOut,
    			startTime, 
    			animTime);
    	mText2.addModifier(fx2);
    	
	}
	
	private class onMenuMainMenuListener implements ModifierListener	
	{
		@Override
		public void onFinish() {
			
			// changeState replaces this state with a fresh main menu rather than popping back to
			// the previous one; a nonzero return is only logged.
			int ret = Core.changeState(new StateMainMenu());
			if (ret != 0)
				Debug.err(getClass().getName(), 
						"Problem with changing the state!");
		}
	}
	
	private void onMenuMainMenu() {
		initOutAnimation();
	}

	private void prepareText() {
		int x = 0;
		// Text starts directly below the title. At scale 1, with the title at y 110 and 100 px
		// high: y0 = 210, the heading sits at 210, y advances by 20 to 230 and then by 25 before
		// the second line is placed, so that line lands at 255.
		int y = (int)mSprTitle.getCoordsY() + mSprTitle.getHeight();
		
		String s = "Congratulations!";
		mText1 = new Text(
				s, 
				x, y, 
				mHelpTextSize + (int)(10 * Core.getScale()), 
				Color.WHITE);
		// The width is known only after construction, so x is recomputed here to centre the line
		// and then applied with setCoordsXY.
		x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(x, y);
		y += mHelpTextSize;
		
		s = "All levels completed!";
		mText2 = new Text(s, x, y, mHelpTextSize, Color.WHITE);
		x = (Renderer.getWidth() - mText2.getWidth()) / 2;
		y += mHelpTextSize + mHelpTextSpace;
		mText2.setCoordsXY(x, y);
	}
	
	private void drawHelp() {
		
		mText1.render();
		mText2.render();
	}
	
}
