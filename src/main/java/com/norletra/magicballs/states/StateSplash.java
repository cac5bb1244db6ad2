/*
 * Shows an opaque black full-screen rectangle with the large logo centred on it. While the loading
 * flag is set, onUpdateDt adds each frame's dt to a counter. Once the total reaches 1000, the step
 * counter advances every frame, and the first advance sends the consent-dialog message. The flag
 * is set on init and resume and cleared on pause and term, so time spent paused does not count.
 * Touches and a released Back key are consumed, while key presses are not handled.
 */
package com.norletra.magicballs.states;

import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.R;

public class StateSplash extends GameState {

    //==============================================================================================
    // MEMBER VARIABLES
    //==============================================================================================
    private int mCount = 0;

    /**
     * Gates the timer in onUpdateDt; it is true from onInit or onResume until onPause or onTerm.
     */
    private boolean mLoadingStarted;
    /**
     * Counts frames past the 1000 mark; only its first value triggers the message.
     */
    private int mLoadingStep;

    private Rectangle mRect;
    private Sprite mLogo;

    //==============================================================================================
    // STATE HANDLING
    //==============================================================================================

    @Override
    public int onInit() {
        super.onInit();
        Renderer.setAntiAlias(true);

        // Covers the whole screen behind the logo.
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(Color.BLACK);
        mRect.setAlpha(255);

        mLogo = new Sprite(R.drawable.logo_big, 0, 0);
        // Centres the logo. For example, screen width 1080 and logo width 400 give x = 540 − 200 =
        // 340.
        mLogo.setCoordsXY(Renderer.getWidth() * 0.5f - mLogo.getWidth() * 0.5f,
                Renderer.getHeight() * 0.5f - mLogo.getHeight() * 0.5f);

        mLoadingStep = 0;
        startLoading();

        return 0;
    }

    private void startLoading() {
        mLoadingStarted = true;
    }

    private void stopLoading() {
        mLoadingStarted = false;
    }

    @Override
    public int onTerm() {
        super.onTerm();
        Debug.inf(this.getClass().getName(), "onTerm()");
        stopLoading();
        return 0;
    }

    @Override
    public int onPause() {
        super.onPause();
        Debug.inf(this.getClass().getName(), "onPause()");
        stopLoading();
        return 0;
    }

    @Override
    public int onResume() {
        super.onResume();
        startLoading();
        return 0;
    }

    //==============================================================================================
    // GAME LOOP
    //==============================================================================================

    @Override
    public int onUpdateDt(float dt) {
        if (mLoadingStarted) {

            // The compound assignment casts the sum back to int, so a dt of 16.7 adds 16.
            mCount += dt;

            if (mCount >= 1000) {

                // Keeps increasing on every frame after the threshold, for as long as loading
                // runs, not just once.
                mLoadingStep++;

                // Send the message only once, on the first step past the delay
                if (mLoadingStep == 1) {
                    Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONSENT, null);
                }
            }
        }

        return 0;
    }

    @Override
    public int onRender() {

        if (mRect != null) {
            mRect.render();
        }

        if (mLogo != null) {
            mLogo.render();
        }

        return 0;
    }

    //==============================================================================================
    // BASE STATE EVENTS
    //==============================================================================================

    @Override
    public boolean onKeyDown(InputEvent e) {
        // Key presses are not consumed here; Back is consumed only on its release.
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

    @Override
    public boolean onTouchEvent(InputEvent e) {
        // Block
        return true;
    }

}
