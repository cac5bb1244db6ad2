/*
 * Lists every perspective from GameManager as a staggered column in a manually laid out scroll
 * panel under a top bar with a title and next and back buttons. onInit builds the bar sprites
 * before prepareMenu and prepareTopMenu, because both use their sizes. Picking an item, or
 * pressing next to keep the current perspective, stores the choice in GameManager and opens world
 * selection. Back and the BACK key go to the main menu. Touches go to the top buttons first and
 * otherwise to the panel.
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
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.R;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.PerspectiveInfo;
import com.norletra.magicballs.misc.Resources;
import com.norletra.magicballs.misc.ScrollPanel;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.perspectives.Perspective;

public class StateChoosePerspective extends GameState
{
	
	private static final String TAG = StateChoosePerspective.class.getSimpleName();

	// Animation
	private JewelsAnimation mBallsAnim;
	
	// Bkg
	private ScrollPanel mScrollPanel;
	private Sprite mTopBkg;
	private Sprite mTopBkgShadow;

	// Fonts
	private Typeface mTypeface;

	// Top
	private Text mTopText;
	private Menu mTopMenu;
	
	public StateChoosePerspective(JewelsAnimation ballsAnimation)
	{
		super();
		mBallsAnim = ballsAnimation;
		mTypeface = null;
	}
	
	@Override
	public int onInit()
	{
		super.onInit();

		mTopBkg = new Sprite(R.drawable.top_bkg, 0.0f, 0.0f);
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
		mTopBkgShadow = new Sprite(R.drawable.bkg_top_shadow, 0.0f, 0.0f);
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
		
		mTopText = new Text("Select perspective", 0.0f, 0, (int)(26 * Core.getScale()), Color.WHITE);
		if (mTypeface == null) mTypeface = Renderer.loadTtfFont("menu.ttf");
		mTopText.setTypeface(mTypeface);
		mTopText.setStrokeEnable(false);
		mTopText.setStrokeWidth(1);
		mTopText.setStrokeColor(Color.DKGRAY);
		
		// The title is centered horizontally in the bar, and posY adds the text height to the
		// vertical gap, as in level selection.
		int posX = (mTopBkg.getWidth() - mTopText.getWidth()) / 2;
		int posY = mTopText.getHeight() + ((mTopBkg.getHeight() - mTopText.getHeight()) / 2);
		mTopText.setCoordsXY(posX, posY);
		
		prepareMenu();
		prepareTopMenu();
		initParticles();
		return 0;
	}
	
	@Override
	public int onUpdate()
	{
		if (mBallsAnim != null) mBallsAnim.update();
		mScrollPanel.update();
		mTopText.update();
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
		mTopMenu.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event)
	{
		// A touch handled by a top button is not passed on to the scroll panel.
		if (mTopMenu.onTouchEvent(event)) return true;
		mScrollPanel.touchEvent(event);
		return false;
	}

	@Override
	public boolean onKeyDown(InputEvent event)
	{
		// BACK leaves on key down; the release is swallowed in onKeyUp.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
        {
            Core.changeState(new StateMainMenu(mBallsAnim));
            return true;
        }
        return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event)
	{
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
		{
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
		}
		else
		{
			Debug.inf(TAG, "onKeyUp");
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
		// The next button is right-aligned with an 8-unit scaled margin and centered vertically in
		// the bar; prev mirrors it at the left.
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
		// Next keeps the perspective that is already current and goes straight on to world
		// selection.
		playPerspective(GameManager.getInstance().getCurrentPerspective());
	}

	private void onMenuPrev()
	{
        Core.changeState(new StateMainMenu(mBallsAnim));
	}
	
	/**
	 * Selects its perspective on release with sound 2; unlike level items, there is no locked
	 * state.
	 */
	private class PerspectiveMenuHandler implements MenuHandler
	{
		
		private Perspective mPerspective;
		
		public PerspectiveMenuHandler(Perspective perspective)
		{
			mPerspective = perspective;
		}
		
		@Override
		public void onUp()
		{
			Resources.playSound(2);
			playPerspective(mPerspective);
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

	private void playPerspective(Perspective perspective)
	{
		// The choice is recorded in GameManager before world selection is created.
		GameManager.getInstance().setCurrentPerspective(perspective);
        changeState(new StateChooseWorld(mBallsAnim));
	}
	
	private void prepareMenu()
	{
		int offset = mTopBkg.getHeight() + mTopBkgShadow.getHeight(); 
		// The second bound leaves a 40-unit scaled margin below the bar, and the bottom bound
		// keeps one and a half ad heights free.
		mScrollPanel = new ScrollPanel(Renderer.getWidth(), Renderer.getHeight(), offset,
			offset + (int)getScaled(40), Renderer.getHeight() - (int)(Core.getAdHeight() * 1.5));
		
		// Manual layout is switched on because each item below is given its own x and y.
		mScrollPanel.enableManualLayout();
		float yPos = 0.0f;
		int i =0;
		
		// Items alternate left and right of the center with a random offset
		for (Perspective perspective : GameManager.getInstance().getPerspectives())
		{
			float xPos = 0.0f;
			// Even-indexed items move left and odd ones right of the centered x by a random amount
			// from nextIntMinMax(70, 110), scaled; at width 480 and scale 1, centered x is (480 -
			// 230) / 2 = 125, so an offset of 90 gives 35 or 215.
			if ((i % 2) == 0) 
			{
				xPos = -getScaled(Misc.nextIntMinMax(70, 110)) + (Renderer.getWidth() - getScaled(230)) * 0.5f;
			}
			else
			{
				xPos = getScaled(Misc.nextIntMinMax(70, 110)) + (Renderer.getWidth() - getScaled(230)) * 0.5f;
			}
			PerspectiveMenuHandler handler = new PerspectiveMenuHandler(perspective);
			MenuItem item = getInfo(perspective, xPos, yPos, getScaled(230), handler);
			mScrollPanel.addMenuItem(item);
			// Items are stacked one item size apart, so the squares never overlap vertically.
			yPos += getScaled(230);
			i++;
		}
		
		// Perspective ids start at 1 and items at 0, so id 2 scrolls to item 1.
		mScrollPanel.scrollToItem(GameManager.getInstance().getCurrentPerspective().getId() - 1);
	}

	private MenuItem getInfo(Perspective perspective, float x, float y, float size, PerspectiveMenuHandler handler)
	{
		boolean isCurrent = perspective.isCurrent();
		int textureId0 = R.drawable.menu_perspective_normal;
		int textureId1 = R.drawable.menu_perspective_normal;
		int textureId2 = R.drawable.menu_perspective_normal;

		// The id picks the artwork family: 1 normal, 2 vertical, 3 horizontal. The current
		// perspective uses the _current variant in all three states, and other ids keep the plain
		// normal texture.
		switch (perspective.getId())
		{
			case 1:
			{
				textureId0 = (!isCurrent) ? R.drawable.menu_perspective_normal : R.drawable.menu_perspective_normal_current;
				textureId1 = (isCurrent) ? R.drawable.menu_perspective_normal_current : R.drawable.menu_perspective_normal;
				textureId2 = (isCurrent) ? R.drawable.menu_perspective_normal_current : R.drawable.menu_perspective_normal;
				break;
			}
			case 2:
			{
				textureId0 = (!isCurrent) ? R.drawable.menu_perspective_vertical : R.drawable.menu_perspective_vertical_current;
				textureId1 = (isCurrent) ? R.drawable.menu_perspective_vertical_current : R.drawable.menu_perspective_vertical;
				textureId2 = (isCurrent) ? R.drawable.menu_perspective_vertical_current : R.drawable.menu_perspective_vertical;
				break;
			}
			case 3:
			{
				textureId0 = (!isCurrent) ? R.drawable.menu_perspective_horizontal : R.drawable.menu_perspective_horizontal_current;
				textureId1 = (isCurrent) ? R.drawable.menu_perspective_horizontal_current : R.drawable.menu_perspective_horizontal;
				textureId2 = (isCurrent) ? R.drawable.menu_perspective_horizontal_current : R.drawable.menu_perspective_horizontal;
				break;
			}
		}
		
		PerspectiveInfo info0 = new PerspectiveInfo(perspective, textureId0, x, y, size);
		PerspectiveInfo info1 = new PerspectiveInfo(perspective, textureId1, x, y, size);
		PerspectiveInfo info2 = new PerspectiveInfo(perspective, textureId2, x, y, size);
		// All three visuals share one position and size and differ only in texture.
		return new MenuItem(info0, info1, info2, handler);
	}

	private float getScaled(int value)
	{
		return Core.getScaled(value);
	}

	/**
	 * Returns 4 scaled units when the text has a letter that drops below the baseline, and 0
	 * otherwise.
	 */
	private float getSpecialTextOffset(String text)
	{
		if (isTextSpecial(text)) return getScaled(4);
		return 0.0f;
	}
	
	/**
	 * Scans every character against p, g, q, j and y and stops at the first match; an empty string
	 * gives false.
	 */
	private boolean isTextSpecial(String text)
	{
		char[] specials = new char[] {'p', 'g', 'q', 'j', 'y'};
		int nc = text.length();
		for (int i = 0; i < nc; i++)
		{
			for (int j = 0; j < specials.length; j++)
			{
				if (text.charAt(i) == specials[j]) return true;
			}
		}
		return false;
	}
	
	private void initParticles()
	{
		
	}
	
}
