/*
 * Shows the end-of-game screen once every level is completed: a title sprite slides down and fades
 * in, two centered lines of text fade in beneath it, and a single button rises from the bottom
 * edge. onInit builds the sprite, the text sizes, the menu and the text in that order, because
 * each later step reads what an earlier one set, and then starts the entry animation. Pressing the
 * button or BACK plays the reverse animation. A listener on the button's exit movement switches to
 * the main menu only when that movement ends.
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
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.R;
import com.norletra.magicballs.misc.MenuHandlerFx;

public class StateLevelsDone extends GameState {

    /**
     * Used as the menu's title and as the anchor for the two text lines, which are placed just
     * below its bottom edge.
     */
    private Sprite mSprTitle;

    /**
     * Font size of the second line in pixels, scaled by Core.getScale(); the first line uses this
     * plus 10 scaled pixels.
     */
    private int     mHelpTextSize;
    private int     mHelpTextSpace;

    private Text    mText1;
    private Text    mText2;

    private Menu    mMenu;

    private static final int MENU_BTN_SPACE = 20;

    @Override
    public int onInit()
    {
        super.onInit();

        mSprTitle = new Sprite(R.drawable.main_title, 0.0f, 0.0f);

        // At scale 1.5 this gives 30, and the next line gives 7 (7.5 truncated), the values used
        // in the prepareText example.
        mHelpTextSize = (int) (20 * com.norletra.core.Core.getScale());
        mHelpTextSpace = (int) (5.0f * com.norletra.core.Core.getScale());

        // Re-enabled in onTerm, so the options menu stays off only while this state is active.
        GameManager.getInstance().disableOptionsMenu();

        Core.showAd();

        // prepareMenu needs mSprTitle for setTitle, prepareText reads the title's position, and
        // initInAnimation reads the menu item and both texts, so these calls cannot be reordered.
        prepareMenu();
        prepareText();

        initInAnimation();

        return 0;
    }

    @Override
    public int onTerm()
    {
        super.onTerm();

        GameManager.getInstance().enableOptionsMenu();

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
        mMenu.update();
        mText1.update();
        mText2.update();

        return 0;
    }

    @Override
    public int onRender()
    {
        // Text is drawn before the menu, so the menu paints over it where they overlap.
        drawHelp();
        mMenu.render();

        return 0;
    }

    @Override
    public boolean onTouchEvent(InputEvent event)
    {
        // Returning true consumes the touch even though nothing handles it, so taps during the
        // entry or exit animation cannot start the exit a second time.
        if( mMenu.areModifiersActive() ) return true;

        if( mMenu.onTouchEvent(event) ) return true;

        return false;
    }

    @Override
    public boolean onKeyDown(InputEvent event)
    {
        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
        {
            // BACK plays the same exit animation as the menu button, unless one already runs.
            if( !mMenu.areModifiersActive() ) onMenuMainMenu();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(InputEvent event)
    {
        // BACK is consumed on release too, so neither half of the key press reaches anything else;
        // the action itself happens in onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            Debug.inf(getClass().getName(), "Blocking the BACK key!");

            return true;
        }

        Debug.inf(getClass().getName(), "onKeyUp");

        return false;
    }    

    private void prepareMenu()
    {
        MenuHandlerFx mainMenuHandler = new MenuHandlerFx()
        {
            @Override
            public void onUp()
            {
                super.onUp();
                onMenuMainMenu();
            }
        };
        String menuLabel;

        mMenu = new Menu();

        menuLabel = Core.getString(R.string.menu_main_menu);
        mMenu.addItem(GameConfig.getInstance().getMenuItem(menuLabel, mainMenuHandler));

        mMenu.setPositionType(4);
        mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
        mMenu.setOffset(0.0f, -25.f * Core.getScale());

        mMenu.setTitle(mSprTitle);
        mMenu.setTitleOffset(0.0f, 110.0f * com.norletra.core.Core.getScale());
    }    

    private void initInAnimation()
    {
        Vector3d start;
        Vector3d end;
        ModifierAlpha modAlpha;

        // The end point is read from the title's current position before it is moved, so the slide
        // ends where the menu layout put it; the start is one sprite height above the top, fully
        // off screen.
        start = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0.0f);
        end = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);

        mSprTitle.setCoordsY(-mSprTitle.getHeight());

        // Both title modifiers start after 100 and run for DEF_ANIM_DURATION, so the slide and the
        // fade finish together.
        ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, start, end, 100, GameConfig.DEF_ANIM_DURATION);
        mSprTitle.addModifier(modPos);

        mSprTitle.setAlpha(0);
        modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 100 , GameConfig.DEF_ANIM_DURATION);
        mSprTitle.addModifier(modAlpha);

        // The menu holds only the one item added in prepareMenu, so index 0 is the main-menu
        // button.
        MenuItem item = (MenuItem) mMenu.getNodes().get(0);

        // The button starts at Renderer.getHeight(), just below the bottom edge, and rises to
        // where the layout placed it.
        start = new Vector3d(item.getCoordsX(),  Renderer.getHeight(), 0.0f);
        end = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);

        item.setCoordsY(start.y);

        ModifierPosition modMenu = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, start, end, 100, GameConfig.DEF_ANIM_DURATION);
        item.addModifier(modMenu);

        mText1.setAlpha(0);
        modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 100 , GameConfig.DEF_ANIM_DURATION);
        mText1.addModifier(modAlpha);

        mText2.setAlpha(0);
        modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 100 , GameConfig.DEF_ANIM_DURATION);
        mText2.addModifier(modAlpha);
    }    

    private void initOutAnimation()
    {
        Vector3d start;
        Vector3d end;
        ModifierAlpha modAlpha;

        // Mirrors the entry animation from the current positions: the title goes back above the
        // top, the button moves down past the bottom, and the texts fade out.
        start = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0.0f);
        end = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);

        ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, start, end, 100, GameConfig.DEF_ANIM_DURATION);
        mSprTitle.addModifier(modPos);

        // Alpha is forced to full first, so each fade starts from 255 even if the entry fade had
        // not ended.
        mSprTitle.setAlpha(255);
        modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, 100 , GameConfig.DEF_ANIM_DURATION);
        mSprTitle.addModifier(modAlpha);

        MenuItem item = (MenuItem) mMenu.getNodes().get(0);

        start = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
        end = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0.0f);

        // QUADRATICIN accelerates, so the button leaves slowly and then speeds away, the reverse
        // of the QUADRATICOUT entry.
        ModifierPosition modMenu = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, start, end, 100, GameConfig.DEF_ANIM_DURATION);
        item.addModifier(modMenu);
        // Only this modifier carries the listener. Every exit modifier shares the same start
        // offset and duration, so they end together and the state changes once the screen is
        // empty.
        modMenu.addListener(new onMenuMainMenuListener());

        mText1.setAlpha(255);
        modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR, 255, 0, 100 , GameConfig.DEF_ANIM_DURATION);
        mText1.addModifier(modAlpha);

        mText2.setAlpha(255);
        modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR, 255, 0, 100 , GameConfig.DEF_ANIM_DURATION);
        mText2.addModifier(modAlpha);
    }    

    private void onMenuMainMenu()
    {
        initOutAnimation();
    }    

    private void prepareText()
    {
        float textX;
        // Only the title's Y is cast to int before its height is added. For example, a title at Y
        // 40 with height 100 puts the first line at 140.
        float sprY = (int) mSprTitle.getCoordsY() + mSprTitle.getHeight();

        // Created at x 0 only so its width can be measured; it is moved to the centered x right
        // after.
        mText1 = new Text("Congratulations!", 0, sprY, mHelpTextSize + (int) (10 * com.norletra.core.Core.getScale()), Color.WHITE);

        // Centers horizontally: on a 480-wide screen, a 300-wide text gets x = 90.
        textX = (Renderer.getWidth() - mText1.getWidth()) / 2;

        mText1.setCoordsXY(textX, sprY);

        // Continuing the scale 1.5 example with size 30 and space 7: the second line is created at
        // 170, then moved to 170 + 37 = 207, which is 67 below the title's bottom.
        sprY += mHelpTextSize;

        mText2 = new Text("All levels completed!", textX, sprY, mHelpTextSize, Color.WHITE);

        textX = (Renderer.getWidth() - mText2.getWidth()) / 2;
        sprY += mHelpTextSize + mHelpTextSpace;

        mText2.setCoordsXY(textX, sprY);
    }    

    private void drawHelp()
    {
        mText1.render();
        mText2.render();
    }    

    /**
     * Fires when the button's exit movement ends. It switches to a new main menu state with a null
     * animation, so the main menu builds its own balls animation; a non-zero return from
     * changeState is logged as an error.
     */
    private class onMenuMainMenuListener implements ModifierListener
    {

        @Override
        public void onFinish()
        {
            if (com.norletra.core.Core.changeState(new StateMainMenu(null)) != 0) Debug.err(getClass().getName(), "Problem with changing the state!");
        }
    }
}
