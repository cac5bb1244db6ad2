/*
 * Settings screen state: it builds a menu with a sound toggle, a back item and a title, slides and
 * fades the menu in on init, and slides it out before popping itself. Each frame updates and
 * renders the caller's balls animation, then the menu, on top of the theme background. While any
 * menu modifier is running, touches and BACK are swallowed, so neither the in nor the out
 * animation can be cut short. The state leaves the stack only through the out animation, whose
 * last item position modifier pops it when finished.
 */
package com.norletra.magicballs;

import android.graphics.Typeface;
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
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.Theme;

import java.util.Enumeration;
import java.util.Vector;

public class StateSettings extends GameState
{
    /**
     * Base spacing in unscaled pixels; it is multiplied by Core.getScale for the item gap and the
     * menu offset, e.g. scale 1.5 gives 30.
     */
    private static final int MENU_BTN_SPACE = 20;

    private Menu mMenu;
    private MenuItem mMenuItemSoundOn;
    private MenuItem mMenuItemSoundOff;

    /**
     * Supplied by the constructor and driven here by onUpdate and onRender, so it keeps animating
     * behind the menu.
     */
    private JewelsAnimation mBallsAnim;

    private Text mMenuTitle;
    private int mMenuTitleSize;
    private int mMenuTextSize;


    public StateSettings(JewelsAnimation anim)
    {
        mBallsAnim = anim;
    }


    @Override
    public int onInit()
    {
        super.onInit();

        // Sizes are scaled before prepareMenu runs because the title Text is created with
        // mMenuTitleSize; at scale 2 the title is 80 and the text size 90.
        mMenuTitleSize = (int) (40 * Core.getScale());
        mMenuTextSize = (int) (45 * Core.getScale());

        Core.showAd();

        // prepareMenu must come first: initInAnimation reads the menu nodes and mMenuTitle that it
        // creates.
        prepareMenu();

        initInAnimation();

        return 0;
    }


    @Override
    public int onTerm()
    {
        super.onTerm();

        Debug.inf(getClass().getName(), "onTerm()");

        return 0;
    }


    @Override
    public int onPause()
    {
        super.onPause();

        Debug.inf(getClass().getName(), "onPause()");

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
        mBallsAnim.update();

        /* Update the menu of this state */
        mMenu.update();

        return 0;
    }


    @Override
    public int onRender()
    {
        /* Render the background theme per state */
        Theme.render();

        mBallsAnim.render();

        /* Render the menu of this state */
        mMenu.render();

        return 0;
    }


    @Override
    public boolean onTouchEvent(InputEvent e)
    {
        boolean res = false;

        // A running modifier means an in or out animation is in progress, so the touch is consumed
        // (true) without reaching the menu.
        if (mMenu.areModifiersActive())
        {
            res = true;
        }
        else if (mMenu.onTouchEvent(e))
        {
            res = true;
        }

        return res;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        boolean res = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Starts the out animation. The state is popped only when that animation finishes.
            // Like touches, it is ignored while any menu modifier runs.
            if (!mMenu.areModifiersActive())
            {
                onMenuBack();
            }

            res = true;
        }

        return res;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
        boolean res = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            /* Block the key. Always true in this state */
            Debug.inf(getClass().getName(), "Blocking the BACK key!");

            res = true;
        }
        else
        {
            Debug.inf(getClass().getName(), "onKeyUp");
        }

        return res;
    }


    /**
     * Initialize the state menu handler
     */
    private void prepareMenu()
    {
        mMenu = new Menu();

        /* Menu 1st */
        MenuHandlerFx fxSound = new MenuHandlerFx()
        {
            public void onUp()
            {
                super.onUp();
                onMenuSoundChange();
            }
        };
        String text;
        text = Core.getString(R.string.menu_sound_on);
        // Both sound items are built up front; only one sits in the menu, at index 0, and
        // onMenuSoundChange swaps between them.
        mMenuItemSoundOn = GameConfig.getInstance().getMenuItem(text, fxSound);

        text = Core.getString(R.string.menu_sound_off);
        mMenuItemSoundOff = GameConfig.getInstance().getMenuItem(text, fxSound);

        MenuItem item;
        boolean sound = GameConfig.getInstance().isSoundEnabled();
        // The item shown first matches the saved sound setting.
        if (sound == true)
        {
            item = mMenuItemSoundOn;
        }
        else
        {
            item = mMenuItemSoundOff;
        }

        mMenu.addItem(item);


        /* Menu 2nd */
        MenuHandlerFx fxBack = new MenuHandlerFx()
        {
            public void onUp()
            {
                super.onUp();
                onMenuBack();
            }
        };

        text = Core.getString(R.string.menu_back);
        // Added second, so the sound toggle stays at index 0, which replaceItem relies on.
        mMenu.addItem(GameConfig.getInstance().getMenuItem(text, fxBack));

        mMenuTitle = new Text("Settings", 0, 0, mMenuTitleSize, 0xffffffff);
        mMenuTitle.setTypeface(Typeface.DEFAULT_BOLD);

        mMenu.setTitle(mMenuTitle);
        mMenu.setPositionType(4);
        mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
        mMenu.setOffset(0, MENU_BTN_SPACE * Core.getScale());
        mMenu.setTitleOffset(0, 10 * Core.getScale());
    }


    /**
     * Toggles sound by reading the saved flag and choosing the opposite: when sound is on, it
     * picks the off item and false. The new value is saved in GameConfig, applied to SoundManager,
     * and item 0 of the menu is replaced so the label matches.
     */
    private void onMenuSoundChange()
    {
        /* First get a new sound status depending on the current one */
        MenuItem item;
        boolean enabled;

        if (GameConfig.getInstance().isSoundEnabled())
        {
            item = mMenuItemSoundOff;
            enabled = false;
        }
        else
        {
            item = mMenuItemSoundOn;
            enabled = true;
        }

        /* Save config */
        GameConfig.getInstance().setSoundEnabled(enabled);

        /* Set the sound manager for the new value */
        SoundManager.setEnabled(enabled);

        /* Replace the menu options */
        mMenu.replaceItem(0, item);
    }


    /**
     * Back button pressed
     */
    private void onMenuBack()
    {
        /* Initialize animation for return */
        initOutAnimation();
    }


    /**
     * Staggers the menu items: each one starts 100 later than the previous, e.g. the first at 100
     * and the second at 200, each lasting 600. Each item slides in from just off the left edge to
     * its laid-out x while fading from alpha 0 to 255. The title instead drops from above the top
     * edge, starting at 100.
     */
    private void initInAnimation()
    {
        long start = 100;
        long dur = 600;
        ModifierPosition modPos = null;
        ModifierAlpha modAlpha;

        Vector<SceneNode> nodes = mMenu.getNodes();
        Enumeration<SceneNode> en = nodes.elements();

        while (en.hasMoreElements())
        {
            SceneNode node = en.nextElement();
            // A null slot still advances the start offset, so the items after it keep their place
            // in the stagger.
            if (node == null)
            {
                start += 100;
                continue;
            }

            Vector3d begin = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
            Vector3d end = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);

            // The node is moved off-screen and made transparent right away, so it does not show at
            // its final spot before its delayed modifier begins.
            node.setCoordsX(-node.getWidth());

            modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                                        begin, end, start, dur);

            node.addModifier(modPos);

            int from = 0;
            int to = 255;

            node.setAlpha(from);
            modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                                     from, to, start, dur);
            node.addModifier(modAlpha);

            start += 100;
        }

        start = 100;

        Vector3d begin = new Vector3d(mMenuTitle.getCoordsX(),
                                         -mMenuTitle.getHeight(), 0);
        Vector3d end = new Vector3d(mMenuTitle.getCoordsX(), mMenuTitle.getCoordsY(), 0);

        mMenuTitle.setCoordsY(-mMenuTitle.getHeight());

        modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, begin,
                                    end, start, dur);
        mMenuTitle.addModifier(modPos);

        int from = 0;
        int to = 255;

        mMenuTitle.setAlpha(from);

        modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                                        from, to, start, dur);
        mMenuTitle.addModifier(modAlpha);
    }
    

    /**
     * Reverses the in animation: items accelerate (QUADRATICIN) from their current x to the right
     * edge, Renderer.getWidth, while fading 255 to 0, with the same 100 stagger. The title rises
     * to -height. The pop listener goes on the last item's position modifier because it ends
     * latest: with two items, the last ends at 200 + 600 = 800, while the title ends at 700.
     */
    private void initOutAnimation()
    {
        long start = 100;
        long dur = 600;
        ModifierPosition modPos = null;
        ModifierAlpha modAlpha;

        Vector<SceneNode> nodes = mMenu.getNodes();
        Enumeration<SceneNode> en = nodes.elements();

        while (en.hasMoreElements())
        {
                SceneNode node = en.nextElement();
                if (node == null)
                {
                    // As in the in animation, null slots keep the timing gap.
                    start += 100;
                    continue;
                }

                Vector3d begin = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                Vector3d end = new Vector3d(Renderer.getWidth(),
                                                            node.getCoordsY(), 0);

                modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
                                            begin, end, start, dur);
                node.addModifier(modPos);

                int from = 255;
                int to = 0;

                // Alpha is reset to full before fading, so the fade starts from opaque.
                node.setAlpha(from);
                modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                                         from, to, start, dur);
                node.addModifier(modAlpha);
                
                start += 100;

        }

        /* Attach a listener to the last modifier */
        modPos.addListener(new onMenuBackListener());

        start = 100;

        Vector3d begin = new Vector3d(mMenuTitle.getCoordsX(),
                                       mMenuTitle.getCoordsY(), 0);
        Vector3d end = new Vector3d(mMenuTitle.getCoordsX(), -mMenuTitle.getHeight(), 0);

        modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, begin,
                                    end, start, dur);
        mMenuTitle.addModifier(modPos);

        int from = 255;
        int to = 0;

        mMenuTitle.setAlpha(from);
        modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                                        from, to, start, dur);
        mMenuTitle.addModifier(modAlpha);
    }


    /**
     * Listener for exit from the menu!
     */
    private class onMenuBackListener implements ModifierListener
    {
        /**
         * Runs when the final out modifier ends and pops this state, returning to the state below
         * it; a non-zero result is only logged.
         */
        public void onFinish()
        {
            int res = Core.popState();
            if (res != 0)
            {
                Debug.err(getClass().getName(), "Problem with changing the state!");
            }
        }
    }
}
