/*
 * Shows the current world's levels as items in a scroll panel under a top bar with a title and
 * next and back buttons. onInit builds the bar sprites first, because the panel's bounds and the
 * button positions use their sizes; it then loads the font, fills the panel and scrolls to the
 * last played level. Touches go to the top menu first and reach the panel only when the menu does
 * not take them. Next and a level item both start StatePlay with a zero-based level index, while
 * back and the BACK key return to world selection.
 */
package com.norletra.magicballs.states;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.LevelInfo;
import com.norletra.magicballs.R;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.Resources;
import com.norletra.magicballs.misc.ScrollPanel;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.perspectives.worlds.World;

public class StateChooseLevel extends GameState
{
	
	private static final String TAG = StateChooseLevel.class.getSimpleName();
	
	private JewelsAnimation mBallsAnim;
	
	private ScrollPanel mScrollPanel;
	private Sprite mTopBkg;
	private Sprite mTopBkgShadow;
	private Text mTopText;
	private Menu mTopMenu;
	private MenuItem mTopMenuItem;

	private Typeface mTypeface = null;
	
	public StateChooseLevel(int worldId, JewelsAnimation ballsAnimation)
	{
		mBallsAnim = ballsAnimation;
	}
	
	@Override
	public int onInit()
	{
		super.onInit();
		
		Core.showAd();
		GameManager.getInstance().disableOptionsMenu();
		
		mTopBkg = new Sprite(R.drawable.top_bkg, 0.0f, 0.0f);
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
		mTopBkgShadow = new Sprite(R.drawable.bkg_top_shadow, 0.0f, 0.0f);
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
		
		int offset = mTopBkg.getHeight() + mTopBkgShadow.getHeight();
		// The panel bounds come from the bar stack height; for example, a bar of 60 and a shadow
		// of 10 give offset 70, a second bound of 70 + 10 × scale, and a bottom bound of the
		// screen height minus one and a half ad heights.
		mScrollPanel = new ScrollPanel(Renderer.getWidth(), Renderer.getHeight(),
			offset, offset + (int)(Core.getScale() * 10), Renderer.getHeight() - (int)(Core.getAdHeight() * 1.5));
		
		mTopText = new Text("Select level", 0.0f, 0, (int)(26 * Core.getScale()), Color.WHITE);
		// The font is loaded before initLevels, which hands mTypeface to every LevelInfo.
		if (mTypeface == null) mTypeface = Renderer.loadTtfFont("menu.ttf");
		mTopText.setTypeface(mTypeface);
		mTopText.setStrokeEnable(false);
		mTopText.setStrokeWidth(1);
		mTopText.setStrokeColor(Color.DKGRAY);
		
		// posY adds the text height to the gap that centers the text in the bar; for example, a
		// bar of 80 and text of 30 give 30 + 25 = 55.
		int posY = mTopText.getHeight() + ((mTopBkg.getHeight() - mTopText.getHeight()) / 2);
		int posX = (mTopBkg.getWidth() - mTopText.getBounds().width()) / 2;
		mTopText.setCoordsXY(posX, posY);
		
		initLevels();
		// getLastLevel counts from 1 and panel items from 0, so a last level of 3 scrolls to item
		// 2; the items must already be added by initLevels.
		mScrollPanel.scrollToItem(GameManager.getInstance().getCurrentWorld().getLastLevel() - 1);
		prepareTopMenu();
		return 0;
	}
	
	@Override
	public int onTerm()
	{
		super.onTerm();
		Debug.inf(TAG, "onTerm()");
		return 0;
	}
	
	@Override
	public int onPause()
	{
		super.onPause();
		Debug.inf(TAG, "onPause()");
		return 0;
	}
	
	@Override
	public int onResume()
	{
		super.onResume();
		return 0;
	}
	
	@Override
	public int onUpdate()
	{
		if (mBallsAnim != null) mBallsAnim.update();
		mScrollPanel.update();
		return 0;
	}
	
	@Override
	public int onRender()
	{
		Theme.render();
		
		if (mBallsAnim != null) mBallsAnim.render();
		mScrollPanel.render();
		mTopBkg.render();
		mTopBkgShadow.render();
		mTopText.render();
		// The bar, title and buttons are drawn after the panel, so they cover items that scroll up
		// under them.
		mTopMenu.render();
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event)
	{
		// A touch taken by a top button is not passed to the scroll panel.
		if (mTopMenu.onTouchEvent(event)) return true;
		mScrollPanel.touchEvent(event);
		return false;
	}
	
	@Override
	public boolean onKeyDown(InputEvent event)
	{
		// BACK acts on key down; onKeyUp then swallows the matching release.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
		{
			onMenuPrev();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(InputEvent event)
	{
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
		{
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}
		else
		{
			Debug.inf(getClass().getName(), "onKeyUp");
		}
		return false;
	}

	private void prepareTopMenu()
	{
		mTopMenu = new Menu();
		mTopMenu.setPositionType(9);
		
		MenuHandler handlerNext = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();
				onMenuNext();
			}
			
			@Override
			public void onDown()
			{
				
			}
			
			@Override
			public void onMove()
			{
				
			}
		};
		Sprite next0 = new Sprite(R.drawable.btn_next_normal, 0.0f, 0.0f);
		Sprite next1 = new Sprite(R.drawable.btn_next_hover, 0.0f, 0.0f);
		MenuItem itemNext = new MenuItem(next0, next1, next1, handlerNext);
		// The next button sits 8 scaled units from the right edge and is centered vertically in
		// the bar.
		itemNext.setCoordsXY(mTopBkg.getWidth() - next0.getWidth() - Core.getScaled(8), (mTopBkg.getHeight() - next0.getHeight()) / 2);
		mTopMenu.addItem(itemNext);
		
		MenuHandler handlerPrev = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();
				onMenuPrev();
			}
			
			@Override
			public void onDown()
			{
				
			}
			
			@Override
			public void onMove()
			{
				
			}
		};
		Sprite prev0 = new Sprite(R.drawable.btn_prev_normal, 0.0f, 0.0f);
		Sprite prev1 = new Sprite(R.drawable.btn_prev_hover, 0.0f, 0.0f);
		MenuItem itemPrev = new MenuItem(prev0, prev1, prev1, handlerPrev);
		itemPrev.setCoordsXY(Core.getScaled(8), (mTopBkg.getHeight() - prev0.getHeight()) / 2);
		mTopMenu.addItem(itemPrev);
	}
	
	private void onMenuNext()
	{
		// Replays the last played level, turning its 1-based number into the same zero-based index
		// that level items pass.
		playLevel(GameManager
				.getInstance()
				.getCurrentWorld()
				.getLastLevel() - 1);
	}

	private void onMenuPrev()
	{
		changeState(new StateChooseWorld(mBallsAnim));
	}
	
	private void initLevels()
	{
		World world = GameManager.getInstance().getCurrentWorld();
		int maxLevel = world.getMaxLevel();
		int currLevel = world.getLastLevel();
		int maxLevels = world.getMaxLevels();
		
		// Level i is current when i equals lastLevel - 1 and unlocked when i < maxLevel or it is
		// current; with maxLevel 3 and last level 5, items 0–2 and 4 are unlocked and item 3 is
		// locked.
		for (int i = 0; i < maxLevels; i++)
		{
			boolean isCurrent = false;
			if (i == currLevel - 1) isCurrent = true;
			boolean isUnlocked = true;
			if ((i < maxLevel) || isCurrent) isUnlocked = true;
			else isUnlocked = false;
			
			LevelInfo levelInfo0 = new LevelInfo(mTypeface, i, isUnlocked, isCurrent, false);
			levelInfo0.init();
			LevelInfo levelInfo1 = new LevelInfo(mTypeface, i, isUnlocked, isCurrent, true);
			levelInfo1.init();
			LevelInfo levelInfo2 = new LevelInfo(mTypeface, i, isUnlocked, isCurrent, true);
			levelInfo2.init();
			LevelMenuHandler handler = new LevelMenuHandler(i, isUnlocked);
			MenuItem item = new MenuItem(levelInfo0, levelInfo2, levelInfo1, handler);
			// The hit area covers the whole first visual, starting at the item's own origin.
			item.setCollisionBounds(0, 0, levelInfo0.getWidth(), levelInfo0.getHeight());
			mScrollPanel.addMenuItem(item);
		}
	}
	
	/**
	 * Holds one level's zero-based index and whether it may be started; locked levels ignore a
	 * release without sound.
	 */
	private class LevelMenuHandler implements MenuHandler
	{
		
		private int mLevelId;
		private boolean mUnlocked;
		
		public LevelMenuHandler(int levelId, boolean unlocked)
		{
			mLevelId = levelId;
			mUnlocked = unlocked;
		}
		
		@Override
		public void onUp()
		{
			if (mUnlocked) 
			{
				Resources.playSound(2);
				playLevel(mLevelId);
			}
		}
		
		@Override
		public void onDown()
		{
			
		}
		
		@Override
		public void onMove()
		{
			
		}
		
	}

	private void playLevel(int levelId)
	{
		Core.changeState(new StatePlay(levelId));
	}
	
}
