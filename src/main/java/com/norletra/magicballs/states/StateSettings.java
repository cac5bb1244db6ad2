/*
 * Shows the settings screen: a sound toggle and a Back item under a bold title, drawn over the
 * theme background. The JewelsAnimation passed to the constructor may be null. It keeps updating
 * and rendering behind the menu and is handed to a new StateMainMenu on Back. The toggle swaps
 * between two prebuilt items in the first menu slot and writes the new setting to GameConfig and
 * SoundManager. On entry the items slide and fade in from the left one after another, while the
 * title drops in from above.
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
import com.norletra.core.MenuItem;
import com.norletra.core.SoundManager;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.R;
import com.norletra.magicballs.misc.JewelsAnimation;
import com.norletra.magicballs.misc.MenuHandlerFx;
import com.norletra.magicballs.misc.Theme;

import java.util.Enumeration;

public class StateSettings extends GameState {

    //==============================================================================================
    // CONSTANTS
    //==============================================================================================
    private static final int MENU_BTN_SPACE = 20;
    //==============================================================================================
    // MEMBER VARIABLES
    //==============================================================================================
    private int mMenuTitleSize;

    private Menu mMenu;

    /**
     * Taken from the caller and passed on again on Back; checked for null before each update and
     * render.
     */
    private JewelsAnimation mBallsAnim;

    private Text mMenuTitle;

    /**
     * Both labels are built once, and only the one matching the current sound setting sits in the
     * menu at any time.
     */
    private MenuItem mMenuItemSoundOn;
    private MenuItem mMenuItemSoundOff;

    //==============================================================================================
    // CONSTRUCTION/DESTRUCTION
    //==============================================================================================

    public StateSettings(JewelsAnimation ballsAnim) {
        super();

        mBallsAnim = ballsAnim;
    }

    //==============================================================================================
    // STATE HANDLING
    //==============================================================================================

    @Override
    public int onInit() {
        super.onInit();

        // Title font size is 40 scaled units, for example 80 at scale 2; it must be set before
        // prepareMenu builds the title.
        mMenuTitleSize = (int) (Core.getScale() * 40.0f);

        Core.showAd();
        // The menu and title must exist before initInAnimation reads their positions.
        prepareMenu();

        initInAnimation();

        return 0;
    }

    @Override
    public int onTerm() {
        super.onTerm();

        Debug.inf(this.getClass().getName(), "onTerm()");
        return 0;
    }

    @Override
    public int onPause() {
        super.onPause();

        Debug.inf(this.getClass().getName(), "onPause()");
        return 0;
    }

    @Override
    public int onResume() {
        super.onResume();
        return 0;
    }

    //==============================================================================================
    // GAME LOOP
    //==============================================================================================

    @Override
    public int onUpdate() {

        if (mBallsAnim != null) {
            mBallsAnim.update();
        }

        mMenu.update();

        return 0;
    }

    @Override
    public int onRender() {
        // Draws the background first, then the balls animation, then the menu on top.
        Theme.render();
        if (mBallsAnim != null) {
            mBallsAnim.render();
        }
        mMenu.render();
        return 0;
    }

    //==============================================================================================
    // BASE STATE EVENTS
    //==============================================================================================

    @Override
    public boolean onTouchEvent(InputEvent e) {
        // Touches are consumed while the entry animation runs, so neither item can be picked
        // mid-slide.
        if (mMenu.areModifiersActive()) {
            return true;
        }

        return mMenu.onTouchEvent(e);
    }

    @Override
    public boolean onKeyDown(InputEvent e) {

        // Back leaves at once, even during the entry animation, because key presses skip the
        // modifier check that touches use.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            onMenuBack();

            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent e) {
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                /* Block the back button so the app doesn't quit here */
            Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
            return true;
        } else {
            Debug.inf(this.getClass().getName(), "onKeyUp");
        }

        return false;
    }

    private void prepareMenu() {

        // Create the main menu
        mMenu = new Menu();

        // One handler serves both sound labels, so a tap on either one runs the same toggle.
        MenuHandlerFx fx = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuSoundChange();
            }
        };

        String sound_on = Core.getString(R.string.menu_sound_on);
        String sound_off = Core.getString(R.string.menu_sound_off);

        mMenuItemSoundOn = GameConfig.getInstance().getMenuItem(sound_on, fx);
        mMenuItemSoundOff = GameConfig.getInstance().getMenuItem(sound_off, fx);

        // The label shown names the current setting: with sound enabled, the sound-on item is
        // added.
        MenuItem item = (GameConfig.getInstance().isSoundEnabled() ? mMenuItemSoundOn : mMenuItemSoundOff);

        mMenu.addItem(item);

        //
        // Back
        //
        fx = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuBack();
            }
        };

        String buttonText = Core.getString(R.string.menu_back);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(buttonText, fx));

        // The title text is a fixed string rather than a string resource, and it is sized by
        // mMenuTitleSize.
        mMenuTitle = new Text("Settings", 0, 0, mMenuTitleSize, Color.WHITE);
        mMenuTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mMenu.setTitle(mMenuTitle);

        mMenu.setPositionType(4);
        mMenu.setVerticalItemsOffset((int) (Core.getScale() * MENU_BTN_SPACE));
        mMenu.setOffset(0, Core.getScale() * 20.0f);
        mMenu.setTitleOffset(0, Core.getScale() * 10.0f);
    }

    //==============================================================================================
    // MENU EVENTS AND ACTIONS
    //==============================================================================================

    private void onMenuSoundChange() {
        // Picks the label for the new setting before flipping the flag. With sound enabled it
        // selects the sound-off item, then stores false in GameConfig and SoundManager.
        boolean state = GameConfig.getInstance().isSoundEnabled();

        MenuItem item = (state ? mMenuItemSoundOff : mMenuItemSoundOn);

        state = !state;

        GameConfig.getInstance().setSoundEnabled(state);
        SoundManager.setEnabled(state);

        // Index 0 is the toggle's slot because prepareMenu adds it before Back; any item added
        // ahead of it would make this replace the wrong entry.
        mMenu.replaceItem(0, item);
    }

    private void initInAnimation() {

        // Start delay for the first item. Each menu slot, null or not, adds DEF_ANIM_MENU_DELAY,
        // so the items enter one after another.
        long dt = GameConfig.DEF_ANIM_START_OFFSET;

        {
            Vector3d start;
            Vector3d end;

            for (Enumeration<SceneNode> menuItems = mMenu.getNodes().elements(); menuItems.hasMoreElements(); ) {
                SceneNode item = menuItems.nextElement();

                if (item != null) {

                    start = new Vector3d(-item.getWidth(), item.getCoordsY(), 0.0f);
                    end = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);

                    // The end point is read from the laid-out position before the item moves left
                    // of the screen by its own width. The item stays hidden there until its delay
                    // ends.
                    item.setCoordsX(-item.getWidth());

                    item.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                            start, end,
                            dt,
                            GameConfig.DEF_ANIM_DURATION));

                    // Alpha starts at 0 and rises to 255 with the same delay and duration as the
                    // slide, so each item fades in while it moves.
                    item.setAlpha(0);
                    item.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                            0,
                            255,
                            dt,
                            GameConfig.DEF_ANIM_DURATION));

                }

                dt += GameConfig.DEF_ANIM_MENU_DELAY;
            }
        }

        // Animate the menus title
        {

            // The title drops from just above the top edge, at minus its height, to its laid-out
            // y, keeping its x. The end point is captured before setCoordsY moves it.
            Vector3d start = new Vector3d(mMenuTitle.getCoordsX(),
                    -mMenuTitle.getHeight(),
                    0.0f);

            Vector3d end = new Vector3d(mMenuTitle.getCoordsX(),
                    mMenuTitle.getCoordsY(),
                    0.0f);

            mMenuTitle.setCoordsY(-mMenuTitle.getHeight());

            // The title's slide and fade share a fixed 100 delay, independent of the item stagger.
            ModifierPosition position = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    start, end,
                    100,
                    GameConfig.DEF_ANIM_DURATION);

            mMenuTitle.addModifier(position);
            mMenuTitle.setAlpha(0);
            ModifierAlpha alpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    0,
                    255,
                    100,
                    GameConfig.DEF_ANIM_DURATION);

            mMenuTitle.addModifier(alpha);
        }
    }

    private void onMenuBack() {
        // Replaces this state and hands the same animation object to the main menu; a non-zero
        // result is only logged.
        if (Core.changeState(new StateMainMenu(mBallsAnim)) != 0) {
            Debug.err(getClass().getName(), "Problem with changing the state!");
        }
    }

}
