/*
 * Main menu activity: it applies the saved theme, lays out the dashboard with an ad banner, and
 * has each button launch another screen (solo or multiplayer game, settings, rules, high scores,
 * resume). The social flag in Settings decides whether Google Play Games sign-in is attempted, and
 * it is kept in step with the sign-in and sign-out buttons. Screens started for a result report
 * back through onActivityResult by request code: 103 for settings, 10 for downloads and 100 for
 * the intro. A saved-game key in the "saved" preferences enables the resume button each time the
 * menu is shown.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.SignInButton;

import fr.aldetra.android.yatchdice.ui.DiceImages;
import fr.aldetra.android.yatchdice.ui.Settings;
import fr.aldetra.android.yatchdice.ui.SwarmIdStore;
import fr.aldetra.android.yatchdice.ui.ThemeManager;

@SuppressWarnings("deprecation")
public class yahtzi extends com.google.example.games.basegameutils.BaseGameActivity 

{

	/**
	 * Written to the "saved" preferences under "version" when the dialog's confirm button is
	 * pressed; nothing here changes it from 0.
	 */
	private int version = 0;

	private AdView adView;
	private LinearLayout bottomLayout;

	private Button newGameButton;
	private Button newMultiButton;
	private Button settingsButton;
	private Button rulesButton;
	private Button highscoreButton;
	private Button resumeButton;
	private ThemeManager themeManager;
	private SignInButton signInButton;
	private Button signOutButton;
	private SwarmIdStore purchaseStore;
	private Settings settings;


	
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
    	
    	// The theme has to be applied before super.onCreate and setContentView, or the views are
    	// built with the default theme; the null check keeps any existing manager.
    	if(themeManager == null)
			themeManager = new ThemeManager(this);
    	
		super.setTheme(themeManager.getCurrentId());
		super.onCreate(savedInstanceState);

		// Initialize ads

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

			// settings must exist before checkSignIn and the sign-out listener read its social
			// flag.
			settings = new Settings(this);		

			purchaseStore = new SwarmIdStore(this);



			if (purchaseStore.isUnlocked(1023))
			{
				YahtzeeGlobal.logDebug("no ads");
			}

			// UI Management
			setContentView(R.layout.dashboard);

			// May launch the intro under request code 100, once, not again when the device turns. An
			// OK result from it finishes this activity.
			showIntroIfNeeded();

			// Order matters: initViews assigns the buttons that refreshResumeButton and
			// checkSignIn then change.
			initViews();
			refreshResumeButton();
			checkSignIn();

			// Check Intent
			handleIntent();

	}
	
	
	/**
	 * Reads the launch intent: a true "Restarted" extra reopens the saved game, and a "WHAT" of
	 * "SHORTCUT" is passed on to TheYahtzi; both can fire for one intent.
	 */
	private void handleIntent()
	{
	    Intent launchIntent = this.getIntent();
	    if(launchIntent.getBooleanExtra("Restarted", false))
	    {
	      resumeGame();	      
	    }
	    
	    if(launchIntent.hasExtra("WHAT"))
	    {
	      
	        if(launchIntent.getStringExtra("WHAT").contentEquals("SHORTCUT"))
	        {
	            Intent intent = new Intent(yahtzi.this, TheYahtzi.class);
	            intent.putExtra("WHAT", "SHORTCUT");      
	  		    startActivity(intent);

	        }
	    }
	}
	
	/**
	 * Expects the theme to supply at least six icon ids; positions 0 to 5 go to new game,
	 * multiplayer, resume, rules, high scores and settings, in that order.
	 */
	private void updateButtonIcons()
	{
	    int[] iconIds = themeManager.getCurrent().getIconIds();
	    
	    Drawable[] drawables = new Drawable[6];
	    for(int i = 0;i < drawables.length;i++)
	    {	        
	        drawables[i] = getResources().getDrawable(iconIds[i]);
	        // setCompoundDrawables draws nothing unless bounds are set, so each icon is given its
	        // intrinsic size here.
	        drawables[i].setBounds(0, 0, drawables[i].getIntrinsicWidth(), drawables[i].getIntrinsicHeight());
	        
	    }
	    
	    newGameButton.setCompoundDrawables(drawables[0], null, null, null);
	    newMultiButton.setCompoundDrawables(drawables[1], null, null, null);
	    resumeButton.setCompoundDrawables(drawables[2], null, null, null);
	    rulesButton.setCompoundDrawables(drawables[3], null, null, null);
	    highscoreButton.setCompoundDrawables(drawables[4], null, null, null);
	    settingsButton.setCompoundDrawables(drawables[5], null, null, null);
	    
	}
	
	

    /**
     * With no network, either nothing happens or, when a game was asked for, the solo setup opens
     * straight away. With a network, DownloadContent opens under request code 10 only if
     * DiceImages reports a category to offer; otherwise a requested game starts directly.
     */
    private void handleDownload(boolean startGameAfter)
    {
      YahtzeeGlobal.logDebug("handle download");
    	
        if(!isNetworkAvailable() && !startGameAfter)
        	return;
        
        if(!isNetworkAvailable() && startGameAfter)
        {
            startSoloGame(false); 
            return;
        }
        
        DiceImages diceImages = new DiceImages(this);
        
        if(diceImages.isAnyCategoryAvailable())
        {        
  	    Intent intent = new Intent(yahtzi.this, DownloadContent.class);
  	    intent.putExtra("FromNewGame", startGameAfter);
  		// FromNewGame is expected back in the result, so that onActivityResult can start the game
  		// once the download screen closes.
  		startActivityForResult(intent, 10);
        }
        else if(startGameAfter)
        {
            startSoloGame(false);
        }
    }
	

	/**
	 * Runs on each return to the menu, so the resume button follows whether a saved game still
	 * exists, and sign-in is checked again.
	 */
	@Override
	public void onResume()
	{
	    YahtzeeGlobal.logDebug("OnResume");
		super.onResume();
		refreshResumeButton();
	}

	/**
	 * Every dialog id gets this same notice; it is not cancellable, so only the confirm button
	 * closes it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.VERSIONTXT))
		       .setCancelable(false)
		       .setPositiveButton(getString(R.string.VALIDER), new DialogInterface.OnClickListener() 
		       {
		           @Override
		           public void onClick(DialogInterface dialog, int id) 
		           {
						SharedPreferences savePrefs = getSharedPreferences("saved", MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = savePrefs.edit();
						prefsEditor.putInt("version", version);
						// commit() writes synchronously and returns once the preference file has
						// been saved.
						prefsEditor.commit();   
                   			         
		           }
		       });		
		return builder.create();
	}
	

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(adView!=null)
			adView.destroy();
				
		
	}

	/**
	 * Called from onCreate and again after each configuration change, so it fetches every view
	 * from the current layout and attaches its listeners again.
	 */
	private void initViews() {  

		bottomLayout = (LinearLayout)findViewById(R.id.DBLLBas);

		initAds();


		signInButton = (SignInButton) findViewById(R.id.DIVSwarm);
		signInButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				beginUserInitiatedSignIn();
			}

		});

		signOutButton = (Button) findViewById(R.id.DIVSwarmOut);
		signOutButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Clears and saves the social flag before signOut(), so checkSignIn no longer calls beginUserInitiatedSignIn()
				// on the next refresh.
				if(isSignedIn() && settings.social)
				{
				    settings.social = false;
				    settings.save();
					signOut();
					signOutButton.setVisibility(View.GONE);
					signInButton.setVisibility(View.VISIBLE);
				}
			}

		});		

		///////// ----------------------------- MENU

		newGameButton = (Button) findViewById(R.id.DBBtnNewGame);
		newMultiButton = (Button) findViewById(R.id.DBBtnNewGameMulti);
		settingsButton = (Button) findViewById(R.id.DBBtnSettings);
		rulesButton = (Button) findViewById(R.id.DBBtnRules);
		highscoreButton = (Button) findViewById(R.id.DBBtnHS);
		resumeButton = (Button) findViewById(R.id.DBBtnResume);


		// New Game 
		newGameButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
   									
				// true asks handleDownload to go on to a solo game after any download step.
				handleDownload(true);
				
			}
		});

		// New Multi 
		newMultiButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startMultiGame();
			}
		});

		// Settings		
		settingsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openPreferences();
			}
		});
				
		//Regles
		rulesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openRules();
			}
		});

		//Highscores
		highscoreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openHighscores();
			}
		});

		//Resume Game
		resumeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resumeGame();
			}
		});	
		
		updateButtonIcons();

	}

	

	/**
	 * Without the social flag the local table opens directly. With it, a dialog offers the online
	 * leaderboards (request 9999) or the local table (request 99); neither code has its own case
	 * in onActivityResult.
	 */
	public void openHighscores() {

		if(!settings.social)
		{
			startActivityForResult(new Intent(getBaseContext(), Highscore.class), 0);
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setCancelable(true);
			builder.setMessage(R.string.MENUHIGHSCORE);

			builder.setPositiveButton(
					getString(R.string.ONLINE),
					new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton) 
						{				

			                // Online scores open only when isSignedIn() holds. Otherwise the click does
			                // nothing.
			                if(isSignedIn())
			                {
			                    startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 9999);
			                }				

						}
					});

			builder.setNegativeButton(
					getString(R.string.LOCAL),
					new DialogInterface.OnClickListener() 
					{


						@Override
						public void onClick(DialogInterface dialog, int whichButton) 
						{

							Intent intent = new Intent(getBaseContext(), Highscore.class);	
							startActivityForResult(intent,99);

						}
					});

			builder.show();
		}
	}

	/**
	 * Any previous banner is destroyed before the one in the current layout is taken, which
	 * matters once onConfigurationChanged has replaced the layout.
	 */
	private void loadAds()
	{

		if(adView!=null)
			adView.destroy();
		adView = (AdView)findViewById(R.id.adView);
		
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
		
	}

	private void initAds()
	{

		loadAds();


	}

	private void showIntroIfNeeded() 
	{
		if(isBoringMode())
		{
			Intent intent = new Intent(this, TheYahtzi.class);    
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Returns the stored "Boring" flag, or false when the key is absent; when it is true,
	 * showIntroIfNeeded opens TheYahtzi.
	 */
	private boolean isBoringMode()
	{
       
		SharedPreferences settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);

		if(settingsPrefs.contains("Boring"))
		{
			return settingsPrefs.getBoolean("Boring", false);
		}
		else
		{		
			return false;		
		}
	}

	/**
	 * Reloads Settings first, so a social flag changed on another screen is seen here. It runs
	 * from onCreate and from every refreshResumeButton call, so it runs twice during onCreate.
	 */
	private void checkSignIn()
	{

		settings.load();
		
		YahtzeeGlobal.logDebug("setGGS : " + String.valueOf(settings.social));
		
		if(settings.social)
		{
			// beginUserInitiatedSignIn() is tried only when Play services are available and isSignedIn() is false.
			if(YahtzeeGlobal.checkPlayServices(getApplicationContext()) && !isSignedIn())
			{
				beginUserInitiatedSignIn();
			}			
			else if (isSignedIn())
			{			 
				// Only the sign-in button is hidden here; the sign-out button is shown by
				// onSignInSucceeded.
				signInButton.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * The "nblance" key in the "saved" preferences marks a stored game: present enables resume,
	 * absent disables it.
	 */
	private void refreshResumeButton()
	{

		SharedPreferences savePrefs = getSharedPreferences("saved", MODE_PRIVATE);
		if ( savePrefs.contains("nblance"))
			resumeButton.setEnabled(true);
		else
			resumeButton.setEnabled(false);

		checkSignIn();
	}

	private void resumeGame() {
		Intent intent = new Intent(this, TheYahtzi.class);    
		intent.putExtra("FROM", "DASHBOARD");
		intent.putExtra("WHAT", "RESUME");
		startActivity(intent);
	}

	/**
	 * A missing service or no active network gives false; a network that is still connecting
	 * already counts as available.
	 */
	public boolean isNetworkAvailable()
	{

		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

		if (conMgr == null)
			return false;

		if (conMgr.getActiveNetworkInfo() == null)
			return false;

		return conMgr.getActiveNetworkInfo().isConnectedOrConnecting();

	}

	/**
	 * Opens the solo setup filled in from the "settings" preferences: the last player name
	 * (defaulting to the JOUEUR string), dice style 1 and game type 0 when they are unset.
	 */
	private void startSoloGame(boolean startContent)
	{

		SharedPreferences sharedPrefs = getSharedPreferences("settings", MODE_PRIVATE);		
		Intent intent = new Intent(this,NewGameSolo.class);
		intent.putExtra("From", 100);
		intent.putExtra("DernierJoueur", sharedPrefs.getString("DernierJoueur", getString(R.string.JOUEUR)));
		intent.putExtra("StyleDe", sharedPrefs.getInt("StyleDe",1));
		intent.putExtra("DernierTypePartie", sharedPrefs.getInt("DernierTypePartie",0));
		startActivity(intent);
	}


	private void startMultiGame() {
		Intent intent = new Intent(this,NewGameMultiOffline.class);
		intent.putExtra("From", 100);
		startActivity(intent);
	}


	private void openPreferences() {
		startActivityForResult(new Intent(this, Preferences.class),103);
	}

	private void openRules() {
		startActivity(new Intent(this, ScoringDisplay.class));
	}


    /**
     * Only RESULT_OK results act here: 103 may restart the app or check the intro again, 10 starts
     * a solo game when it came from New Game, and 100 closes this menu.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        

        if(resultCode == Activity.RESULT_OK)
        {
            
            Bundle extras = null;
            try
            {
                extras = data.getExtras();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            

            switch (requestCode) 
            {
                case 103 :

                    if (extras.getBoolean("NeedRestart",false))
                    {
                        restartApp();                   
                        return;
                    }
                    else
                    {
                        // When settings close without a restart request, the intro opens if the
                        // "Boring" option is now on.
                        showIntroIfNeeded();                         
                    }

                    break;

                case 10:

                    extras.getBoolean("cancelled");
              
                    if(extras.getBoolean("FromNewGame", false))
                    {
                        startSoloGame(false);
                    }

                    break;

                default:
                    break;
            }
        }
        
        if(requestCode==100 && resultCode == Activity.RESULT_OK)
        {
            finish();
        }

    }
    
    /**
     * Starts the package's launch activity with NEW_TASK and CLEAR_TOP, so any activities above an
     * existing instance of it are cleared.
     */
    private void restartApp()
    {
        Intent launchIntent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
    
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        
        // Runs instead of a recreate, so the layout and every view field are rebuilt here.
        // initViews also reloads the ad.
        setContentView(R.layout.dashboard);
        initViews();
        refreshResumeButton();
    }

	/**
	 * Sets and saves the social flag so later checkSignIn calls sign in again automatically, then
	 * swaps which button is visible.
	 */
	@Override
	public void onSignInSucceeded() {
	
	    settings.social = true;
	    settings.save();	  
	    signInButton.setVisibility(View.GONE);
	    signOutButton.setVisibility(View.VISIBLE);
		
	}

	/**
	 * A failure leaves the social flag and both buttons as they were.
	 */
	@Override
	public void onSignInFailed() {
		
	}

}
