package com.norletra.magicballs;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.states.StateTryAgain;

/**
 * Main state of the Game! Contains logic of calling levels, preparing levels, succeeding
 * levels etc.
 */
public class StatePlay extends GameState
{
    private static final String TAG = "StatePlay";

    private int mLevelToStart;
    private GameManager mGameManager;
    private GameListener mGameListener;

    /*
     * Constructor of the class
     */
    public StatePlay(int level)
    {
        // Kept until onInit, where it becomes the level passed to restartGame.
        this.mLevelToStart = level;
    }


    @Override
    public int onInit()
    {
        super.onInit();

        Debug.inf(getClass().getName(), "onInit()");

        Core.hideFps();

        mGameManager = GameManager.getInstance();

        // The listener is registered before restartGame and nextLevel, so any notification they
        // send is handled by this state.
        initGameListener();

        /* The GameManager is initialized, so enable the options menu */
        mGameManager.enableOptionsMenu();

        /* Restart the game */
        int firstLevel = mLevelToStart;
        // restartGame already moves to the level after mLevelToStart and builds its board; the
        // nextLevel call that follows moves one level further.
        mGameManager.restartGame(firstLevel);

        /* Switch to the next level */
        mGameManager.nextLevel();

        return 0;
    }


    @Override
    public int onTerm()
    {
        super.onTerm();

        Debug.inf(getClass().getName(), "onTerm()");

        // Leaving this state always closes the game in the manager.
        mGameManager.finishGame();

        return 0;
    }


    @Override
    public int onPause()
    {
        Debug.inf(getClass().getName(), "onPause()");

        super.onPause();

        return 0;
    }


    @Override
    public int onResume()
    {
        Debug.inf(getClass().getName(), "onResume()");

        // The ad is shown before the base class resumes.
        Core.showAd();

        super.onResume();

        return 0;
    }


    @Override
    public int onUpdate()
    {
        /* Pass the update to the manager of the game */
        mGameManager.update();

        return 0;
    }


    @Override
    public int onRender()
    {
        Theme.render();

        /* Pass the rendering of the game to the manager of the game */
        mGameManager.render();

        return 0;
    }


    @Override
    public boolean onTouchEvent(InputEvent event)
    {
        boolean res = false;

        // Touches reach the game manager only while its state is 0. States 1 to 4 swallow nothing
        // and return false. Any other value is logged.
        switch (mGameManager.getState())
        {
            case GameManager.STATE_LEVEL_STARTED:
                res = mGameManager.onTouchEvent(event);
                break;

            case GameManager.STATE_LEVEL_FINISHED:
                break;

            case GameManager.STATE_LEVEL_FAILED:
                break;

            case GameManager.STATE_GAME_FAILED:
                break;

            case GameManager.STATE_GAME_FINISHED:
                break;

            default:
                Debug.err(TAG, "Unsupported game state: " +
                              mGameManager.getState() + "!");
                break;
        }

        return res;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        boolean res = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is consumed here and turned into message 129. onKeyUp also blocks back, so
            // neither half of the key press reaches the default handling.
            Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME, null);

            res = true;
        }
        else
        {
            Debug.inf(getClass().getName(), "onKeyDown");
        }

        return res;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
        boolean res = false;

        /* MENU/BACK KEY is not supported in this state (return 'true' to block it!) */
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Debug.inf(getClass().getName(), "Blocking the MENU/BACK key!");

            res = true;
        }

        return res;
    }


    /**
     * This method is called by the listener when the next level is started.
     */
    private void onLevelStarted()
    {
        Debug.inf(TAG, "onLevelStarted()");

        Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_STARTED, null);
    }


    /**
     * This method is called by the listener when a level is finished. If there are more
     * levels, the next level state is pushed, otherwise the game is finished.
     */
    private void onLevelFinished()
    {
        Debug.inf(TAG, "onLevelFinished, going to next level!");

        /* Play the succeed level sound */
        Resources.playSound(Resources.getSoundId(Resources.DEF_SOUND_LEVEL_FINISHED));

        /* Now we have to check if there is next level available! */
        if (mGameManager.areMoreLevels())
        {
            // A failed push is only logged. Message 203 is still sent either way.
            int res = Core.pushState(new StateNextLevel());
            if (res != 0)
            {
                Debug.err(TAG, "Problem with pushing the state!");
            }

            Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_FINISHED, null);
        }
        else
        {
            Debug.inf(TAG, "No more levels, game finished!");

            // This is the same handling as listener message 4, reached here when the finished
            // level was the last one.
            onGameFinished();
        }
    }


    /**
     * This method is called every time a level is failed. The try again state is pushed.
     */
    private void onLevelFailed()
    {
        Debug.inf(TAG, "onLevelFailed, restarting level");

        /* Play the failed level sound */
        Resources.playSound(Resources.getSoundId(Resources.DEF_SOUND_LEVEL_FAILED));

        /* Push the try again state */
        int res = Core.pushState(new StateTryAgain());
        if (res != 0)
        {
            Debug.err(TAG, "Problem with pushing the state!");
        }

        // Sent even if the try-again state could not be pushed.
        Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_FAILED, null);
    }


    /**
     * This method is called every time the game is failed. Only logs the event.
     */
    private void onGameFailed()
    {
        Debug.inf(TAG, "onGameFailed");
    }


    /**
     * This method is called every time game is finished.
     * (All levels are succeeded).
     */
    private void onGameFinished()
    {
        Debug.inf(TAG, "onGameFinished");

        /* Push the levels done state! */
        int res = pushState(new StateLevelsDone());
        if (res != 0)
        {
            Debug.err(getClass().getName(), "Problem with changing the state!");
        }
    }


    /**
     * Initialize the game progress listener and register it in the game manager.
     */
    private void initGameListener()
    {
        // Maps listener message ids 0 to 4 onto the handlers above. The handlers run on this
        // state, so the listener must not outlive it.
        mGameListener = new GameListener()
        {
            @Override
            public void notify(GameManager gameManager, int messageId)
            {
                switch (messageId)
                {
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
                        Debug.err(TAG, "Unsupported game state: " +
                                  mGameManager.getState() + "!");
                        break;
                }
            }
        };

        mGameManager.addListener(mGameListener);
    }
}
