/*
 * Runs active play for the level number given to the constructor, with the GameManager singleton
 * doing the game work. onInit registers a listener and restarts the game at that level. Each frame
 * updates the manager and draws the theme background before the manager's own drawing. The
 * listener turns manager events into overlays: a finished level pushes StateNextLevel, or
 * StateLevelsDone when no levels remain, and a failed level pushes StateTryAgain. onTerm
 * unregisters the listener and ends the game.
 */
package com.norletra.magicballs.states;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.magicballs.GameConfig;
import com.norletra.magicballs.GameListener;
import com.norletra.magicballs.GameManager;
import com.norletra.magicballs.misc.Resources;
import com.norletra.magicballs.misc.Theme;

public class StatePlay extends GameState {

    //==============================================================================================
    // CONSTANTS
    //==============================================================================================
    private static final String TAG = "StatePlay";
    //==============================================================================================
    // MEMBER VARIABLES
    //==============================================================================================

    private int mLevelToStart;
    private GameManager mGameManager;
    private GameListener mGameListener;

    //==============================================================================================
    // CONSTRUCTION/DESTRUCTION
    //==============================================================================================

    public StatePlay(int level) {
        super();

        // Kept until onInit, where restartGame starts play at this level.
        mLevelToStart = level;
    }

    //==============================================================================================
    // STATE HANDLING
    //==============================================================================================

    @Override
    public int onInit() {
        super.onInit();
        Debug.inf(this.getClass().getName(), "onInit()");

        Core.hideFps();

        mGameManager = GameManager.getInstance();

        // The listener is registered before restartGame, so it is already in place for any event
        // the restart reports.
        initGameListener();

        mGameManager.enableOptionsMenu();
        mGameManager.restartGame(mLevelToStart);
        Core.sendMessage(GameConfig.DEF_MSG_SHOW_BANNER_AD, null);
        return 0;
    }

    @Override
    public int onTerm() {
        super.onTerm();
        Debug.inf(this.getClass().getName(), "onTerm()");

        // Unregisters before finishGame, so any event that finishGame reports no longer reaches
        // this state.
        mGameManager.removeListener(mGameListener);
        mGameManager.finishGame();
        return 0;
    }

    @Override
    public int onPause() {
        Debug.inf(this.getClass().getName(), "onPause()");
        super.onPause();
        return 0;
    }

    @Override
    public int onResume() {
        Debug.inf(this.getClass().getName(), "onResume()");
        // Each resume shows the ad again, while onInit requested it with the banner-ad message
        // instead.
        Core.showAd();
        super.onResume();
        return 0;
    }

    //==============================================================================================
    // GAME LOOP
    //==============================================================================================

    @Override
    public int onUpdate() {
        mGameManager.update();
        return 0;
    }

    @Override
    public int onRender() {
        // The theme background is drawn first, so the manager's output lies on top of it.
        Theme.render();
        mGameManager.render();
        return 0;
    }

    //==============================================================================================
    // BASE STATE EVENTS
    //==============================================================================================

    @Override
    public boolean onTouchEvent(InputEvent e) {
        // Touches go to the manager only while a level is running. In the four end states they are
        // dropped with false, and an unknown state is logged and also returns false.
        int state = mGameManager.getState();
        switch (state) {
            case GameManager.STATE_LEVEL_FINISHED:
            case GameManager.STATE_LEVEL_FAILED:
            case GameManager.STATE_GAME_FAILED:
            case GameManager.STATE_GAME_FINISHED:
                // Do nothing
                break;
            case GameManager.STATE_LEVEL_STARTED:
                return mGameManager.onTouchEvent(e);
            default:
                Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
                break;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(InputEvent e) {

        boolean ret_val = false;

        // Back does not leave the game here. It returns true and sends the message that requests
        // the exit-confirmation dialog.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ret_val = true;
            Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME, null);
        } else {
            Debug.inf(this.getClass().getName(), "onKeyDown");
        }
        return ret_val;
    }

    @Override
    public boolean onKeyUp(InputEvent e) {
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                /* Block the back button so the app doesn't quit here */
            Debug.inf(this.getClass().getName(), "Blocking the MENU/BACK key!");
            return true;
        }
        return false;
    }

    //==============================================================================================
    // LEVEL EVENTS & ACTIONS
    //==============================================================================================

    private void onLevelStarted() {
        Debug.inf(TAG, "onLevelStarted()");
        Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_STARTED, null);
    }

    private void onLevelFinished() {
        Debug.inf(TAG, "onLevelFinished, going to next level!");
        Resources.playSound(Resources.getSoundId(Resources.DEF_SOUND_LEVEL_FINISHED));

        // With levels left, the next-level overlay is pushed over this state. Otherwise the
        // game-finished path pushes StateLevelsDone instead.
        if (mGameManager.areMoreLevels()) {
            // Push the state that will go to the next level
            if (Core.pushState(new StateNextLevel()) != 0) {
                Debug.err(TAG, "Problem with pushing the state!");
            }

            Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_FINISHED, null);
        } else {
            Debug.inf(TAG, "No more levels, game finished!");
            onGameFinished();
        }
    }

    private void onLevelFailed() {
        Debug.inf(TAG, "onLevelFailed, restarting level");
        Resources.playSound(Resources.getSoundId(Resources.DEF_SOUND_LEVEL_FAILED));

        // Pushes the try-again overlay over this state; a non-zero push result is only logged, and
        // the failure message is sent either way.
        if (Core.pushState(new StateTryAgain()) != 0) {
            Debug.err(TAG, "Problem with pushing the state!");
        }

        Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_FAILED, null);
    }

    /**
     * A failed game is only logged; no sound plays and no state is pushed.
     */
    private void onGameFailed() {
        Debug.inf(TAG, "onGameFailed");
    }

    private void onGameFinished() {
        Debug.inf(TAG, "onGameFinished");

        // Uses the inherited pushState rather than Core.pushState, and a non-zero result is only
        // logged.
        if (pushState(new StateLevelsDone()) != 0) {
            Debug.err(getClass().getName(), "Problem with changing the state!");
        }
    }

    private void initGameListener() {
        mGameListener = new GameListener() {
            @Override
            public void notify(GameManager gm, int event) {
                // Event codes are the GameManager STATE_ constants, and each code maps to one
                // handler. The default branch logs the manager's current state, not the event it
                // received.
                switch (event) {
                    case GameManager.STATE_LEVEL_STARTED:
                        onLevelStarted();
                        break;
                    case GameManager.STATE_LEVEL_FINISHED:
                        onLevelFinished();
                        break;
                    case GameManager.STATE_LEVEL_FAILED:
                        onLevelFailed();
                        break;
                    case GameManager.STATE_GAME_FAILED:
                        onGameFailed();
                        break;
                    case GameManager.STATE_GAME_FINISHED:
                        onGameFinished();
                        break;
                    default:
                        Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
                        break;
                }

            }
        };

        mGameManager.addListener(mGameListener);
    }

}
