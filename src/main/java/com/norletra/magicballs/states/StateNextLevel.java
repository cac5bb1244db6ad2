/*
 * Shows the overlay pushed after a completed level, offering Next level, Try again and Main menu.
 * onInit builds the three-item menu and two centred lines of text, slides the items in from the
 * left one after another, and fades the text in. Choosing an item, or pressing Back for Next
 * level, slides the items off to the right and fades the text out. A listener on the last item's
 * slide runs the chosen action only when that slide ends. Next level and Try again update the
 * GameManager and pop this state, while Main menu replaces it with a new StateMainMenu.
 */
package com.norletra.magicballs.states;

import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.R;
import com.norletra.magicballs.misc.MenuHandlerFx;

import java.util.Enumeration;

public class StateNextLevel extends GameState {

    //==============================================================================================
    // ENUMS
    //==============================================================================================

    private enum MenuAction {
        /**
         * Selects which finish listener initMenuOutAnimation attaches; there is one value for each
         * menu item.
         */
        ACTION_NEXT_LEVEL,
        ACTION_TRY_AGAIN,
        ACTION_MAIN_MENU,
    }

    //
    // Class for handling the onFinish message from the next level
    // menu item modifiers
    //
    private class onMenuNextLevelListener implements ModifierListener {
        public onMenuNextLevelListener() {
                /* Does nothing */
        }

        /**
         * Runs once the last menu item finishes sliding out. It advances the GameManager level,
         * pops this overlay, then announces the level change.
         */
        public void onFinish() {
            Debug.inf(TAG, "Going to next level");

            // Pop the next level state
            GameManager.getInstance().nextLevel();
            // A non-zero result from popState counts as failure and is only logged; the message
            // below is sent either way.
            if (Core.popState() != 0) {
                Debug.err(getClass().getName(), "Problem with poping the state!");
            }

            Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);
        }
    }

    //
    // Class for handling the onFinish message from the try again
    // menu item modifiers
    //
    private class onMenuTryAgainListener implements ModifierListener {
        public onMenuTryAgainListener() {
                /* Does nothing */
        }

        /**
         * Follows the same sequence as the next-level listener but restarts the current level, and
         * it sends the same DEF_MSG_GAME_LEVEL_NEXT message.
         */
        public void onFinish() {
            Debug.inf(TAG, "Going reset board");

            // Pop the next level state
            GameManager.getInstance().restartLevel();
            if (Core.popState() != 0) {
                Debug.err(getClass().getName(), "Problem with poping the state!");
            }

            Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);
        }
    }

    //
    // Class for handling the onFinish message from the Main menu
    // menu item modifiers
    //
    private class onMenuMainMenuListener implements ModifierListener {
        public onMenuMainMenuListener() {
                /* Does nothing */
        }

        /**
         * Replaces this state through changeState instead of popping it, then sends the main-menu
         * message.
         */
        public void onFinish() {
            // Passes null, so the main menu builds a fresh balls animation, unlike the return from
            // settings, which hands its own on.
            if (Core.changeState(new StateMainMenu(null)) != 0) {
                Debug.err(getClass().getName(), "Problem with changing the state!");
            }

            Core.sendMessage(GameConfig.DEF_MSG_GAME_MAIN_MENU, null);
        }
    }

    //==============================================================================================
    // CONSTANTS
    //==============================================================================================
    private static final String TAG = "StateNextLevel";
    /**
     * Unscaled base size shared by the help text height and the gap between menu items; it is
     * multiplied by Core.getScale() in onInit and prepareMenu.
     */
    private static final int MENU_BTN_SPACE = 20;
    //==============================================================================================
    // MEMBER VARIABLES
    //==============================================================================================

    private int mHelpTextSize;
    /**
     * Scaled gap added between the two text lines.
     */
    private int mHelpTextSpace;

    private Menu mMenu;

    /**
     * Congratulation and completion lines, built in prepareText and faded in and out together with
     * the menu.
     */
    private Text mText1;
    private Text mText2;

    //==============================================================================================
    // STATE HANDLING
    //==============================================================================================

    @Override
    public int onInit() {
        super.onInit();

        // At a scale of 2.0 the text size is 40 and the gap is 10; the int casts drop any
        // fraction.
        mHelpTextSize = (int) (Core.getScale() * MENU_BTN_SPACE);
        mHelpTextSpace = (int) (Core.getScale() * 5.0f);

        // The options menu stays disabled until onTerm enables it again.
        GameManager.getInstance().disableOptionsMenu();
        Core.showAd();

        // Order matters: prepareText reads the menu height and offset set by prepareMenu, and
        // initMenuInAnimation needs both the menu and the texts to exist.
        prepareMenu();
        prepareText();

        initMenuInAnimation();

        return 0;
    }

    @Override
    public int onTerm() {
        super.onTerm();
        GameManager.getInstance().enableOptionsMenu();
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
        // Updating the menu and both texts each frame is what moves their position and alpha
        // modifiers forward.
        mMenu.update();
        mText1.update();
        mText2.update();
        return 0;
    }

    @Override
    public int onRender() {
        // Text is drawn before the menu, so menu items appear on top where the two overlap.
        drawHelp();
        mMenu.render();
        return 0;
    }

    //==============================================================================================
    // BASE STATE EVENTS
    //==============================================================================================

    @Override
    public boolean onTouchEvent(InputEvent e) {
        // Touches are consumed without reaching the menu while any item modifier runs. No item can
        // be picked during the slide-in, and a second choice cannot queue another out-animation
        // and listener.
        if (mMenu.areModifiersActive()) {
            return true;
        }

        return mMenu.onTouchEvent(e);
    }

    @Override
    public boolean onKeyDown(InputEvent e) {

        // Back behaves like choosing Next level, and like touches is ignored while items slide.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (!mMenu.areModifiersActive()) {
                onMenuNextLevel();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent e) {
        // Back is consumed on key up as well; the action itself happens on key down.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                /* Block the back button so the app doesn't quit here */
            Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
            return true;
        } else {
            Debug.inf(this.getClass().getName(), "onKeyUp");
        }

        return false;
    }

    //==============================================================================================
    // MENU EVENTS AND ACTIONS
    //==============================================================================================

    private void prepareMenu() {
                /* Create the main menu */
        mMenu = new Menu();

        // Each handler calls the base onUp first and then starts the out-animation for its action.
        // Items are added in display order, and that order decides which item carries the finish
        // listener.
        MenuHandlerFx fx = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuNextLevel();
            }
        };

        String buttonText = Core.getString(R.string.menu_next_level);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(buttonText, fx));

        //
        // Try again
        //
        fx = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuTryAgain();
            }
        };

        buttonText = Core.getString(R.string.menu_try_again);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(buttonText, fx));

        //
        // Main menu
        //
        fx = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuMainMenu();
            }
        };

        buttonText = Core.getString(R.string.menu_main_menu);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(buttonText, fx));

        mMenu.setPositionType(4);
        // Item spacing uses MENU_BTN_SPACE, so it equals mHelpTextSize. The menu is shifted
        // vertically by 25 scaled units, which prepareText also takes into account.
        mMenu.setVerticalItemsOffset((int) (Core.getScale() * MENU_BTN_SPACE));
        mMenu.setOffset(0, Core.getScale() * 25.0f);
    }

    private void initMenuInAnimation() {

        // Start delay for the first item. Each following slot adds DEF_ANIM_MENU_DELAY, null slots
        // included, so the items enter one after another.
        long dt = GameConfig.DEF_ANIM_START_OFFSET;

        Vector3d start;
        Vector3d end;

        for (Enumeration<SceneNode> menuItems = mMenu.getNodes().elements(); menuItems.hasMoreElements(); ) {
            SceneNode item = menuItems.nextElement();

            if (item != null) {

                // The end point is the item's laid-out position, so it is read before the item
                // moves. Starting at minus its width puts the item fully left of the screen.
                start = new Vector3d(-item.getWidth(), item.getCoordsY(), 0.0f);
                end = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);

                // Moving the item to the start point now keeps it hidden during its delay, instead
                // of showing it at its final spot.
                item.setCoordsX(-item.getWidth());

                item.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                        start, end,
                        dt,
                        GameConfig.DEF_ANIM_DURATION));
            }

            dt += GameConfig.DEF_ANIM_MENU_DELAY;
        }

        // Text alpha starts at 0 and rises to 255; the first line waits 100 and the second 200
        // before fading in.
        mText1.setAlpha(0);
        ModifierAlpha modifier = new ModifierAlpha(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                0,
                255,
                100,
                GameConfig.DEF_ANIM_DURATION);

        mText1.addModifier(modifier);

        mText2.setAlpha(0);
        modifier = new ModifierAlpha(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                0,
                255,
                200,
                GameConfig.DEF_ANIM_DURATION);

        mText2.addModifier(modifier);
    }

    private void initMenuOutAnimation(MenuAction action) {

        long dt = GameConfig.DEF_ANIM_START_OFFSET;

        Vector3d start;
        Vector3d end;

        // Ends up as the modifier of the last non-null item, which has the largest delay when
        // DEF_ANIM_MENU_DELAY is positive. The switch below needs at least one item, and
        // prepareMenu supplies three.
        ModifierPosition lastModifier = null;

        for (Enumeration<SceneNode> menuItems = mMenu.getNodes().elements(); menuItems.hasMoreElements(); ) {
            SceneNode item = menuItems.nextElement();

            if (item != null) {

                start = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
                // Each item slides from where it is now until its left edge reaches the screen
                // width, past the right edge.
                end = new Vector3d(Renderer.getWidth(), item.getCoordsY(), 0.0f);

                lastModifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
                        start, end,
                        dt,
                        GameConfig.DEF_ANIM_DURATION);

                item.addModifier(lastModifier);
            }

            dt += GameConfig.DEF_ANIM_MENU_DELAY;
        }

        // Only one listener is attached, so the chosen action runs once, after the last item
        // finishes rather than the first.
        switch (action) {
            case ACTION_NEXT_LEVEL:
                lastModifier.addListener(new onMenuNextLevelListener());
                break;
            case ACTION_TRY_AGAIN:
                lastModifier.addListener(new onMenuTryAgainListener());
                break;
            case ACTION_MAIN_MENU:
                lastModifier.addListener(new onMenuMainMenuListener());
                break;
        }

        // Each text line is set to full opacity and then fades to 0, using the same 100 and 200
        // delays as the fade-in.
        mText1.setAlpha(255);
        ModifierAlpha modifier = new ModifierAlpha(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                255,
                0,
                100,
                GameConfig.DEF_ANIM_DURATION);

        mText1.addModifier(modifier);

        mText2.setAlpha(255);
        modifier = new ModifierAlpha(
                ModifierInterpolator.AnimationType.QUADRATICOUT,
                255,
                0,
                200,
                GameConfig.DEF_ANIM_DURATION);

        mText2.addModifier(modifier);
    }

    private void onMenuNextLevel() {
        initMenuOutAnimation(MenuAction.ACTION_NEXT_LEVEL);
    }

    private void onMenuTryAgain() {
        initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);

    }

    private void onMenuMainMenu() {
        initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
    }

    //==============================================================================================
    // RENDER FUNCTION
    //==============================================================================================
    private void prepareText() {

        int helpWidth = 0;

        // Finds the top of the vertically centred menu plus its offset, then moves up by four rows
        // of text size plus gap. Example: screen height 800, menu height 300, offset 50, size 40
        // and gap 10 give 250 + 50 − 200 = 100.
        int helpFirst = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int) mMenu.getOffsetY();

        helpFirst -= (mHelpTextSize + mHelpTextSpace) * 4;

        // helpWidth first holds the first line's font size, mHelpTextSize plus 10 scaled units (60
        // at scale 2). Once the text width is known, it holds the line's centred x.
        helpWidth = mHelpTextSize + (int) (Core.getScale() * 10);
        mText1 = new Text("Congratulations!", 0, helpFirst, helpWidth, Color.WHITE);
        helpWidth = (Renderer.getWidth() - mText1.getWidth()) / 2;
        mText1.setCoordsXY(helpWidth, helpFirst);

        helpFirst += mHelpTextSize;

        // Created with the first line's x as a placeholder; its own centred x and final y are set
        // below.
        mText2 = new Text("Level completed", helpWidth, helpFirst, mHelpTextSize, Color.WHITE);

        // The second line ends up two text sizes plus the gap below the first: 100 + 40 + 40 + 10
        // = 190 in the example.
        helpFirst += mHelpTextSize + mHelpTextSpace;
        helpWidth = (Renderer.getWidth() - mText2.getWidth()) / 2;
        mText2.setCoordsXY(helpWidth, helpFirst);
    }

    private void drawHelp() {
        mText1.render();
        mText2.render();
    }
}
