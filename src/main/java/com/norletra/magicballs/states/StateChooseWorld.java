/*
 * Screen state that lists the worlds of the current perspective in a vertical scroll panel, below
 * a fixed top bar that holds a title and next/prev buttons. onInit builds the bar sprites first
 * because prepareMenu and prepareTopMenu read their sizes to place the panel and the buttons. Each
 * frame, onUpdate advances the shared balls animation, the panel and the title. onRender draws the
 * theme, the animation and the panel, then the bar and its buttons, so the bar covers items
 * scrolled beneath it. Touches reach the panel only when the top menu does not take them. Choosing
 * an unlocked world, or Next, opens the level chooser; Back and Prev return to the perspective
 * chooser.
 */
package com.norletra.magicballs.states;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.R;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.Resources;
import com.norletra.magicballs.misc.ScrollPanel;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.misc.WorldInfo;
import com.norletra.magicballs.perspectives.worlds.World;

public class StateChooseWorld extends GameState {

	private static final String TAG = "StateChooseWorld";
	
	private Typeface mTypeface;
	
	private ScrollPanel mScrollPanel;
	private Sprite mTopBkg;
	private Sprite mTopBkgShadow;
	private Text mTopText;

	private Menu mTopMenu;

	/**
	 * Background animation received from the previous state and passed on to every state this one
	 * switches to; when null, update and render skip it.
	 */
	private JewelsAnimation mBallsAnim;
	
	public StateChooseWorld(JewelsAnimation ballsAnim) {
		mBallsAnim = ballsAnim;
	}

	@Override
	public int onInit() {
		super.onInit();

		mTopBkg = new Sprite(R.drawable.top_bkg, 0, 0);
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());

		mTopBkgShadow = new Sprite(R.drawable.bkg_top_shadow, 0, 0);
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
		
		mTopText = new Text("Select world", 0, 0, (int) (Core.getScale() * 26), Color.WHITE);
		// The font is loaded only once per instance, so a repeated onInit reuses it.
		if (mTypeface == null) {
			mTypeface = Renderer.loadTtfFont("menu.ttf");
		}
		mTopText.setTypeface(mTypeface);
		mTopText.setStrokeEnable(false);
		mTopText.setStrokeWidth(1);
		mTopText.setStrokeColor(Color.DKGRAY);
		
		// Centres the title horizontally in the bar; vertically it uses the text height plus half
		// the free space, minus the descender offset. With a bar 100 high and text 30 high, y = 30
		// + 70 / 2 = 65. "Select world" has none of the listed descender letters, so nothing is
		// subtracted.
		int newX = (mTopBkg.getWidth() - mTopText.getWidth()) / 2;
		int newY = (mTopBkg.getHeight() - mTopText.getHeight());
		newY = mTopText.getHeight() + newY / 2 - (int)getSpecialTextOffset("Select world");
		mTopText.setCoordsXY(newX, newY);
		
		// Both menus size and place themselves from the bar and shadow sprites created above, so
		// this order must stay.
		prepareMenu();
		prepareTopMenu();

		initParticles();

		return 0;
	}

	@Override
	public int onUpdate() {

		if (mBallsAnim != null)
			mBallsAnim.update();

		mScrollPanel.update();

		mTopText.update();

		return 0;
	}

	@Override
	public int onRender() {
		
		Theme.render();

		if (mBallsAnim != null)
			mBallsAnim.render();
		
		mScrollPanel.render();
		
		mTopBkg.render();
		mTopBkgShadow.render();
		mTopText.render();

		mTopMenu.render();
		
		return 0;

	}

	@Override
	public boolean onTouchEvent(InputEvent event) {

		// The top menu gets the touch first; when it consumes the touch the panel never sees it.
		// When the panel handles the touch, false is still returned.
		if (mTopMenu.onTouchEvent(event))
			return true;

		mScrollPanel.touchEvent(event);
		return false;
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// BACK is acted on at key-down; onKeyUp consumes the matching release so nothing else
		// handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Core.changeState(new StateChoosePerspective(mBallsAnim));
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyUp(InputEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
		} else {
			Debug.inf(TAG, "onKeyUp");
			return false;
		}
	}

	private void prepareTopMenu() {

		mTopMenu = new Menu();
		mTopMenu.setPositionType(9);

		MenuHandlerFx menuNext = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuNext();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		Sprite nextNormal = new Sprite(R.drawable.btn_next_normal, 0, 0);
		Sprite nextHover = new Sprite(R.drawable.btn_next_hover, 0, 0);
		MenuItem nextItem = new MenuItem(nextNormal, nextHover, nextHover, menuNext);
		// Next is right-aligned with an 8-pixel scaled margin and centred vertically in the bar;
		// Prev below mirrors it on the left.
		nextItem.setCoordsXY(mTopBkg.getWidth() - nextNormal.getWidth()
				- Core.getScaled(8), (mTopBkg.getHeight() - nextNormal
				.getHeight()) / 2);
		mTopMenu.addItem(nextItem);

		MenuHandlerFx menuPrev = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuPrev();
			}

			@Override
			public void onDown() {
			}

			@Override
			public void onMove() {
			}
		};

		Sprite prevNormal = new Sprite(R.drawable.btn_prev_normal, 0, 0);
		Sprite prevHover = new Sprite(R.drawable.btn_prev_hover, 0, 0);
		MenuItem prevItem = new MenuItem(prevNormal, prevHover, prevHover, menuPrev);
		prevItem.setCoordsXY(Core.getScaled(8),
				(mTopBkg.getHeight() - prevNormal.getHeight()) / 2);
		mTopMenu.addItem(prevItem);

	}

	private void onMenuNext() {

		World world = GameManager.getInstance().getCurrentWorld();
		playWorld(world);
		
	}

	private void onMenuPrev() {
		
		Core.changeState(new StateChoosePerspective(mBallsAnim));
		
	}
	
	/**
	 * Stores the chosen world on the current perspective before switching, and hands its id and
	 * the shared animation to the level chooser.
	 */
	private void playWorld(World world) {
		
		GameManager.getInstance().getCurrentPerspective().setCurrentWorld(world);
		changeState(new StateChooseLevel(world.getId(), mBallsAnim));
		
	}

	private void prepareMenu() {

		// Panel limits come from the bar-plus-shadow height, that height plus 40 scaled pixels,
		// and the screen height minus one and a half ad heights.
		int offset = mTopBkg.getHeight() + mTopBkgShadow.getHeight();
		
		mScrollPanel = new ScrollPanel(Renderer.getWidth(), Renderer.getHeight(),
				offset, offset + (int)getScaled(40), Renderer.getHeight() - (int)(Core.getAdHeight() * 1.5));
		// Manual layout is turned on because the loop below computes each item's x and y itself.
		mScrollPanel.enableManualLayout();
		
		int cnt = 0;
		WorldMenuHandler menuHandler = null;
		World prevWorld = null;

		Typeface typeFace = Renderer.loadTtfFont("menu.ttf");
		float yPos = 0.0f;
		float xPos = 0.0f;
		for (World world : GameManager.getInstance().getCurrentWorlds()) {

			// Alternate worlds left and right of the center with a random shift
			if (cnt % 2 == 0) {
				// Even-indexed worlds go left of centre and odd ones right. Example with width 480
				// at scale 1: (480 - 180) * 0.5 = 150; a shift from 70 to 110 gives x from 40 to
				// 80 on the left, or 220 to 260 on the right.
				xPos = (Renderer.getWidth() - getScaled(180)) * 0.5f - getScaled(Misc.nextIntMinMax(70, 110));
			} else {
				xPos = (Renderer.getWidth() - getScaled(180)) * 0.5f + getScaled(Misc.nextIntMinMax(70, 110));
			}

			// Each handler also gets the previous world so that a locked world can report which
			// world unlocks it; for the first world prevWorld is null.
			menuHandler = new WorldMenuHandler(world, prevWorld);

			MenuItem item = getWorldInfo(world, xPos, yPos, getScaled(180), world.isUnlocked(), menuHandler, typeFace);
			mScrollPanel.addMenuItem(item);
			
			// Rows are spaced 180 scaled pixels apart, the same as the item size, so consecutive
			// items stack without a gap.
			yPos += getScaled(180);
			
			++cnt;
			prevWorld = world;
		}
		
		// Converts the current world's id to a list index by subtracting 1, which relies on ids
		// counting from 1 in list order.
		mScrollPanel.scrollToItem(GameManager.getInstance().getCurrentWorld().getId() - 1);
		
	}

	private MenuItem getWorldInfo(World world, float x, float y, float size, boolean unlocked,
			MenuHandler handler, Typeface typeface) {

		// All three item images are the same: the normal or locked picture, replaced by the
		// current-world picture when the world is current, even if it is locked.
		int imgIdI = (unlocked) ? R.drawable.menu_world : R.drawable.menu_world_locked;
		int imgIdA = (unlocked) ? R.drawable.menu_world : R.drawable.menu_world_locked;
		int imgIdP = (unlocked) ? R.drawable.menu_world : R.drawable.menu_world_locked;

		if (world.isCurrent()) {
			imgIdA = R.drawable.menu_world_current;
			imgIdI = imgIdA;
			imgIdP = imgIdA;
		}
				
		// Progress is shown as a percentage (status 45 gives "45%"), with its position set by a
		// vector of 0 and 150 scaled pixels.
		String status = Integer.toString(world.getStatus()) + "%";
		Vector2d statusOffset = new Vector2d(getScaled(0), getScaled(150));

		WorldInfo itemI = new WorldInfo(world, imgIdI, x, y, size, unlocked, status, statusOffset, typeface);
		WorldInfo itemA = new WorldInfo(world, imgIdA, x, y, size, unlocked, status, statusOffset, typeface);
		WorldInfo itemP = new WorldInfo(world, imgIdP, x, y, size, unlocked, status, statusOffset, typeface);

		return new MenuItem(itemI, itemA, itemP, handler);

	}
	
	/**
	 * Returns Core's scaled value as a float for the layout arithmetic.
	 */
	private float getScaled(int value) {
		return Core.getScaled(value);
	}
	
	private void initParticles() {	
	}

	// ----------------------------------------------
	// WorldMenuHandler::
	// ----------------------------------------------
	
	private class WorldMenuHandler implements MenuHandler {

		private World mWorld;
		private World mPrevWorld;

		public WorldMenuHandler(World world, World prevWorld) {
			mWorld = world;
			mPrevWorld = prevWorld;
		}

		@Override
		public void onUp() {
			// Plays the click sound; then either opens the world or shows the locked dialog.
			Resources.playSound(2);
			if (mWorld.isUnlocked()) {
				playWorld(mWorld);
			} else {
				// For a locked world, the dialog receives the previous world's id and pass
				// condition through a bundle sized for those two entries.
				Bundle data = new Bundle(2);
				data.putInt("prevWorldId", mPrevWorld.getId());
				data.putInt("prevWorldPass", mPrevWorld.getPassCondition());
				Core.showDlg(GameConfig.DEF_MSG_DLG_SHOW_WORLD_LOCKED, data);
			}
		}

		@Override
		public void onDown() {
		}

		@Override
		public void onMove() {
		}

	}

	/**
	 * Returns 4 scaled pixels when the text has a descender letter, else 0; the title's y is
	 * reduced by this amount.
	 */
	private float getSpecialTextOffset(String text) {

		if (isTextSpecial(text)) {
			return Core.getScaled(4);
		}

		return 0;

	}

	// True if the text contains letters with descenders
	private boolean isTextSpecial(String text) {

		// Only these lower-case letters count; upper-case letters are not checked.
		char specialChars[] = { 'p', 'g', 'q', 'j', 'y' };

		for (int i = 0; i < text.length(); ++i) {
			for (int j = 0; j < specialChars.length; ++j) {
				if (text.charAt(i) == specialChars[j]) {
					return true;
				}
			}
		}

		return false;

	}
}
