/*
 * Runs the main menu: an animated title, a balls animation, a five-button vertical menu and a
 * column of three icons along the top-right edge. The balls animation is either built in the
 * constructor or handed in by the caller. It is passed on to the choose-perspective, settings and
 * help states, so one instance keeps running across them. onInit builds the title before the menu
 * that uses its sprite, then slides the buttons in one after another, and reports the menu as
 * loaded when the last slide ends.
 */
package com.norletra.magicballs.states;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.SoundManager;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.R;
import com.norletra.magicballs.ShareManager;
import com.norletra.magicballs.boards.BoardSkin;
import com.norletra.magicballs.misc.AnimatedTitle;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.Theme;

import java.util.Enumeration;

public class StateMainMenu extends GameState {
    private static final int MENU_BTN_SPACE = 20;

    private static final String TAG = "StateMainMenu";

    private Menu mMenu;
    /**
     * Icon column in the top-right corner holding the background switch, rating and share items,
     * added in that order.
     */
    private Menu mMenuSide;
    
    private AnimatedTitle mTitle;
    /**
     * Either created in the constructor or received from the state that opened this one, and
     * handed on to the states opened from the menu.
     */
    private JewelsAnimation mBallsAnim;
    
    private MenuItem mMenuBackground;
    private MenuItem mMenuSoundOn;
    private MenuItem mMenuSoundOff;
    private MenuItem mMenuItemRateMe;
    private MenuItem mMenuItemShare;

    /**
     * With null, the board skin is restored and rescaled to 40 by 40 from the current world's
     * skin, then a new JewelsAnimation covering the whole screen is generated. With a non-null
     * argument, the given instance is reused as it is, keeping its current state.
     */
    public StateMainMenu(JewelsAnimation ballsAnim)
    {
        if (ballsAnim == null)
        {
            /* Flush board skin for balls animation */
            BoardSkin.getInstance().restore();
            BoardSkin.getInstance().scale(GameManager.getInstance().getCurrentPerspective().getCurrentWorld().getSkin(), 40, 40);
            
            mBallsAnim = new JewelsAnimation(20, Renderer.getWidth(), Renderer.getHeight()); 
            mBallsAnim.generate();
        }
        else
        {
            mBallsAnim = ballsAnim;
        }

    }
    
    @Override
    public int onInit() 
    {
        super.onInit();

        GameManager.getInstance();

        Core.showAd();
        
        // Applies the saved sound setting every time this state is entered.
        SoundManager.setEnabled(GameConfig.getInstance().isSoundEnabled());
        
        // Must exist before prepareMenu, which hands its title sprite to the menu and then calls
        // recalculate on it.
        mTitle = new AnimatedTitle();

        prepareMenu();
        prepareSideMenu();

        GameManager.getInstance().disableOptionsMenu();
        
        Core.getTimer().restart();

        initMenuInAnimation();
        
        // Sent once the entry animation is set up; the loaded message comes later, from
        // onMenuAnimationInListener.
        Core.sendMessage(GameConfig.DEF_MSG_SHOW_BANNER_AD, null);

        return 0;
    }
    
    @Override
    public int onTerm() {
        super.onTerm();

        Debug.inf(TAG, "onTerm()");

        return 0;
    }
    
    @Override
    public int onPause() {
        super.onPause();

        Debug.inf(TAG, "onPause()");

        return 0;
    }
    
    @Override
    public int onResume() {
        super.onResume();

        Debug.inf(TAG, "onResume()");

        // The ad is shown again on resume as well as in onInit.
        Core.showAd();
        
        return 0;
    }
    
    @Override
    public int onUpdate() {
        mTitle.update();
        mBallsAnim.update();
        mMenu.update();
        mMenuSide.update();
        
        return 0;
    }
    
    @Override
    public int onRender() {
        // The theme background is drawn first and the side menu last, so the side icons sit on top
        // of everything else.
        Theme.render();
        mTitle.render();
        mBallsAnim.render();
        mMenu.render();
        mMenuSide.render();
        
        return 0;
    }
    
    @Override
    public boolean onTouchEvent(InputEvent event) {
        // While the main menu buttons are still sliding in, every touch is consumed, including
        // touches meant for the side menu.
        if (mMenu.areModifiersActive()) return true;

        if (mMenu.onTouchEvent(event)) return true;

        if (mMenuSide.onTouchEvent(event)) return true;
        
        // Touches that neither menu handled fall through to GameState's default handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(InputEvent event)
    {
        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
        {
            // BACK does not quit directly; it sends a message asking for an exit confirmation and
            // consumes the key.
            Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP, null);
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent event)
    {
        // The release of BACK is consumed as well, so the key never reaches anything outside this
        // state.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            Debug.inf(TAG, "Blocking the BACK key!");

            return true;
        }

        Debug.inf(TAG,  "onKeyUp");

        return false;
    }
    
    private void prepareMenu()
    {
        MenuHandlerFx newGameHandler = new MenuHandlerFx() 
        {
            @Override
            public void onUp()
            {
                super.onUp();
                onMenuNewGame();
            }
        };
        MenuHandlerFx settingsHandler = new MenuHandlerFx() 
        {
            @Override
            public void onUp()
            {
                super.onUp();
                onMenuSettings();
            }
        };
        MenuHandlerFx homepageHandler = new MenuHandlerFx() 
        {
            @Override
            public void onUp()
            {
                super.onUp();
                onMenuHomepage();
            }
        };
        MenuHandlerFx helpHandler = new MenuHandlerFx() 
        {
            @Override
            public void onUp()
            {
                super.onUp();
                onMenuHelp();
            }
        };
        MenuHandlerFx exitHandler = new MenuHandlerFx()
        {
            @Override
            public void onUp()
            {
                super.onUp();
                onMenuExit();
            }
        };
        String          tmpString;

        mMenu = new Menu();
        
        // The item order here is both the on-screen order and the order in which
        // initMenuInAnimation staggers the items, from start first to exit last.
        tmpString = Core.getString(R.string.menu_start);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(tmpString, newGameHandler));
        tmpString = Core.getString(R.string.menu_settings);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(tmpString, settingsHandler));        
        tmpString = Core.getString(R.string.menu_homepage);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(tmpString, homepageHandler));
        tmpString = Core.getString(R.string.menu_help);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(tmpString, helpHandler));
        tmpString = Core.getString(R.string.menu_exit);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(tmpString, exitHandler));

        mMenu.setPositionType(4);
        mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
        mMenu.setOffset(0.0f, -20.0f * Core.getScale());

        // The title sprite is used only for layout. setRenderTitle(false) leaves its drawing to
        // mTitle.render in onRender, and recalculate runs after the menu has placed the sprite.
        mMenu.setTitle(mTitle.getTitle());   
        mMenu.setTitleOffset(0.0f, 10.0f * Core.getScale());
        
        mMenu.setRenderTitle(false);
        
        mTitle.recalculate(); 
    }

    private void prepareSideMenu()
    {
        mMenuSide = new Menu();
        
        mMenuSide.setPositionType(9);
        
        final float offs = Core.getScaled(4.0f);
        
        MenuHandlerFx hBkg = new MenuHandlerFx() 
        {
            @Override
            public void onUp() 
            {
                super.onUp();
                onMenuBackground();
            }

            // Empty onDown and onMove replace MenuHandlerFx's behavior for those events, so the
            // side icons react only on release.
            @Override
            public void onDown() {}

            @Override
            public void onMove() {}
        };
        
        Sprite spr = new Sprite(R.drawable.menu_side_background, 0.0f, 0.0f);
        Sprite sprHover = new Sprite(R.drawable.menu_side_background_hover, 0.0f, 0.0f);

        // Each icon is right-aligned with a gap of offs from the screen edge; the first one sits
        // offs below the top.
        spr.setCoordsXY(Renderer.getWidth() - spr.getWidth() - offs, offs);
        sprHover.setCoordsXY(Renderer.getWidth() - sprHover.getWidth() - offs, offs);
        
        mMenuBackground = new MenuItem(spr, sprHover, sprHover, hBkg);
        mMenuSide.addItem(mMenuBackground);
        
        MenuHandlerFx hRate = new MenuHandlerFx() 
        {
            @Override
            public void onUp() 
            {
                super.onUp();
                onMenuRateMe();
            }

            @Override
            public void onDown() {}

            @Override
            public void onMove() {}
        };
        
        // Each next icon starts one gap below the previous one. With offs 6 and a 64-high
        // background icon, rate-me sits at 6 + 64 + 6 = 76, and a 64-high rate-me icon puts share
        // at 76 + 64 + 6 = 146.
        float offsNext = spr.getHeight() + offs + offs;

        spr = new Sprite(R.drawable.menu_side_rateme, 0.0f, 0.0f);
        sprHover = new Sprite(R.drawable.menu_side_rateme_hover, 0.0f, 0.0f);

        spr.setCoordsXY(Renderer.getWidth() - spr.getWidth() - offs, offsNext);
        sprHover.setCoordsXY(Renderer.getWidth() - spr.getWidth() - offs, offsNext);
        
        mMenuItemRateMe = new MenuItem(spr, sprHover, sprHover, hRate);
        mMenuSide.addItem(mMenuItemRateMe);

        MenuHandlerFx hShare = new MenuHandlerFx() 
        {
            @Override
            public void onUp() 
            {
                super.onUp();
                onMenuShare();
            }

            @Override
            public void onDown() {}

            @Override
            public void onMove() {}
        };
        
        offsNext += spr.getHeight() + offs;

        spr = new Sprite(R.drawable.menu_side_share, 0.0f, 0.0f);
        sprHover = new Sprite(R.drawable.menu_side_share_hover, 0.0f, 0.0f);

        spr.setCoordsXY(Renderer.getWidth() - spr.getWidth() - offs, offsNext);
        sprHover.setCoordsXY(Renderer.getWidth() - spr.getWidth() - offs, offsNext);
        
        mMenuItemShare = new MenuItem(spr, sprHover, sprHover, hShare);
        mMenuSide.addItem(mMenuItemShare);
    }
    
    private void onMenuExit()
    {
        Debug.inf(TAG, "Exiting!");

        com.norletra.core.Core.quit();        
    }
    
    private void onMenuHomepage()
    {
        Debug.inf(TAG, "Going to view the homepage.");

        Core.openHomepage();
    }
    
    private void initMenuInAnimation()
    {
        ModifierPosition modPos = null;
        ModifierAlpha modAlpha;
        Vector3d start;
        Vector3d end;
        // Each button's slide and fade starts DEF_ANIM_MENU_DELAY later than the previous one.
        // With a start offset S and delay D, the five buttons begin at S, S+D and so on up to
        // S+4D.
        long offset = GameConfig.DEF_ANIM_START_OFFSET;
        
        Enumeration<SceneNode> e = mMenu.getNodes().elements();
        
        while (e.hasMoreElements()) 
        {
            SceneNode item = e.nextElement();
            
            if (item != null)
            {
                // Each button starts one width left of the screen at its own Y and slides to the X
                // the layout gave it; the end point is read before setCoordsX moves the button.
                start = new Vector3d(-item.getWidth(), item.getCoordsY(), 0.0f);
                end = new Vector3d(item.getCoordsX(),  item.getCoordsY(), 0.0f);

                item.setCoordsX(start.x);
                
                modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, start, end, offset, GameConfig.DEF_ANIM_DURATION);
                item.addModifier(modPos);
                
                item.setAlpha(0);
                modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, offset , GameConfig.DEF_ANIM_DURATION);
                item.addModifier(modAlpha);
            }
            
            // The offset grows even for a null node, so a gap keeps the later buttons on their
            // schedule.
            offset += GameConfig.DEF_ANIM_MENU_DELAY;
        }
        
        // modPos belongs to the last non-null button, which starts last and, with equal durations,
        // finishes last, so the loaded message is sent after every button has arrived. At least
        // one non-null node is needed here, which the five items from prepareMenu provide.
        modPos.addListener(new onMenuAnimationInListener());


        mTitle.initAnimationIn();
    }
    
    private void onMenuNewGame()
    {
        Debug.inf(TAG, "Going to play!");
        
        // The balls animation is handed over so the next state continues it; a non-zero result
        // from changeState is only logged.
        if (changeState(new StateChoosePerspective(mBallsAnim)) != 0) Debug.err(TAG, "Problem with pushing the state!");
    }
    
    private void onMenuSettings()
    {
        if (changeState(new StateSettings(mBallsAnim)) != 0) Debug.err(TAG, "Problem with pushing the state!");
    }
    
    private class onMenuSettingsListener implements ModifierListener
    {
        @Override
        public void onFinish()
        {
            if (changeState(new StateSettings(mBallsAnim)) != 0) Debug.err(TAG, "Problem with pushing the state!");
        }
    }
    
    private void onMenuHelp()
    {
        if (changeState(new StateHelp(mBallsAnim)) != 0) Debug.err(TAG, "Problem with pushing the state!");
    }
    
    private void onMenuSound()
    {
        boolean isEnabled = GameConfig.getInstance().isSoundEnabled();
        
        if( isEnabled ) mMenuSide.replaceItem(0, mMenuSoundOff);
        else mMenuSide.replaceItem(0, mMenuSoundOn);
        
        SoundManager.setEnabledSound(!isEnabled);
        GameConfig.getInstance().setSoundEnabled(!isEnabled);
    }
    
    private void onMenuBackground()
    {
        // Cycles through background ids 0 to Theme.getMaxBkg() inclusive. With a maximum of 3, id
        // 3 becomes 4, which exceeds the maximum and wraps to 0.
        int currentBkg = GameConfig.getInstance().getCurrentBkgId();
        
        ++currentBkg;
        if( currentBkg > Theme.getMaxBkg() ) currentBkg = 0;
        
        // The new id is applied at once and then saved in GameConfig, where the next press reads
        // it.
        Theme.setActiveBkg(currentBkg);
        
        GameConfig.getInstance().setCurrentBkgId(currentBkg);
    }
    
    private void onMenuRateMe()
    {
        Debug.inf(TAG, "Going to rate.");
        
        // Opens the rating URL with whatever app handles ACTION_VIEW. If no app can handle it,
        // startActivity throws ActivityNotFoundException, which is logged instead of ending the
        // menu.
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(GameConfig.getInstance().getRatingUrl()));
        try
        {
            Core.getContext().startActivity(in);
        } catch (ActivityNotFoundException e)
        {
            Debug.err(TAG, "No app to open the rating page: " + e.getMessage());
        }
    }

    private void onMenuShare()
    {
        Debug.inf(TAG, "Going to share.");

        // A new ShareManager bound to the core context is created on every press.
        ShareManager shareMgr = new ShareManager(Core.getContext());

        shareMgr.shareGeneral();
    }

    /**
     * Attached in initMenuInAnimation to the last button's slide; it reports
     * DEF_MSG_MAIN_MENU_LOADED through Core.sendMessage.
     */
    private class onMenuAnimationInListener implements ModifierListener
    {
        @Override
        public void onFinish() 
        {
            Core.sendMessage(GameConfig.DEF_MSG_MAIN_MENU_LOADED, null);
        }
    }
}
