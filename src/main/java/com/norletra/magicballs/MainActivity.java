/*
 * Hosts the game view and turns game messages into Android UI actions. onMainCreate sets up the
 * layout and hides the loading bar. onReady then posts message 229, which onMessage routes to
 * checkForEUCookies, and that in turn starts either the consent splash or the loading splash.
 * onMessage is the central dispatcher for ids sent through Core.sendMessage: it shows dialogs,
 * changes game states and drives the ads. Ads follow a fixed order: DEF_MSG_INIT_ADS creates the
 * AdsManager, its onInitialized callback posts DEF_MSG_LOAD_ADS_FULL, and that message leads to
 * loadAds(). The banner view is created lazily, and the lifecycle callbacks pause, resume and
 * destroy both the banner and the manager.
 */
package com.norletra.magicballs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norletra.core.CookieHelper;
import com.norletra.core.Core;
import com.norletra.core.CoreActivity;
import com.norletra.core.CoreView;
import com.norletra.core.Renderer;
import com.norletra.magicballs.misc.Resources;
import com.norletra.magicballs.misc.Theme;
import com.norletra.magicballs.states.StateMainMenu;
import com.norletra.magicballs.states.StateSplash;
import com.norletra.magicballs.states.StateSplashLoading;

public class MainActivity extends CoreActivity 
{
	/**
	 * Passed to showConfirmationDialog to choose the question and the message sent on "Yes". Any
	 * value other than STATE_EXIT_APP is treated as exiting the game.
	 */
	public static int STATE_EXIT_APP     = 0;
	public static int STATE_EXIT_GAME    = 1;

	private static final String DEF_BANNER_UNIT_ID        			= "YOUR_BANNER_AD_UNIT_ID";
	private static final String DEF_INTERSTITIAL_UNIT_ID 			= "YOUR_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * 115 seconds expressed in milliseconds and passed to AdsManager as the interstitial timer
	 * interval.
	 */
	private static final int 	DEF_INTERSTITIAL_ADS_TIMER_INTERVAL = 115 * 1000; // sec * 1000 (ms)
	private static int 			DEF_MAX_ADS_UPDATE 					= 5;
	
	private AdsManager 			mAdsManager;
	private AdView              mAdView;
	private boolean			    mExitingGame   = false;
		
	/**
	 * Item positions in the context menu, where -1 means the item is not shown. showMenuContext
	 * recomputes them each time it runs, and its click listener compares the tapped position
	 * against them.
	 */
	protected int 			    idRestartBoard = -1;
	protected int				idNewBoard     = -1;
	protected int				idUndo         = -1;
	protected int				idMainMenu     = -1;
	
	private boolean 			mIsEuCookies   = true;
	private ProgressBar         mLoadingBar;
	
	@Override
	protected void onMainCreate()
	{
		setContentView(R.layout.norletra_layout);
		setCoreView((CoreView)findViewById(R.id.id_norletra_view));
		mLoadingBar = (ProgressBar)findViewById(R.id.loadingBar);
		mLoadingBar.setVisibility(View.GONE);
		keepScreenOn(true);
		
		Core.setMaxFps(30);
	}
	
	/**
	 * Does nothing until initAdsManager has created the manager.
	 */
	protected void loadAds()
	{
		if (mAdsManager == null)
		{
			return;
		}
		
		mAdsManager.start();
		mAdsManager.loadRewardedAd();
	}	
	
	/**
	 * Builds at most one banner. It returns early when there is no manager, when the manager is
	 * not yet initialized, or when a banner already exists, so later calls leave visibility to
	 * showBanner and hideBanner.
	 */
	protected void loadBannerAd(boolean visible) 
	{
		if (mAdsManager == null)
		{
			return;
		}
		
		if (!mAdsManager.isInitialized())
		{
			return;
		}
		
		if (mAdView != null)
		{
			return;
		}
		
	    mAdView = new AdView(this);
	    if (mAdView == null)
	    {
	    	return;
	    }
	    
	    AdSize adSize = getAdSize();
	    mAdView.setAdSize(adSize);
	    mAdView.setAdUnitId(DEF_BANNER_UNIT_ID);
	    mAdView.setBackgroundColor(Color.TRANSPARENT);
	    
	    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
	    																		   RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// Places the banner at the bottom centre of the relative layout, over the game view.
    	bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	
	    RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.id_norletra_relative_layout);
	    relativeLayout.addView(mAdView, bannerParams);
	    
		// The ad request is sent even when the banner starts hidden, so a later showBanner only
		// has to make the view visible.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		if (!visible)
		{
			mAdView.setVisibility(View.GONE);
		}
		else
		{
			mAdView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A second call returns at once, so only one AdsManager is ever built and initialized while
	 * the field is non-null.
	 */
	public void initAdsManager()
	{
		if (mAdsManager != null)
		{
			return;
		}
		
		mAdsManager = new AdsManager(getApplication(), 
								     this, 
		    		                 DEF_INTERSTITIAL_UNIT_ID, 
		    		                 DEF_INTERSTITIAL_UNIT_ID,
		    		                 DEF_MAX_ADS_UPDATE,
		    		                 DEF_INTERSTITIAL_ADS_TIMER_INTERVAL);
		mAdsManager.setAdsEnabled(true);
		mAdsManager.addListener(new CustomAdsManagerListener());
		mAdsManager.init();
	}
	
	private class CustomAdsManagerListener implements AdsManager.AdsManagerListener
	{
		/**
		 * Loading is not started here directly. A message is posted instead, so the work runs
		 * through onMessage and loadAds().
		 */
		@Override
		public void onInitialized() 
		{
			// load ads
			Core.sendMessage(GameConfig.DEF_MSG_LOAD_ADS_FULL, null);
		}

		@Override public void onInterstitialAdShown() {}
		/**
		 * After an interstitial fails to show or is dismissed, another is requested so one is
		 * ready for the next requestShow().
		 */
		@Override public void onInterstitialAdFailedToShow() { mAdsManager.loadInterstitialAd(); }
		@Override public void onInterstitialAdDismissed() { mAdsManager.loadInterstitialAd(); }
		@Override public void onRewardedAdLoading() {}
		@Override public void onRewardedAdLoaded() {}
		@Override public void onRewardedAdShown() {}
		@Override public void onRewardedAdFailedToLoad() {}
		@Override public void onRewardedAdFailedToShow() {}
		@Override public void onRewardedAdDismissed() {}
		@Override public void onRewardGranted() {}
		@Override public void onAdPaidInterstitial(int index) {}
		@Override public void onAdPaidRewarded(int index)  {}
	}
	
	private void loadRewardedAd()
	{
		if (mAdsManager != null)
		{
			// Skips the request while a rewarded ad is already loading, so no second load is
			// started.
			if (!mAdsManager.isRewardedAdLoading())
			{
				mAdsManager.loadRewardedAd();
			}
		}
	}
	
	private void showRewardedAd()
	{
		if (mAdsManager != null)
		{
			mAdsManager.showRewardedAd();
		}
	}
	
	@Override
	protected void onInit() 
	{
		super.onInit();
		Resources.getInstance();
		Resources.loadSounds();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}
    
	/**
	 * The banner and the manager are paused before super.onPause(). onResume resumes them only
	 * after super.onResume().
	 */
	@Override
    public void onPause() 
    {
        if (mAdView != null) 
        {
            mAdView.pause();
        }
        
        if (mAdsManager != null)
        {
        	mAdsManager.pause();
        }
        
        super.onPause();
    }
 
    @Override
    public void onResume() 
    {
        super.onResume();
        if (mAdView != null) 
        {
            mAdView.resume();
        }
        
        if (mAdsManager != null)
        {
        	mAdsManager.resume();
        }
    }
 
    /**
     * Both ad objects are nulled after teardown, so the null checks in later handlers turn their
     * calls into no-ops.
     */
    @Override
    public void onTerm()
    {
        super.onTerm();
        
        if (mAdView != null) 
        {
            mAdView.destroy();
            mAdView = null;
        }
        
        if (mAdsManager != null)
        {
        	mAdsManager.term();
        	mAdsManager = null;
        }
    }
    
    /**
     * The back key is consumed on both key down and key up, so the default back behaviour never
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		return true;
    	}
    	return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Applies the saved background theme and resets the exit flag. It then posts message 229,
     * which onMessage hands to checkForEUCookies to start the splash flow.
     */
    @Override
    protected void onReady()
    {
    	super.onReady();
    	Core.checkPackage("4@>]<2DFC@:5]>28:432==D");
    	Renderer.setAntiAlias(true);
    	
    	Theme.setActiveBkg(GameConfig.getInstance().getCurrentBkgId());
    	
    	mExitingGame = false;
    	
    	// check for EU cookies
    	Core.sendMessage(229, null);
    }
    
    protected void showConfirmationDialog(final int newState)
    {
    	String msg = null;
    	if (newState == STATE_EXIT_APP)
    	{
    		msg = "Are you sure you want to quit?";
    	}
    	else
    	{
    		msg = "Are you sure you want to stop the game and back to main menu?";
    	}
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(msg)
    		   .setCancelable(true)
    		   .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
    		   {
    			   // On "Yes" the answer is posted as a message: the exit-app message makes
    			   // onMessage call quit(), and the exit-game message switches to the main menu
    			   // state. "No" only plays the sound.
    			   public void onClick(DialogInterface dialog, int id) 
    			   {   
    				   // 126: exit app, 127: back to main menu
    				   int message = (newState == STATE_EXIT_APP) 
    						   		 ? GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_APP : GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_GAME;
    				   Resources.playSound(2);
    				   Core.sendMessage(message, null);
    		   	   }
    		   })
    		   .setNegativeButton("No", new DialogInterface.OnClickListener() 
    		   {
    			   public void onClick(DialogInterface dialog, int id) 
    			   {
    				   Resources.playSound(2);
    			   }
    		   });
    	
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Tells which world must reach which percentage before the tapped world opens. Core.hideDlg()
     * runs on Ok and on cancel, as in the game menu.
     */
    protected void showWorldLockedDialog(Bundle data)
    {
    	// The Bundle must carry int values under prevWorldId and prevWorldPass; a missing key
    	// reads as 0. For example, 2 and 75 produce "World 2 must reach 75% to unlock it."
    	String msg = "This world is locked. World " + data.getInt("prevWorldId") + " must reach "
    			+ data.getInt("prevWorldPass") + "% to unlock it.";
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(msg)
    		   .setCancelable(true)
    		   .setOnCancelListener(new DialogInterface.OnCancelListener() 
    		   {
    			   public void onCancel(DialogInterface dialog) 
    			   {
    				   Core.hideDlg();
    			   }
    		   })
    		   .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
    		   {
    			   public void onClick(DialogInterface dialog, int id) 
    			   {
    				   Core.hideDlg();
    				   Resources.playSound(2);
    			   }
    		   });
    	
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    @Override
    protected void onMessage(int msgId, Object msgData)
    {
    	switch(msgId)
    	{
    		// exit app
    		case GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_APP:
    			quit();
    			break;
    		
    		// ask before quitting the app
    		case GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP:
    			showConfirmationDialog(STATE_EXIT_APP);
    			break;
    			
    		// ask before quitting the game
    		case GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME:
    			mExitingGame = false;
    			showConfirmationDialog(STATE_EXIT_GAME);
    			break;
    		
    		// back to main menu
    		case GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_GAME:
    			// The state change runs while holding Core.getLock(), the same lock the context
    			// menu holds around undo and its own state change.
    			synchronized (Core.getLock()) 
    			{
    				Core.changeState(new StateMainMenu(null));
    			}
    			break;
    	
    		// load hidden banner
    		case GameConfig.DEF_MSG_LOAD_ADS_BANNER:    
    			// Banner creation adds a view to the layout, so it is posted to the UI thread.
    			runOnUiThread(new Runnable() 
    						  {
    							  @Override
    							  public void run() 
    							  {
    								  loadBannerAd(false);
    							  }
    						  } );
    			break;
    			
    		// show banner
    		case GameConfig.DEF_MSG_SHOW_BANNER_AD:
    			showBanner();
    			break;
    	
    		// hide banner
    		case GameConfig.DEF_MSG_HIDE_BANNER_AD:
    			hideBanner();
    			break;
    		
    		// load ads
    		case GameConfig.DEF_MSG_MAIN_MENU_LOADED:
    		// Both messages lead to loadAds(), which stays a no-op until the manager exists.
    		case GameConfig.DEF_MSG_LOAD_ADS_FULL:
    			loadAds();
    			break;
    			
    		// init ads
    		case GameConfig.DEF_MSG_INIT_ADS:
    			initAdsManager();
    			break;
    		
    		// update ads
    		case GameConfig.DEF_MSG_GAME_LEVEL_STARTED:
    			// Each level start is reported to the manager through update().
    			if (mAdsManager != null)
    			{
    				mAdsManager.update();
    			}
    			break;
    			
    		// request showing an ad
    		case GameConfig.DEF_MSG_GAME_LEVEL_NEXT:
    		// Moving to the next level or back to the menu asks the manager to show an ad; whether
    		// one is actually shown is up to the manager.
    		case GameConfig.DEF_MSG_GAME_MAIN_MENU:
    			if (mAdsManager != null)
    			{
    				mAdsManager.requestShow();
    			}
    			break;
    			
    		case GameConfig.DEF_MSG_GAME_LEVEL_FINISHED:
    			break;
    	
    		case GameConfig.DEF_MSG_GAME_LEVEL_FAILED:
    			break;
    			
    		// show context menu
    		case GameConfig.DEF_MSG_DLG_MENU_CONTEXT:    
    			showMenuContext();
    			break;
    			
    		// show locked world info
    		case GameConfig.DEF_MSG_DLG_SHOW_WORLD_LOCKED:
    			showWorldLockedDialog((Bundle) msgData);
    			break;
    			
    		// check for EU cookies
    		case 229:
    			checkForEUCookies();
    			break;
    			
    		// show cookies dialog
    		case GameConfig.DEF_MSG_DLG_SHOW_CONSENT:
    			runOnUiThread(new Runnable() 
					  		  {
    								@Override
    								public void run() 
    								{
    									showCookiesDialog();
    								}
					  		  } );
    			break;
    			
    		// show loading bar
    		case GameConfig.DEF_MSG_LOADING_START:
    			if (mLoadingBar != null)
    			{
    				mLoadingBar.setVisibility(View.VISIBLE);
    			}
    			break;
    		
    		// hide loading bar
    		case GameConfig.DEF_MSG_LOADING_END:
    			if (mLoadingBar != null)
    			{
    				mLoadingBar.setVisibility(View.GONE);
    				
    				// The main menu state is entered only when the loading bar exists, so without
    				// a loading bar this message does nothing.
    				Core.changeState(new StateMainMenu(null));
    			}
    			break;
    			
    		// show splash screen
    		case GameConfig.DEF_MSG_RUN_SPLASH_CONSENT:
    			Core.changeState(new StateSplash());
    			break;
    			
    		// show splash loading screen
    		case GameConfig.DEF_MSG_RUN_SPLASH_LOADING:
    			Core.changeState(new StateSplashLoading());
    			break;
    	}
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
    	// When options are enabled, the custom context dialog replaces the system options menu.
    	// Returning false keeps the system menu from opening.
    	if (GameManager.getInstance().isOptionsMenuEnabled())
    	{
    		showMenuContext();
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Positions are handed out in order, and the item array is sized to the count. With undo
     * enabled: Undo 0, Restart 1, New board 2, Main menu 3. Without it: Restart 0, New board 1,
     * Main menu 2. Only idUndo can stay -1.
     */
    protected void showMenuContext()
    {
    	idRestartBoard = -1;
    	idNewBoard     = -1;
    	idUndo 		   = -1;
    	idMainMenu     = -1;
    	int idCnt      = 0;
    	
    	if (GameManager.getInstance().isUndoOptionsMenu())
    	{
    		idUndo = idCnt++;
    	}
        
    	idRestartBoard = idCnt++;
    	idNewBoard     = idCnt++;
    	
    	idMainMenu = idCnt++;
    
    	CharSequence[] items = new CharSequence[idCnt];
    	if (idRestartBoard != -1)
    	{    		
    		items[idRestartBoard] = "Restart board";
    	}
    	
    	if (idNewBoard != -1)
    	{
    		items[idNewBoard] = "New board";
    	}
    	
    	if (idUndo != -1)
    	{
    		items[idUndo] = "Undo";
    	}
    	
    	if (idMainMenu != -1)
    	{
    		items[idMainMenu] = "Main menu";
    	}
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
        {
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				Core.hideDlg();
			}
		});

        builder.setItems(items, new DialogInterface.OnClickListener() 
        {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The dialog is hidden first, then the tapped position is matched against the
				// positions computed when the menu was built.
				Core.hideDlg();
				Resources.playSound(2);
				if (which == idRestartBoard)
				{	
					GameManager.getInstance().restartLevel();
				}
				else if (which == idNewBoard)
				{
					GameManager.getInstance().newBoard();
				}
				else if (which == idUndo)
				{
					synchronized (Core.getLock()) 
					{
						GameManager.getInstance().undoMove();
					}
				}
				else if (which == idMainMenu)
				{
					synchronized (Core.getLock()) 
					{
						Core.changeState(new StateMainMenu(null));
					}					
				}
				dialog.dismiss();
			}
    	});
        
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    protected void checkForEUCookies()
    {
    	// The consent splash runs only when the config's cookie-info flag is set and the user is
    	// detected as being in the EU. Every other case goes straight to the loading splash.
    	if (GameConfig.getInstance().isCookiesInfo() && CookieHelper.isUserFromEU(this))
		{	
			// show splash screen
			Core.sendMessage(GameConfig.DEF_MSG_RUN_SPLASH_CONSENT, null);
		}
    	else
    	{
    		// show splash loading screen
    		Core.sendMessage(GameConfig.DEF_MSG_RUN_SPLASH_LOADING, null);
    	}
    }
    
    protected void showCookiesDialog()
	{
		// The dialog cannot be cancelled, so only "Ok" moves on. It clears the cookie-info flag,
		// which keeps later launches from showing the consent splash, and then starts the loading
		// splash.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
													.setCancelable(false)
													.setTitle("Cookies")
													.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{
				   			  					 public void onClick(DialogInterface dialog, int id) 
				   			  					 {
				   			  						GameConfig.getInstance().hideCookiesInfo();
				   			  						
				   			  						// show splash loading screen
				   			  						Core.sendMessage(GameConfig.DEF_MSG_RUN_SPLASH_LOADING, null);
				   			  						
				   			  						dialog.dismiss();
				   			  					 }
			})
			.setNeutralButton(R.string.IDS_BTN_DETAILS, null);
		
		LayoutInflater inflater = this.getLayoutInflater();
	    View dlgView = inflater.inflate(R.layout.cookies_view, null);					
	    
	    dialogBuilder.setView(dlgView);
	    AlertDialog alertDialog = dialogBuilder.create();		
	    alertDialog.show();
		
	    // The neutral button's listener is replaced only after show(), because getButton returns
	    // the button only once the dialog is shown. Its click opens the browser and does not
	    // dismiss the dialog.
	    Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
	    neutralButton.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View view) 
	        {
	        	Core.startBrowser("http://policy.example/privacypolicy/index.html");
	        }
	    });
	}
    
    private AdSize getAdSize() 
    {
	  	Display display = getWindowManager().getDefaultDisplay();
	  	DisplayMetrics outMetrics = new DisplayMetrics();	    
	  	display.getMetrics(outMetrics);
	  
	  	float widthPixels = outMetrics.widthPixels;
	  	float density = outMetrics.density;
	  	// Converts the screen width from pixels to density-independent units for the adaptive
	  	// banner. For example, 1080 px at density 3.0 gives 360.
	  	int adWidth = (int) (widthPixels / density);
	  	
	  	return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
    
	/**
	 * Shows an existing banner, or builds one as visible if none exists yet.
	 */
	private void showBanner()
	{
		if (mAdView != null)
		{
			mAdView.setVisibility(View.VISIBLE);
		}
		else
		{
			loadBannerAd(true);
		}
	}
	
	private void hideBanner()
	{
		if (mAdView != null)
		{
			mAdView.setVisibility(View.GONE);
		}
	}
}
