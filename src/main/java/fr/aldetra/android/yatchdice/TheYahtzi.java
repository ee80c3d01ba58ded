/*
 * Runs a dice game on one screen: it inflates one of two score-table layouts, binds the die
 * buttons and score rows, and plays turns against a DiceGame built by createGame from a numeric
 * game type. A roll sets rolling and starts RollAnimationThread, which changes the dice off the UI
 * thread and posts message 0 (redraw dice) and 1 (finish the roll) to uiHandler; finishRoll then
 * counts the roll and refreshes the proposed scores. Tapping a row fills that category and either
 * starts the next roll cycle, hands over to the next player, or ends the game with local
 * highscores, leaderboard and achievements. On pause, game state goes to the "saved" preferences
 * (plus "saved_<n>" per player), where the "nblance" key marks a resumable game for loadSavedGame.
 * saveState gates input: while it is negative, die and score taps only show a hint.
 */
package fr.aldetra.android.yatchdice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import fr.aldetra.android.yatchdice.core.AchievementMessages;
import fr.aldetra.android.yatchdice.ui.DiceImages;
import fr.aldetra.android.yatchdice.ui.Settings;
import fr.aldetra.android.yatchdice.ui.SwarmIdStore;
import fr.aldetra.android.yatchdice.ui.ThemeManager;

import java.io.IOException;
import java.util.Random;

/**
 * Main activity for the dice game.
 * <p/>
 * Handles the main game flow, UI state, saved state, persisted settings,
 * collaboration with the rules layer, and local/online highscores.
 */
public class TheYahtzi extends BaseGameActivity {

	/** Dice face drawables */
	public static final int[] diceFaces = {
		R.drawable.d6_normal,
		R.drawable.d16_normal,
		R.drawable.d26_normal,
		R.drawable.d36_normal,
		R.drawable.d46_normal,
		R.drawable.d56_normal,
		R.drawable.d66_normal,
		R.drawable.d76_normal_normal };

	/** Roll animation sound resources */
	private static final int[] rollSounds = {
		R.raw.as1, R.raw.as2, R.raw.as3, R.raw.as4, R.raw.as5, R.raw.as6,
		R.raw.as7, R.raw.as8, R.raw.as9, R.raw.as10, R.raw.as11, R.raw.as12,
		R.raw.as13, R.raw.as14, R.raw.as15, R.raw.as16, R.raw.as17, R.raw.as18,
		R.raw.as19, R.raw.as20, R.raw.as21, R.raw.as22 };

	/** Multiplayer state */
	private DiceGame[] players;
	/**
	 * Indexed like players; currentPlayer points into both arrays. In multiplayer, game is a
	 * working copy of players[currentPlayer], written back by nextPlayerTurn or at the end of the
	 * game.
	 */
	private String[] playerNames;
	/**
	 * playerCount 1 means solo and leaves players and playerNames unused; any value above 1
	 * switches on the multiplayer paths.
	 */
	private int currentPlayer, playerCount;

	/** Score table views */
	private TextView onesView, twosView, threesView, foursView, fivesView,
			sixesView, upperTotalView, subtotalView, primeView, brelanView,
			petiteSuiteView, grandeSuiteView, fullView, carreView, yamView,
			chanceView, bottomSubtotalView, totalView;

	/** Score table rows */
	private LinearLayout onesRow, twosRow, threesRow, foursRow, fivesRow,
			sixesRow, brelanRow, petiteSuiteRow, grandeSuiteRow, fullRow,
			carreRow, yamRow, chanceRow, primeRow;

	/** Dice buttons */
	private Button dieButton1, dieButton2, dieButton3, dieButton4, dieButton5,
			rollButton;

	/**
	 * Source of layout choice, sound and volume, social sign-in, the score-confirmation mode and
	 * the share counter; reloaded after the preferences screen or when settings are persisted.
	 */
	private Settings settings;

	private SwarmIdStore optionsHelper;
	/**
	 * Shown and hidden opposite signOutButton as sign-in state changes.
	 */
	private SignInButton signInButton;
	private Button signOutButton;

	/** Dice drawables */
	private Drawable[] normalFaces;
	/**
	 * Held-die drawables, indexed like normalFaces by face value minus one; both arrays are filled
	 * together by loadDiceStyle and must be loaded before any die is drawn.
	 */
	private Drawable[] heldFaces;

	/** UI layout */
	private LinearLayout bottomLayout;

	/** Main game rules */
	DiceGame game;

	/** Current roll animation delay */
	private int rollDelay = 15;

	/** Frames per roll animation */
	private int rollFrames = 40;

	/** Indicates whether a roll is in progress */
	private boolean rolling = true;

	/** Current save state */
	private int saveState = -1;

	/** Persisted settings */
	private String lastPlayer = "";
	/**
	 * Remembered choices offered again by the solo setup screen and written back by
	 * persistSettings.
	 */
	private int lastGameType = 0;
	/**
	 * Shown in the title bar; in multiplayer it follows the player whose turn it is.
	 */
	private String currentPlayerName = "";
	/**
	 * Chooses the rules class in createGame, the leaderboard in sendScoreToLeaderboard and the
	 * local highscore table.
	 */
	private int gameType = 0;
	/**
	 * Index passed to DiceImages.select to choose the dice artwork.
	 */
	private int diceStyleId = 0;

	/** Reference to currently selected score view */
	private int selectedRow = -1;
	/**
	 * Holds the pre-selected score view, paired with selectedRow; they are -1 and null when
	 * nothing is pre-selected.
	 */
	private TextView selectedView = null;

	/** UI handler */
	private Handler uiHandler;

	/** Dice styles */
	private DiceImages diceStyle;

	/** Audio manager */
	private AudioManager audioManager;

	/** Theme */
	private ThemeManager themeManager;

	/** Layout freeze state */
	private boolean layoutFrozen = false;

	/** Set by the share-limit callback; opens the share screen after a game */
	private boolean sharePending = false;

	/** AdMob */
	private AdView adView;

	/**
	 * Setup order matters: settings must exist before setLayout reads currentLayout, views must
	 * exist before loadSettings redraws the dice, and the roll button stays off until a game is
	 * started or resumed.
	 */
	@Override
	public void onCreate(Bundle bundle) {

		// The theme manager decides which theme id applies before anything else touches the
		// activity.
		if (themeManager == null) {
			themeManager = new ThemeManager(this);
		}

		// The theme is set before super.onCreate and before any layout is inflated, so the score
		// styles looked up through resolveAttribute come from it.
		super.setTheme(themeManager.getCurrentId());

		super.onCreate(bundle);

		// The share callback only raises sharePending; openShare consumes it after a finished
		// game.
		settings = new Settings(this, new Settings.ShareListener() {

			@Override
			public void onShareLimitReached() {
				sharePending = true;
			}
		});

		optionsHelper = new SwarmIdStore(this);

		// On first creation game is still null, so this only inflates and binds views without
		// resuming anything.
		setLayout(settings.currentLayout, true);

		// Reads the last player, game type and dice style, then loads the dice drawables into the
		// buttons found just above.
		loadSettings();

		if (diceStyle == null) {
			diceStyle = new DiceImages(this);
			diceStyle.select(diceStyleId);
		}

		// Also sets audioManager, which onKeyDown uses for the volume keys.
		applyVolume();

		rollButton.setEnabled(false);

		// A saved game is restored when "nblance" exists; only without one does the launch intent
		// start a new game. The handler is created in both branches because the roll animation
		// posts every frame to it.
		if (!loadSavedGame()) {
			createHandler();

			handleLaunchIntent();
		} else {
			createHandler();
		}

		// With social mode on, sign-in starts at launch unless already connected.
		if (settings.social) {
			if (!isSignedIn()) {
				beginUserInitiatedSignIn();
			}
		}

		if (YahtzeeGlobal.verboseLogging) {
			enableDebugLog(true, "YAHTZEE");
		}
	}

	/**
	 * Opens the share dialog when the share threshold has been reached or when
	 * requested from the menu.
	 */
	private void openShare(boolean frommenu) {
		// Outside the menu, the share screen opens only after the share-limit callback fired, once
		// per firing. From the menu it always opens, with "frommenu" set.
		if (sharePending && !frommenu) {
			// Cleared before launching so the share screen opens once per callback.
			sharePending = false;
			Intent intent = new Intent(this, Share.class);
			startActivity(intent);
		} else if (frommenu) {
			Intent intent = new Intent(this, Share.class);
			intent.putExtra("frommenu", true);
			startActivity(intent);
		}
	}

	/** Applies the stored music volume */
	private void applyVolume() {

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		if (!settings.sound)
			return;

		// Scales the stream maximum by the stored percentage and truncates; for a maximum of 15
		// and a volume of 60 this gives 15 * 0.6 = 9, and 33 gives 4.95, stored as 4.
		int v = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (settings.volume / 100f));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);

	}

	/** Rebuild UI when the configuration changes */
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		// Re-inflates the layout for the new configuration; setLayout keeps the current game and
		// redraws it through resumeGame.
		super.onConfigurationChanged(newConfiguration);
		loadSettings();
		setLayout(settings.currentLayout, true);
	}

	/** Initialize AdMob */

	private void setupAds() {

		// Called after every re-inflation, because each layout brings its own ad view. The one it
		// replaces is destroyed.
		if (adView != null)
			adView.destroy();
		adView = (AdView) findViewById(R.id.adView);

		AdRequest req = new AdRequest.Builder().build();
		adView.loadAd(req);
	}

	/** Start the appropriate game flow from the launch intent */

	private void handleLaunchIntent() {

		Intent intent = getIntent();

		if (intent != null) {

			// The shortcut starts a solo game with the last stored player, type and dice style,
			// but only when no saved game exists, so an unfinished game is never overwritten.
			if (intent.hasExtra("WHAT")) {
				String what = intent.getStringExtra("WHAT");
				if (what.contentEquals("SHORTCUT")) {
					YahtzeeGlobal.logDebug("From shortcut");

					if (!getSharedPreferences("saved", MODE_PRIVATE).contains("nblance")) {

						SharedPreferences settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);

						currentPlayerName = settingsPrefs.getString("DernierJoueur", getString(R.string.JOUEUR));
						diceStyleId = settingsPrefs.getInt("StyleDe", 1);

						lastPlayer = currentPlayerName;
						gameType = settingsPrefs.getInt("DernierTypePartie", 0);
						lastGameType = gameType;

						playerCount = 1;

						startNewGame();
					}
				}
			}

			// && binds tighter than ||, so this matches either WHAT set to NEWGAMESOLO or a
			// separate NEWGAMESOLO extra.
			if (intent.hasExtra("WHAT") && intent.getStringExtra("WHAT").contentEquals("NEWGAMESOLO")
					|| intent.hasExtra("NEWGAMESOLO")) {

				currentPlayerName = intent.getStringExtra("NomJoueur");
				diceStyleId = intent.getIntExtra("StyleDe", 1);

				lastPlayer = currentPlayerName;
				// The default game type here is 1, while the shortcut and stored settings default
				// to 0.
				gameType = intent.getIntExtra("TypePartie", 1);
				lastGameType = gameType;

				playerCount = 1;

				// Stored before the game starts so the next solo setup and the shortcut reuse
				// these choices.
				persistSettings();

				startNewGame();

			}

			if (intent.hasExtra("WHAT") && intent.getStringExtra("WHAT").contentEquals("NEWGAMEMULTI")
					|| intent.hasExtra("NEWGAMEMULTI")) {

				Bundle extras = intent.getExtras();

				// With one player or fewer nothing starts on this path.
				playerCount = extras.getInt("NbJoueurs", 1);

				if (playerCount > 1) {
					players = new DiceGame[playerCount];
					playerNames = new String[playerCount];
					gameType = extras.getInt("TypePartie");

					for (int i = 0; i < playerCount; i++) {

						playerNames[i] = extras.getString("Joueur_" + i);
						// Each player gets an independent rules object of the same type;
						// startNewGame then copies the first player's into game.
						players[i] = createGame(gameType, getApplicationContext());
					}

					currentPlayer = 0;

					currentPlayerName = playerNames[currentPlayer];

					startNewGame();
				}

			}

		}

	}

	/** Handle returned activity results */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 100 solo setup, 102 multiplayer setup, 103 preferences, 110 the score
		// screen shown between turns.
		if (resultCode == android.app.Activity.RESULT_OK) {

			Bundle extras = null;

			try {
				// Any failure reading the extras is printed and extras stays null.
				extras = data.getExtras();
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (requestCode) {

				case 100:
					currentPlayerName = extras.getString("NomJoueur");
					diceStyleId = extras.getInt("StyleDe");
					lastPlayer = currentPlayerName;
					gameType = extras.getInt("TypePartie");
					lastGameType = gameType;
					playerCount = 1;
					persistSettings();
					startNewGame();
					break;

				case 102:

					playerCount = extras.getInt("NbJoueurs", 1);

					if (playerCount > 1) {
						players = new DiceGame[playerCount];
						playerNames = new String[playerCount];
						gameType = extras.getInt("TypePartie");

						for (int i = 0; i < playerCount; i++) {

							playerNames[i] = extras.getString("Joueur_" + i);
							players[i] = createGame(gameType, getApplicationContext());
						}

						currentPlayer = 0;

						currentPlayerName = playerNames[currentPlayer];

						startNewGame();
					}

					break;

				case 103:

					// The preferences screen asks for a restart through NeedRestart; the settings
					// are reloaded and the layout rebuilt afterwards in either case.
					if (extras.getBoolean("NeedRestart", false)) {
						restartApp();
					}

					settings.reload();

					setLayout(settings.currentLayout, true);

					break;

				case 110:

					// Returning from the between-turns score screen starts the next player's turn,
					// as the dialog in nextPlayerTurn would otherwise do.
					resetTurn();

					Toast.makeText(this, playerNames[currentPlayer], Toast.LENGTH_SHORT).show();

					break;
			}
		} else {
			// Leaving either setup screen without a result closes this activity.
			switch (requestCode) {

				case 100:
					finish();
					break;
				case 102:
					finish();
					break;

			}
		}
	}

	/** Restarts the application */
	private void restartApp() {

		// Relaunches the package's launch activity on top of a cleared stack, marking the intent
		// with a "Restarted" extra.
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.putExtra("Restarted", true);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

	}

	/** Inflate the main layout for the selected UI mode */
	private void setLayout(int id, boolean loadTheme) {

		// While layoutFrozen is set, layout changes are ignored and the current views stay.
		if (layoutFrozen)
			return;

		YahtzeeGlobal.logDebug("setLayout - " + String.valueOf(loadTheme));

		// The game is copied before inflation and a copy is assigned back afterwards, so game
		// survives the rebuild of every view field.
		DiceGame gameCopy = null;

		if (game != null) {
			gameCopy = game.copy();
		}

		// Only ids 0 and 1 inflate a layout.
		if (id == 0) {
			setContentView(R.layout.deuxcv);
		}

		if (id == 1) {
			setContentView(R.layout.decote);
		}

		// Every view field is looked up again because each inflation creates new views; old
		// references would point at detached ones.
		bottomLayout = (LinearLayout) findViewById(R.id.DBLLBas);

		/** Score table views */

		onesView = (TextView) findViewById(R.id.TV1);
		twosView = (TextView) findViewById(R.id.TV2);
		threesView = (TextView) findViewById(R.id.TV3);
		foursView = (TextView) findViewById(R.id.TV4);
		fivesView = (TextView) findViewById(R.id.TV5);
		sixesView = (TextView) findViewById(R.id.TV6);

		upperTotalView = (TextView) findViewById(R.id.TVTotalHaut);
		subtotalView = (TextView) findViewById(R.id.TVSSTotal);
		primeView = (TextView) findViewById(R.id.TVPrime);
		brelanView = (TextView) findViewById(R.id.TVBrelan);
		petiteSuiteView = (TextView) findViewById(R.id.TVPetiteSuite);
		grandeSuiteView = (TextView) findViewById(R.id.TVGrandeSuite);
		fullView = (TextView) findViewById(R.id.TVFull);
		carreView = (TextView) findViewById(R.id.TVCarre);
		yamView = (TextView) findViewById(R.id.TVYam);
		chanceView = (TextView) findViewById(R.id.TVChance);
		bottomSubtotalView = (TextView) findViewById(R.id.TVSSTotalBas);
		totalView = (TextView) findViewById(R.id.TVTotal);
		onesRow = (LinearLayout) findViewById(R.id.LL1);
		twosRow = (LinearLayout) findViewById(R.id.LL2);
		threesRow = (LinearLayout) findViewById(R.id.LL3);
		foursRow = (LinearLayout) findViewById(R.id.LL4);
		fivesRow = (LinearLayout) findViewById(R.id.LL5);
		sixesRow = (LinearLayout) findViewById(R.id.LL6);
		brelanRow = (LinearLayout) findViewById(R.id.LLBrelan);
		petiteSuiteRow = (LinearLayout) findViewById(R.id.LLPetiteSuite);
		grandeSuiteRow = (LinearLayout) findViewById(R.id.LLGrandeSuite);
		fullRow = (LinearLayout) findViewById(R.id.LLFull);
		carreRow = (LinearLayout) findViewById(R.id.LLCarre);
		yamRow = (LinearLayout) findViewById(R.id.LLYAM);
		chanceRow = (LinearLayout) findViewById(R.id.LLChance);
		primeRow = (LinearLayout) findViewById(R.id.LLPrime);

		dieButton1 = (Button) findViewById(R.id.BtnDE1);
		dieButton2 = (Button) findViewById(R.id.BtnDE2);
		dieButton3 = (Button) findViewById(R.id.BtnDE3);
		dieButton4 = (Button) findViewById(R.id.BtnDE4);
		dieButton5 = (Button) findViewById(R.id.BtnDE5);

		rollButton = (Button) findViewById(R.id.BtnLance);
		YahtzeeGlobal.logDebug("setLayout - Lance false");
		// Disabled until resumeGame decides, from the roll count and game-over state, whether
		// rolling is allowed.
		rollButton.setEnabled(false);

		/** Google Play buttons */
		signInButton = (SignInButton) findViewById(R.id.DIVSwarm);
		signInButton.setSize(SignInButton.SIZE_ICON_ONLY);

		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				beginUserInitiatedSignIn();
			}
		});

		signOutButton = (Button) findViewById(R.id.DIVSwarmOut);
		signOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sign-out acts only when signed in and in social mode; reload first so that
				// saving social = false keeps the other stored settings current.
				if (isSignedIn()) {
					if (settings.social) {
						settings.reload();
						settings.social = false;
						settings.save();
						signOut();
						signOutButton.setVisibility(View.GONE);
						signInButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Listeners must be attached after the lookups above, since they capture the newly found
		// views.
		bindClickListeners();

		if (gameCopy != null)
			game = gameCopy.copy();

		// Only an existing game is redrawn; with no game the fresh views keep their layout
		// defaults.
		if (loadTheme) {
			if (game != null)
				resumeGame();
		}

		setupAds();
	}

	private void resumeGame() {

		// Order: drawables first, then resetRowColors (clears rolling, sets saveState to 10 so
		// taps work, restyles rows), then updateScores with real proposals, totals, title and
		// dice.
		loadDiceStyle(diceStyleId);

		resetRowColors();

		updateScores(game.getScoreArray(), false);

		updateTotals();
		updateTitle(true);
		updateDiceButtons();

		YahtzeeGlobal.logDebug("Nb lance" + String.valueOf(game.getRollCount()));

		// A turn allows three rolls; once three are made, only a score tap can continue. A finished
		// game allows none.
		if (game.getRollCount() == 3 || game.isGameOver()) {
			YahtzeeGlobal.logDebug("postsetlayout - Lance false");
			rollButton.setEnabled(false);
		} else {
			rollButton.setEnabled(true);
		}
	}

	/** Attach click listeners to the active buttons and score rows */
	private void bindClickListeners() {

		// All taps funnel into rollDice, toggleHold and onScoreClicked, which all ignore input
		// while rolling is set or no game exists.
		rollButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewer) {

				YahtzeeGlobal.logDebug("je clique sur lancede();");

				rollDice();

			}
		});

		// Dice are numbered 1 to 5 here and in every game call that takes a die index.
		dieButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {
				toggleHold(dieButton1, 1);
			}
		});

		dieButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {
				toggleHold(dieButton2, 2);
			}
		});

		dieButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {
				toggleHold(dieButton3, 3);
			}
		});

		dieButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {
				toggleHold(dieButton4, 4);
			}
		});

		dieButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {
				toggleHold(dieButton5, 5);
			}
		});

		// Each row passes its category constant together with the TextView that shows its score.
		brelanRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.THREE_OF_A_KIND, brelanView);
			}
		});

		petiteSuiteRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.SMALL_STRAIGHT, petiteSuiteView);
			}
		});

		grandeSuiteRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.LARGE_STRAIGHT, grandeSuiteView);
			}
		});

		fullRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.FULL_HOUSE, fullView);
			}
		});

		carreRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.FOUR_OF_A_KIND, carreView);
			}
		});

		chanceRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.CHANCE, chanceView);
			}
		});

		onesRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.ONES, onesView);
			}
		});

		twosRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.TWOS, twosView);
			}
		});

		threesRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.THREES, threesView);
			}
		});

		foursRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.FOURS, foursView);
			}
		});

		fivesRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.FIVES, fivesView);
			}
		});

		sixesRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.SIXES, sixesView);
			}
		});

		yamRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vue) {

				onScoreClicked(ScoreSheet.YAHTZEE, yamView);
			}
		});

	}

	/** Update the activity title and roll-button text */
	private void updateTitle(boolean encours) {

		// When encours is true the title reads, for example, "Name - <NBLANCE text> : 2" after two
		// rolls, or just the name before the first roll.
		if (!encours) {
			setTitle(R.string.app_name);
		} else {
			if (game.getRollCount() != 0) {
				setTitle(currentPlayerName + " - " + getString(R.string.NBLANCE) + " : " + game.getRollCount());
			} else {
				setTitle(currentPlayerName);
			}
		}

		if (game != null) {
			// The count shown on the button is capped at 3; a roll count of 4 still displays 3.
			if (game.getRollCount() > 3) {
				rollButton.setText(getString(R.string.NBLANCECOUPS, String.valueOf(3)));
			} else {
				rollButton.setText(getString(R.string.NBLANCECOUPS, String.valueOf(game.getRollCount())));
			}
		}
	}

	/** Toggle whether a die is held */
	private void toggleHold(Button dieButton, int dieIndex) {

		// Holds cannot change during the animation, because the animation thread rerolls dice
		// based on their held state.
		if (game == null || rolling)
			return;

		// A negative saveState, -1 at start or -10 after clearSavedGame, means no active game, so
		// the player is told to use the menu.
		if (saveState < 0) {
			Toast.makeText(this, getString(R.string.APPUYERSURLATOUCHEMENU), Toast.LENGTH_LONG).show();
			return;
		}

		// Dice can be held only after at least one roll in the current turn.
		if (game.getRollCount() > 0) {
			game.toggleKept(dieIndex);

			updateDieImage(dieIndex, dieButton, game.getDie(dieIndex));
		} else {
			Toast.makeText(this, getString(R.string.LANCERLESDESPOURJOUER), Toast.LENGTH_SHORT).show();
		}
	}

	/** Refresh the images of all dice buttons */
	private void updateDiceButtons() {

		// With a game, each button shows its die's value and held state.
		if (game != null) {
			updateDieImage(1, dieButton1, game.getDie(1));
			updateDieImage(2, dieButton2, game.getDie(2));
			updateDieImage(3, dieButton3, game.getDie(3));
			updateDieImage(4, dieButton4, game.getDie(4));
			updateDieImage(5, dieButton5, game.getDie(5));
		} else {

			// With no game, every die shows face 1, loading the drawables first if they are
			// missing.
			if (normalFaces == null)
				loadDiceStyle(diceStyleId);

			updateDieImage(1, dieButton1, 1);
			updateDieImage(2, dieButton2, 1);
			updateDieImage(3, dieButton3, 1);
			updateDieImage(4, dieButton4, 1);
			updateDieImage(5, dieButton5, 1);
		}
	}

	/** Update a single die image based on its value and held state */
	private void updateDieImage(int dieIndex, Button dieButton, int face) {

		// A value of 0 is drawn as face 1, so faces 1 to 6 map to array indices 0 to 5; face 6
		// uses index 5.
		int value = face == 0 ? 1 : face;

		if (game != null && game.isKept(dieIndex)) {
			dieButton.setCompoundDrawables(null, heldFaces[value - 1], null, null);
		} else {
			dieButton.setCompoundDrawables(null, normalFaces[value - 1], null, null);
		}
	}

	/** Factory for the selected game rules */
	public static final DiceGame createGame(int type, Context context) {

		// Game types 0 to 8 each map to a rules class built with the same arguments 3, 5 and the
		// context; any other type returns null, which callers dereference without a check. The
		// numbering matches the leaderboard switch in sendScoreToLeaderboard.
		if (type == 0) {
			return new DiceGame(3, 5, context);
		} else if (type == 1) {
			return new YahtzeeBonusVariant(3, 5, context);
		} else if (type == 2) {
			return new StandardScoreTable(3, 5, context);
		} else if (type == 3) {
			return new TopDownPlainVariant(3, 5, context);
		} else if (type == 4) {
			return new BottomUpVariant(3, 5, context);
		} else if (type == 5) {
			return new TopDownVariant(3, 5, context);
		} else if (type == 6) {
			return new BottomUpBonusVariant(3, 5, context);
		} else if (type == 7) {
			return new HighToLowScoreTable(3, 5, context);
		} else if (type == 8) {
			return new BasicScoreTable(3, 5, context);
		} else {
			return null;
		}
	}

	/** Show or hide score rows as the game rules decide */
	private void updateRowVisibility() {

		// Each rules class returns a visibility constant per category, so variants can hide rows
		// they do not score.
		if (game != null) {
			onesRow.setVisibility(game.zeroScore(ScoreSheet.ONES));
			twosRow.setVisibility(game.zeroScore(ScoreSheet.TWOS));
			threesRow.setVisibility(game.zeroScore(ScoreSheet.THREES));
			foursRow.setVisibility(game.zeroScore(ScoreSheet.FOURS));
			fivesRow.setVisibility(game.zeroScore(ScoreSheet.FIVES));
			sixesRow.setVisibility(game.zeroScore(ScoreSheet.SIXES));
			brelanRow.setVisibility(game.zeroScore(ScoreSheet.THREE_OF_A_KIND));
			petiteSuiteRow.setVisibility(game.zeroScore(ScoreSheet.SMALL_STRAIGHT));
			grandeSuiteRow.setVisibility(game.zeroScore(ScoreSheet.LARGE_STRAIGHT));
			fullRow.setVisibility(game.zeroScore(ScoreSheet.FULL_HOUSE));
			carreRow.setVisibility(game.zeroScore(ScoreSheet.FOUR_OF_A_KIND));
			yamRow.setVisibility(game.zeroScore(ScoreSheet.YAHTZEE));
			chanceRow.setVisibility(game.zeroScore(ScoreSheet.CHANCE));
			primeRow.setVisibility(game.zeroScore(ScoreSheet.UPPER_BONUS));
		}
	}

	/** Open multiplayer game setup */
	private void startMultiplayerSetup() {

		// The result returns through onActivityResult with request code 102.
		Intent intent = new Intent(this, NewGameMultiOffline.class);
		intent.putExtra("From", 101);

		startActivityForResult(intent, 102);
	}

	/** Open multiplayer score summary */
	private void openGameScore() {

		// Each player's score array is passed under "<index>_GAIN", for example "0_GAIN" for the
		// first player; request code 104 has no case in onActivityResult.
		Intent intent = new Intent(this, GameScore.class);

		if (playerCount > 1) {

			intent.putExtra("NbJoueurs", playerCount);
			intent.putExtra("NomJoueurs", playerNames);

			for (int i = 0; i < playerCount; i++) {
				intent.putExtra(i + "_GAIN", players[i].getScoreArray());
			}
		}
		startActivityForResult(intent, 104);
	}

	/** Show the highscore list or optionally submit to leaderboards */
	private void showHighscore(boolean online) {

		// For a solo game, both branches submit the total to the leaderboard; in the online branch
		// a multiplayer game instead opens the local highscore screen with its type and total.
		if (online) {
			if (game != null && playerCount <= 1) {
				sendScoreToLeaderboard();
			} else {

				Intent intent = new Intent(this, Highscore.class);
				intent.putExtra("TypePartie", gameType);
				if (game != null)
					intent.putExtra("Score", game.getGrandTotal());
				startActivityForResult(intent, 101);
			}
		} else {
			if (game != null && playerCount <= 1) {
				sendScoreToLeaderboard();
			}
		}

		// Opens the share screen only once the share-limit callback has set sharePending.
		openShare(false);
	}

	/** Send a score to the Google Play leaderboards. */
	private void sendScoreToLeaderboard() {

		YahtzeeGlobal.logDebug("Send score");

		if (game == null)
			return;

		String leaderboardId = "";

		// Numbering matches createGame, so each rules variant submits to its own leaderboard.
		switch (gameType) {
			case 0:
				leaderboardId = getString(R.string.leaderboard_yatchdice);
				break;
			case 1:
				leaderboardId = getString(R.string.leaderboard_yatchdice_with_bonus);
				break;
			case 2:
				leaderboardId = getString(R.string.leaderboard_yatch);
				break;

			case 3:
				leaderboardId = getString(R.string.leaderboard_yatchdice__top_to_bottom);
				break;
			case 4:
				leaderboardId = getString(R.string.leaderboard_yatchdice__bottom_to_top);
				break;

			case 5:
				leaderboardId = getString(R.string.leaderboard_yatchdice_with_bonus__top_to_bottom);
				break;
			case 6:
				leaderboardId = getString(R.string.leaderboard_yatchdice_with_bonus__bottom_to_top);
				break;

			case 7:
				leaderboardId = getString(R.string.leaderboard_yatch__top_to_bottom);
				break;
			case 8:
				leaderboardId = getString(R.string.leaderboard_yatch__bottom_to_top);
				break;

			default:
				break;
		}

		YahtzeeGlobal.logDebug("Send score " + leaderboardId);

		// A reference comparison: it is false when gameType matched no case, since leaderboardId
		// then still holds the literal assigned above.
		if (leaderboardId != "") {
			if (isSignedIn()) {
				Games.Leaderboards.submitScore(getApiClient(),
                        leaderboardId, game.getGrandTotal());
			}
		}

		return;
	}

	/** Open the solo-game setup screen */
	private void startSoloSetup() {

		// The last choices are passed in so the setup screen can offer them; the result returns
		// with request code 100.
		Intent intent = new Intent(this, NewGameSolo.class);

		intent.putExtra("From", 101);

		intent.putExtra("DernierJoueur", lastPlayer);
		intent.putExtra("StyleDe", diceStyleId);
		intent.putExtra("DernierTypePartie", lastGameType);

		startActivityForResult(intent, 100);
	}

	/** Open the preferences screen */
	private void openPreferences() {
		// Returns with request code 103, where settings are reloaded and a restart may be
		// requested.
		Intent intent = new Intent(this, Preferences.class);
		startActivityForResult(intent, 103);
	}

	/** Show information about the active game variation */
	private void showVariationInfo() {

		Intent intent = new Intent(this, ScoringDisplay.class);

		// Intent.putExtras(Intent) copies this intent's extras into the one returned by
		// buildGameMode and returns that one, so the screen launched is whatever buildGameMode
		// targets. The menu item is disabled while game is null.
		intent = game.buildGameMode(gameType).putExtras(intent);

		startActivityForResult(intent, 105);
	}

	/** Start a new active game with a fresh scorecard */
	private void startNewGame() {

		// Clears the saved marker (saveState becomes -10); resetRowColors below sets it back to
		// 10, which turns input on for the new game.
		YahtzeeGlobal.logDebug("newGame - Remode from save");

		clearSavedGame();

		// Solo builds a fresh rules object; multiplayer works on a copy of the current player's
		// own game.
		if (playerCount == 1) {
			game = createGame(gameType, getApplicationContext());
		} else {
			game = players[currentPlayer].copy();
		}

		game.initialize();

		clearScoreViews();
		resetRowColors();
		updateTotals();

		// Any pre-selection left from a previous game is dropped.
		selectedRow = -1;

		selectedView = null;

		updateTitle(true);

		rollButton.setEnabled(true);

		rolling = false;
	}

	/** Move to the next player in multiplayer mode */
	private void nextPlayerTurn() {

		if (playerCount > 1) {
			// The finished turn is stored back before switching, so each player's sheet stays
			// separate.
			players[currentPlayer] = game.copy();

			// Turns wrap around: with three players the order is 0, 1, 2, 0.
			if (isLastPlayer()) {
				currentPlayer = 0;
			} else {
				currentPlayer++;
			}

			game = players[currentPlayer].copy();

			currentPlayerName = playerNames[currentPlayer];

			// The dialog cannot be dismissed without OK, which runs resetTurn to open the next
			// turn.
			AlertDialog dialog = new AlertDialog.Builder(this).create();

			dialog.setTitle(R.string.CHANGEMENTUTILISATEUR);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.A) + " : " + currentPlayerName);

			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resetTurn();

						}
					});

			// With scoreMulti on, a score screen shows all players instead, and its result
			// (request 110) runs resetTurn in onActivityResult.
			if (!settings.scoreMulti) {
				dialog.show();
			} else {

				Intent intent = new Intent(this, GameScore.class);

				intent.putExtra("FROMGAME", true);
				intent.putExtra("JOUEURSUIVANT", currentPlayerName);

				if (playerCount > 1) {

					intent.putExtra("NbJoueurs", playerCount);
					intent.putExtra("NomJoueurs", playerNames);

					for (int i = 0; i < playerCount; i++) {
						intent.putExtra(i + "_GAIN", players[i].getScoreArray());
					}
				}

				startActivityForResult(intent, 110);

			}

		}

	}

	/** Reset transient state at the start of a player's turn */
	private void resetTurn() {
		// Starts a turn with no pre-selection; updateScores with true writes "0" into open rows,
		// since the new player has not rolled.
		selectedRow = -1;
		selectedView = null;
		resetRowColors();
		updateScores(game.getScoreArray(), true);
		updateTotals();

		rollButton.setEnabled(true);

		// Roll count and holds are cleared after the views are drawn.
		game.resetRollCount();

		game.clearKept();

		updateTitle(true);
	}

	/** Check whether the current player is the last one in multiplayer mode */
	private boolean isLastPlayer() {

		// Solo is never treated as the last player, so callers also test playerCount == 1.
		if (playerCount > 1) {
			return (currentPlayer == playerCount - 1);
		} else {
			return false;
		}
	}

	/** Roll all unheld dice */
	private void rollDice() {

		// Ignored while a roll is already animating.
		if (game == null || rolling)
			return;

		YahtzeeGlobal.logDebug("lanceDe");

		// A pending pre-selection is dropped and restyled as a proposal, because the new roll
		// changes every proposed value.
		if (selectedView != null) {
			selectedView.setTextAppearance(this,
                    resolveAttribute(R.attr.GainPropose));
			selectedRow = -1;
			selectedView = null;
		}

		// Set before the thread starts, so taps are ignored for the whole animation; finishRoll
		// clears it.
		rolling = true;

		YahtzeeGlobal.logDebug("lancede - Lance false");

		rollButton.setEnabled(false);

		new RollAnimationThread().start();
	}

	/** Refresh score summary labels */
	private void updateTotals() {
		// Totals come straight from the rules object, so they reflect only categories it has
		// recorded.
		primeView.setText(String.valueOf(game.computeUpperBonus()));
		subtotalView.setText(String.valueOf(game.getUpperTotal()));
		bottomSubtotalView.setText(String.valueOf(game.getLowerSum()));
		totalView.setText(String.valueOf(game.getGrandTotal()));
		upperTotalView.setText(String.valueOf(game.getUpperSum()));
	}

	/** Submit unlocked achievements for the current game */
	private void submitAchievements() {
		// Achievements are unlocked only when signed in, with a game and a non-negative game type;
		// empty identifiers are skipped.
		if (isSignedIn()) {
			if (game != null) {
				if (gameType > -1) {
					String[] achievements = AchievementMessages
							.getAchievementMessages(game, gameType,
									getApplicationContext());

					for (int i = 0; i < achievements.length; i++) {
						if (achievements[i] != "") {
							Games.Achievements.unlock(getApiClient(),
                                    achievements[i]);
						}
					}
				}
			}
		}
	}

	/** Handle a score selection or pre-selection from the score table */
	private void onScoreClicked(int category, TextView scoreView) {
		if (game == null || rolling)
			return;

		if (saveState < 0) {
			Toast.makeText(this, getString(R.string.APPUYERSURLATOUCHEMENU),
					Toast.LENGTH_LONG).show();
			return;
		}

		// With validBeforeBet off, one tap scores at once. With it on, the first tap pre-selects
		// and a second tap on the same row scores: tapping Full pre-selects it, tapping Chance
		// moves the pre-selection there and restyles Full, tapping Chance again scores Chance.
		boolean validated = false;

		if (game.getRollCount() > 0) {

			if (!rolling) {
				// Taps on an already filled category do nothing.
				if (game.isFilled(category)) {

				} else {
					if (selectedRow == category || !settings.validBeforeBet) {
						validated = true;
					}

					if (!validated) {
						if (selectedRow == -1) {
							scoreView.setTextAppearance(
									this,
									resolveAttribute(R.attr.GainPreSelected));
						} else {

							if (selectedView != null)
								selectedView
										.setTextAppearance(
												this,
												resolveAttribute(R.attr.GainPropose));
							scoreView.setTextAppearance(
									this,
									resolveAttribute(R.attr.GainPreSelected));
						}
						selectedRow = category;
						selectedView = scoreView;
					}

					if (validated) {
						selectedRow = -1;
						selectedView = null;

						scoreView.setTextAppearance(this, resolveAttribute(R.attr.GainSelected));
						// The shown value comes from scoreCategory before fillCategory marks the
						// category used.
						scoreView.setText(String.valueOf(game.scoreCategory(category)));

						updateTotals();

						game.fillCategory(category);

						// Game not over: multiplayer hands over to the next player; solo simply
						// resets rolls and holds for the next turn.
						if (!game.isGameOver()) {

							if (playerCount > 1) {
								nextPlayerTurn();
							} else {
								rollButton.setEnabled(true);

								game.resetRollCount();

								game.clearKept();

								updateTitle(true);
							}

						} else {

							YahtzeeGlobal.logDebug("setGain - Lance false");

							// Counting finished games may fire the share callback, which sets
							// sharePending for openShare.
							settings.incrementPlayedShare();

							rollButton.setEnabled(false);

							// The total goes into the local table for this game type; the toast
							// tells whether it made the table.
							boolean hs = checkHighscore(game.getGrandTotal(),
									gameType, currentPlayerName);

							if (hs) {

								Toast.makeText(
										this,
										getString(R.string.PARTIETERMINEEHS,
												String.valueOf(game
														.getGrandTotal())),
										Toast.LENGTH_LONG).show();

								// In solo, and in multiplayer only for the last player, the save
								// is cleared and the score sent to the leaderboard.
								if (isLastPlayer() || playerCount == 1) {
									clearSavedGame();
									showHighscore(true);
								}
							} else {

								Toast.makeText(this,
										getString(R.string.PARTIETERMINEE),
										Toast.LENGTH_LONG).show();

								if (isLastPlayer() || playerCount == 1) {
									clearSavedGame();
									showHighscore(true);
								}
							}

							// Multiplayer: after the last player the final sheet is stored and all
							// scores shown; otherwise play passes on.
							if (playerCount > 1) {
								if (isLastPlayer()) {
									clearSavedGame();
									players[currentPlayer] = game.copy();
									openGameScore();
								} else {
									nextPlayerTurn();
									rollButton.setEnabled(true);
									game.resetRollCount();
									game.clearKept();
									updateTitle(true);
								}

							} else {
								// Achievements are only submitted for solo games.
								submitAchievements();
							}
						}
					}
				}

			}
		} else {
			Toast.makeText(this,
					getString(R.string.LANCERLESDESPOURJOUER),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** Insert the current score into the local highscore table */
	private boolean checkHighscore(int grandTotal, int gameType, String playerName) {

		// Returns false when the score does not qualify; otherwise whatever the table's add
		// reports, storing the score array as a colon-joined string.
		boolean res = false;

		ScoreTable highscoreDatabase = new ScoreTable(this, gameType);

		if (highscoreDatabase.qualifies(grandTotal)) {
			res = highscoreDatabase.add(playerName, grandTotal,
					formatInts(game.getScoreArray()));
		}

		return res;

	}

	/** Refresh the live score views */
	private void updateScores(int[] categoryScores, boolean zeroScore) {

		// The array is read at indices 0 to 5 for the upper rows and 7 to 13 for the lower ones: 7
		// three of a kind, 8 small straight, 9 large straight, 10 full house, 11 four of a kind,
		// 12 yahtzee, 13 chance. Index 6 is not shown here.
		updateScoreView(ScoreSheet.ONES, categoryScores[0], onesView, zeroScore);
		updateScoreView(ScoreSheet.TWOS, categoryScores[1], twosView, zeroScore);
		updateScoreView(ScoreSheet.THREES, categoryScores[2], threesView,
				zeroScore);
		updateScoreView(ScoreSheet.FOURS, categoryScores[3], foursView, zeroScore);
		updateScoreView(ScoreSheet.FIVES, categoryScores[4], fivesView, zeroScore);
		updateScoreView(ScoreSheet.SIXES, categoryScores[5], sixesView, zeroScore);
		updateScoreView(ScoreSheet.THREE_OF_A_KIND, categoryScores[7], brelanView,
				zeroScore);
		updateScoreView(ScoreSheet.FOUR_OF_A_KIND, categoryScores[11], carreView,
				zeroScore);
		updateScoreView(ScoreSheet.FULL_HOUSE, categoryScores[10], fullView,
				zeroScore);
		updateScoreView(ScoreSheet.LARGE_STRAIGHT, categoryScores[9],
				grandeSuiteView, zeroScore);
		updateScoreView(ScoreSheet.SMALL_STRAIGHT, categoryScores[8],
				petiteSuiteView, zeroScore);
		updateScoreView(ScoreSheet.YAHTZEE, categoryScores[12], yamView, zeroScore);
		updateScoreView(ScoreSheet.CHANCE, categoryScores[13], chanceView,
				zeroScore);

		updateTotals();
	}

	/** Refresh a single live score view */
	private void updateScoreView(int category, int computedScore,
			TextView scoreView, boolean zeroScore) {
		// Filled rows show the stored score in the selected style; open rows show a proposal style
		// with either the live computed score or "0" when zeroScore is set.
		if (game.isCategoryFilled(category)) {
			scoreView.setTextAppearance(this, resolveAttribute(R.attr.GainSelected));
			scoreView.setText(String.valueOf(computedScore));
		} else {
			scoreView.setTextAppearance(this,
                    resolveAttribute(R.attr.GainPropose));

			if (!zeroScore) {
				scoreView.setText(String.valueOf(game.computeScore(category)));
			} else {
				scoreView.setText("0");
			}
		}
	}

	/** Refresh all score views from the game state */
	private void refreshScoreViews() {

		refreshScoreView(ScoreSheet.ONES, onesView);
		refreshScoreView(ScoreSheet.TWOS, twosView);
		refreshScoreView(ScoreSheet.THREES, threesView);
		refreshScoreView(ScoreSheet.FOURS, foursView);
		refreshScoreView(ScoreSheet.FIVES, fivesView);
		refreshScoreView(ScoreSheet.SIXES, sixesView);
		refreshScoreView(ScoreSheet.THREE_OF_A_KIND, brelanView);
		refreshScoreView(ScoreSheet.FOUR_OF_A_KIND, carreView);
		refreshScoreView(ScoreSheet.FULL_HOUSE, fullView);
		refreshScoreView(ScoreSheet.LARGE_STRAIGHT, grandeSuiteView);
		refreshScoreView(ScoreSheet.SMALL_STRAIGHT, petiteSuiteView);
		refreshScoreView(ScoreSheet.YAHTZEE, yamView);
		refreshScoreView(ScoreSheet.CHANCE, chanceView);
	}

	/** Refresh a single open score view */
	private void refreshScoreView(int category, TextView scoreView) {
		// Filled rows are left alone so their recorded values stay on screen.
		if (!game.isFilled(category)) {
			scoreView.setText(String.valueOf(game.computeScore(category)));
		}
	}

	/** Clear all score views */
	private void clearScoreViews() {
		// Only category rows are zeroed; totals are redrawn separately by updateTotals.
		setScoreText(0, onesView);
		setScoreText(0, twosView);
		setScoreText(0, threesView);
		setScoreText(0, foursView);
		setScoreText(0, fivesView);
		setScoreText(0, sixesView);
		setScoreText(0, brelanView);
		setScoreText(0, carreView);
		setScoreText(0, fullView);
		setScoreText(0, grandeSuiteView);
		setScoreText(0, petiteSuiteView);
		setScoreText(0, yamView);
		setScoreText(0, chanceView);
	}

	/** Set a score view to a numeric value */
	private void setScoreText(int score, TextView scoreView) {

		scoreView.setText(String.valueOf(score));
	}

	/** Reset score-row colors and repopulate the live totals */
	private void resetRowColors() {

		// Has side effects callers rely on: it clears rolling and sets saveState to 10, turning
		// input on, besides restyling every row and refreshing proposals.
		rolling = false;

		updateRowVisibility();

		saveState = 10;

		onesView.setTextAppearance(this, resolveAttribute(R.attr.GainPropose));
		twosView.setTextAppearance(this, resolveAttribute(R.attr.GainPropose));
		threesView.setTextAppearance(this,
                resolveAttribute(R.attr.GainPropose));
		foursView.setTextAppearance(this, resolveAttribute(R.attr.GainPropose));
		fivesView.setTextAppearance(this, resolveAttribute(R.attr.GainPropose));
		sixesView.setTextAppearance(this, resolveAttribute(R.attr.GainPropose));
		brelanView.setTextAppearance(this,
                resolveAttribute(R.attr.GainPropose));
		carreView.setTextAppearance(this,
                resolveAttribute(R.attr.GainPropose));
		fullView.setTextAppearance(this, resolveAttribute(R.attr.GainPropose));
		grandeSuiteView.setTextAppearance(this,
                resolveAttribute(R.attr.GainPropose));
		petiteSuiteView.setTextAppearance(this,
                resolveAttribute(R.attr.GainPropose));
		yamView.setTextAppearance(this, resolveAttribute(R.attr.GainPropose));
		chanceView.setTextAppearance(this,
                resolveAttribute(R.attr.GainPropose));

		refreshScoreViews();

	}

	/**
	 * Resolve an appearance attribute to its value
	 *
	 * @return the resource identifier for the attribute
	 */
	private int resolveAttribute(int attribute) {
		// Looks up a theme attribute and, following references, returns the style resource it
		// names, so score styles follow the theme set in onCreate.
		TypedValue value = new TypedValue();
		getTheme().resolveAttribute(attribute, value, true);

		return value.resourceId;
	}

	/** Finalize a roll once the dice animation has completed */
	private void finishRoll() {
		// Runs on the UI thread through handler message 1, or directly when the message cannot be
		// sent.
		rolling = false;

		game.incrementRollCount();

		game.fixZeroDice();

		updateDiceButtons();

		refreshScoreViews();

		updateTitle(true);

		// The third roll of a turn disables the roll button until a category is scored.
		if (game.getRollCount() == 3) {
			YahtzeeGlobal.logDebug("endRolling - Lance false");
			rollButton.setEnabled(false);
		} else {
			rollButton.setEnabled(true);
		}

		// Restores the handler if it is missing, since the next roll needs it.
		if (uiHandler == null)
			createHandler();

	}

	/**
	 * Configure the UI message handler used during the roll animation.
	 */
	private void createHandler() {
		// Built without an explicit Looper, the handler binds to the creating thread, the UI
		// thread in onCreate, so dice redraws and finishRoll run there even when posted by the
		// animation thread.
		uiHandler = new Handler() {
			public void handleMessage(Message m) {
				if (m.what == 0) {
					updateDiceButtons();
				}

				if (m.what == 1) {
					finishRoll();
				}
			}
		};
	}

	/**
	 * Create a random dice-rolling sound.
	 *
	 * @return the prepared {@link MediaPlayer}
	 */
	private MediaPlayer createRollSound() {
		// Picks one of the 22 clips uniformly, index 0 to 21.
		int r = new Random().nextInt(rollSounds.length);

		MediaPlayer sound = MediaPlayer.create(this, rollSounds[r]);
		// MediaPlayer.create returns a player that is already prepared; any exception from these
		// calls is ignored and the player is returned as is.
		try {
			sound.setVolume(1f, 1f);
			sound.prepare();
		} catch (IllegalStateException | IOException e) {

		}

		return sound;
	}

	/**
	 * Persist the active game state.
	 */
	private void saveCurrentGame() {

		// Writes only while a game is active (saveState non-negative); the "nblance" key doubles
		// as the marker loadSavedGame checks.
		if (saveState >= 0) {

			SharedPreferences.Editor editor = getSharedPreferences("saved", MODE_PRIVATE).edit();

			editor.putInt("nblance", game.getRollCount());

			editor.putString("nomjoueur", currentPlayerName);

			editor.putInt("typepartie", gameType);
			editor.putInt("nbjoueurs", playerCount);

			editor.putInt("currentlayout", settings.currentLayout);

			editor.putBoolean("encours", rolling);

			editor.putInt("lastgainset", game.getSelectedCategory());

			editor.putInt("partieexiste", saveState);

			// In multiplayer the current index and every player's stored sheet are also written,
			// each player to its own preferences file.
			if (playerCount > 1) {

				editor.putInt("joueurencours", currentPlayer);

				for (int i = 0; i < playerCount; i++) {
					savePlayerGame(i, players[i]);
				}

			}

			// Arrays are stored as colon-joined strings that parseInts and parseBooleans read
			// back.
			editor.putString("de", formatInts(game.getDice()));
			editor.putString("hold", formatBooleans(game.getKept()));
			editor.putString("gain", formatInts(game.getScoreArray()));
			editor.putString("gainset", formatBooleans(game.getFilled()));

			editor.putInt("stylede", diceStyleId);

			editor.commit();

		}

		// A finished game is written and then unmarked, so it is not resumed.
		if (game != null) {
			if (game.isGameOver()) {
				clearSavedGame();
			}
		}

	}

	/** Remove the saved marker from the persisted preferences */
	private void clearSavedGame() {
		// Only the marker key is removed; the other keys remain but are ignored without it.
		// saveState -10 then blocks saving and taps until resetRowColors.
		SharedPreferences.Editor editor = getSharedPreferences("saved", MODE_PRIVATE).edit();
		editor.remove("nblance");
		editor.commit();
		saveState = -10;
	}

	/** Save the state of a single multiplayer player */
	private void savePlayerGame(int n, DiceGame playerGame) {
		// One file per player index, for example "saved_0", with the same keys loadPlayerGame
		// reads.
		SharedPreferences.Editor editorJoueur = getSharedPreferences("saved_" + n, MODE_PRIVATE).edit();

		editorJoueur.putString("nomjoueur", playerNames[n]);
		editorJoueur.putInt("nblance", playerGame.getRollCount());
		editorJoueur.putString("de", formatInts(playerGame.getDice()));
		editorJoueur.putString("hold", formatBooleans(playerGame.getKept()));
		editorJoueur.putString("gain", formatInts(playerGame.getScoreArray()));
		editorJoueur.putString("gainset", formatBooleans(playerGame.getFilled()));
		editorJoueur.putInt("lastgainset", playerGame.getSelectedCategory());
		editorJoueur.putInt("partieexiste", saveState);
		editorJoueur.commit();
	}

	/** Persist the last player, game type and dice style for the next game */
	private void persistSettings() {
		// After writing, the settings object is reloaded, volume reapplied and dice artwork
		// reloaded so the new style shows at once.
		SharedPreferences.Editor settingsEditor = getSharedPreferences("settings", MODE_PRIVATE).edit();

		settingsEditor.putString("DernierJoueur", lastPlayer);
		settingsEditor.putInt("DernierTypePartie", lastGameType);

		settingsEditor.putInt("StyleDe", diceStyleId);

		settingsEditor.commit();

		settings.reload();

		if (settings.sound) {
			applyVolume();
		}

		loadDiceStyle(diceStyleId);
	}

	/** Load the selected dice style images */
	private void loadDiceStyle(int style) {

		// Creates the image source on first use, then loads both face sets together and redraws
		// the dice.
		if (diceStyle == null) {
			diceStyle = new DiceImages(getApplicationContext());
		}

		diceStyle.select(style);

		normalFaces = diceStyle.getDrawables();
		heldFaces = diceStyle.getHighlightDrawables();

		updateDiceButtons();
	}

	/** Load the last selected game settings */
	private void loadSettings() {

		// Defaults when nothing is stored: the localized default player name, game type 0 and dice
		// style 1.
		SharedPreferences settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);

		lastPlayer = settingsPrefs.getString("DernierJoueur",
				getString(R.string.JOUEUR));
		lastGameType = settingsPrefs.getInt("DernierTypePartie", 0);

		diceStyleId = settingsPrefs.getInt("StyleDe", 1);

		loadDiceStyle(diceStyleId);

		return;
	}

	/** Load the active saved game */
	private boolean loadSavedGame() {

		// No "nblance" key means no resumable game, and the caller starts from the launch intent
		// instead.
		SharedPreferences savedPrefs = getSharedPreferences("saved", MODE_PRIVATE);

		if (!savedPrefs.contains("nblance"))
			return false;

		YahtzeeGlobal.logDebug("loadfrompref");

		currentPlayerName = savedPrefs.getString("nomjoueur", "");
		gameType = savedPrefs.getInt("typepartie", 0);
		playerCount = savedPrefs.getInt("nbjoueurs", 1);

		// Both saveState and rolling are overwritten by resetRowColors below, which sets 10 and
		// false.
		saveState = savedPrefs.getInt("partieexiste", -1);

		rolling = savedPrefs.getBoolean("encours", true);

		// Multiplayer sheets are rebuilt from their own files before the current game.
		if (playerCount > 1) {

			players = new DiceGame[playerCount];
			playerNames = new String[playerCount];

			for (int i = 0; i < playerCount; i++) {

				loadPlayerGame(i);
			}

		}

		diceStyleId = savedPrefs.getInt("stylede", 0);
		loadDiceStyle(diceStyleId);

		// A solo save never writes "joueurencours", so it reads back as 1.
		currentPlayer = savedPrefs.getInt("joueurencours", 1);

		game = createGame(gameType, getApplicationContext());
		// Defaults when keys are missing: five dice showing 1, five unheld dice, 16 zero scores
		// and 20 unfilled flags.
		game.reset();

		game.setSelectedCategory(savedPrefs.getInt("lastgainset", 0));

		game.setRollCount(savedPrefs.getInt("nblance", 0));
		game.setDice(parseInts(savedPrefs.getString("de", "1:1:1:1:1")));
		game.setKept(parseBooleans(savedPrefs.getString("hold",
				"false:false:false:false:false")));
		game.setScoreArray(parseInts(savedPrefs.getString("gain",
				"0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0")));

		// Runs before the filled flags are restored, so its proposals treat every row as open;
		// updateScores below redraws every row once the flags are set.
		resetRowColors();

		game.setFilled(parseBooleans(savedPrefs
				.getString(
						"gainset",
						"false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false")));

		updateScores(parseInts(savedPrefs.getString("gain",
                "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0")), false);

		updateDiceButtons();

		// Three or more rolls already made means only a score tap can continue.
		if (game.getRollCount() >= 3) {

			YahtzeeGlobal.logDebug("loadfrompref - Lance false");

			rollButton.setEnabled(false);
		} else {
			rollButton.setEnabled(true);
		}

		updateTitle(true);

		return true;

	}

	/** Recharge le jeu d'un joueur multiple gère depuis les préférences */
	private void loadPlayerGame(int index) {
		// Mirrors savePlayerGame's keys and uses the same defaults as loadSavedGame.
		SharedPreferences preferencesJoueur = getSharedPreferences(
				"saved_" + index, MODE_PRIVATE);

		players[index] = createGame(gameType, getApplicationContext());
		players[index].reset();

		players[index].setRollCount(preferencesJoueur.getInt("nblance", 0));

		playerNames[index] = preferencesJoueur.getString("nomjoueur", "");

		players[index].setSelectedCategory(preferencesJoueur.getInt(
				"lastgainset", 0));
		players[index].setDice(parseInts(preferencesJoueur.getString("de",
				"1:1:1:1:1")));
		players[index].setKept(parseBooleans(preferencesJoueur.getString(
				"hold", "false:false:false:false:false")));
		players[index].setScoreArray(parseInts(preferencesJoueur.getString(
				"gain", "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0")));
		players[index]
				.setFilled(parseBooleans(preferencesJoueur
						.getString(
								"gainset",
								"false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false:false")));
	}

	/** Enregistre le jeu d'un instance d'activité */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		// State goes to preferences rather than the bundle; onRestoreInstanceState reads it back
		// from there.
		this.saveCurrentGame();

		super.onSaveInstanceState(outState);
	}

	/** Sauvegarde quand on quitte l'activité */
	@Override
	public void onPause() {
		super.onPause();

		// Saving on every pause keeps a resumable game even if the process is killed afterwards.
		this.saveCurrentGame();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/** Vide la mémoire quand on quitte l'activité */
	@Override
	public void onDestroy() {

		// Releases the ad view and empties the bottom layout before the activity is destroyed.
		if (adView != null) {

			adView.destroy();
		}

		bottomLayout.removeAllViews();
		System.gc();

		super.onDestroy();

	}

	/** Quitte si demande de ramener à l'écran d'accueil */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always closes the activity; with settings.boring it first reports RESULT_OK to the
		// caller or to the parent activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (settings.boring) {
				Intent resultIntent = new Intent();
				if (getParent() == null) {
					try {
						setResult(android.app.Activity.RESULT_OK, resultIntent);
					} catch (Exception e) {
						finish();
					}
				} else {
					try {
						getParent().setResult(android.app.Activity.RESULT_OK, resultIntent);
					} catch (Exception e) {
						finish();
					}
				}
			}

			finish();

			return true;
		}

		// Volume keys drive the music stream only when sound is on, which may be turned on after
		// onCreate; applyVolume sets audioManager either way. Otherwise the system handles the keys.
		if (settings.sound) {

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/** Restaure le jeu d'un instance d'activité */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Reloads the game from preferences, which saveCurrentGame wrote in onSaveInstanceState.
		loadSavedGame();

	}

	/** Création du menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);

		return true;

	}

	/** Active les menus si nécéssaire */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Variation info needs a game, since showVariationInfo calls it directly.
		if (game == null) {
			menu.findItem(R.id.miInfoVariation).setEnabled(false);
		} else {
			menu.findItem(R.id.miInfoVariation).setEnabled(true);
		}

		return true;
	}

	/** Gère le menu HighScore */
	public void showHighscoreMenu() {

		// Without social mode the local table opens at once; otherwise a dialog offers online
		// leaderboards, which open only when signed in, or the local table.
		if (!settings.social) {

			Intent intent = new Intent(getBaseContext(), Highscore.class);
			startActivityForResult(intent, 0);
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setMessage(R.string.MENUHIGHSCORE);
			builder.setPositiveButton(getString(R.string.ONLINE),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if (isSignedIn()) {
								startActivityForResult(
                                        Games.Leaderboards
												.getAllLeaderboardsIntent(getApiClient()), 9000);
							}

						}

					});

			builder.setNegativeButton(getString(R.string.LOCAL),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(getBaseContext(),
									Highscore.class);
							startActivityForResult(intent, 101);
						}
					});

			builder.show();

		}

	}

	/** Gère la sélection du menu */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {

		// Returns true for every item, matched or not.
		switch (menuitem.getItemId()) {

			case R.id.miPartieMulti:
				startMultiplayerSetup();
				break;

			case R.id.miPartieSolo:
				startSoloSetup();
				break;

			case R.id.mipreferences:
				openPreferences();
				break;

			case R.id.miInfoVariation:
				showVariationInfo();
				break;

			case R.id.miHS:
				showHighscoreMenu();
				break;

			case R.id.miShare:
				openShare(true);
				break;

		}

		return true;
	}

	/** Analyse les entiers extraits des préférences */
	public static int[] parseInts(String value) {
		// Splits on ":"; "3:1:6" gives [3, 1, 6]. An empty string returns null, and a non-numeric
		// piece throws NumberFormatException.
		int[] liste = null;

		if (value.length() > 0) {
			String[] split = value.split(":");

			liste = new int[split.length];

			for (int j = 0; j < split.length; j++) {
				liste[j] = Integer.parseInt(split[j]);
			}

		}

		return liste;
	}

	/** Analyse les booléens extraits des préférences */
	private boolean[] parseBooleans(String value) {
		// Boolean.parseBoolean yields true only for "true" in any case; every other piece becomes
		// false.
		boolean[] liste = null;

		if (value.length() > 0) {
			String[] split = value.split(":");

			liste = new boolean[split.length];

			for (int j = 0; j < split.length; j++) {
				liste[j] = Boolean.parseBoolean(split[j]);
			}

		}

		return liste;
	}

	/** Formate les booléens pour l'envoi vers les préférences */
	private String formatBooleans(boolean[] entree) {

		// Builds "true:false:" and then cuts the last colon, giving "true:false"; the array needs
		// at least one element, since an empty one makes substring(0, -1) throw.
		String valeur = "";

		for (int j = 0; j < entree.length; j++) {

			valeur = valeur.concat(String.valueOf(entree[j]).concat(":"));
		}

		valeur = valeur.substring(0, (valeur.length() - 1));

		return valeur;
	}

	/** Formate les entiers pour l'envoi vers les préférences */
	private String formatInts(int[] entree) {

		// [3, 1, 6] becomes "3:1:6:" and then "3:1:6"; like formatBooleans it needs at least one
		// element.
		String valeur = "";

		for (int j = 0; j < entree.length; j++) {

			valeur = valeur.concat(String.valueOf(entree[j]).concat(":"));
		}

		valeur = valeur.substring(0, (valeur.length() - 1));

		return valeur;
	}

	/**
	 * Activité réussie de la connexion, montre que le joueur est maintenant
	 * connecté et traite quelques actions basiques
	 */
	@Override
	public void onSignInSucceeded() {

		// Success persists social mode so the next launch signs in again, then swaps the sign-in
		// and sign-out buttons.
		settings.social = true;
		settings.save();
		settings.reload();

		YahtzeeGlobal.logDebug("Social : " + settings.social);
		signInButton.setVisibility(View.GONE);
		signOutButton.setVisibility(View.VISIBLE);

	}

	/** Activité non réussie de la connexion */
	@Override
	public void onSignInFailed() {

	}

	/** Thread qui lance l'animation du lancé */
	private class RollAnimationThread extends Thread {
		/**
		 * Runs off the UI thread and changes dice in game directly; every UI change goes through
		 * uiHandler.
		 */
		@Override
		public void run() {
			
			if (settings.sound) {
				// One clip per die; only unheld dice have their clip started.
				boolean[] rollingDice = new boolean[game.diceCount];

				MediaPlayer[] rollSound = new MediaPlayer[game.diceCount];

				long maxTime = 0;

				for (int i = 0; i < rollingDice.length; i++) {

					rollingDice[i] = true;

					rollSound[i] = createRollSound();

					if (rollSound[i].getDuration() > maxTime)
						maxTime = rollSound[i].getDuration();

					if (!game.isKept(i + 1)) {
						rollSound[i].start();
					}
				}

				// The frame delay spreads the longest clip over the frames; the cast applies to
				// maxTime before the integer division, so a 2000 ms clip gives 2000 / 40 = 50 ms
				// and 1500 ms gives 37 ms.
				rollDelay = (int) maxTime / rollFrames;

				for (int i = 0; i < rollFrames; i++) {

					// Each frame a die keeps changing only while its clip plays; held dice never
					// started a clip, so they stay fixed, and dice settle one by one as clips end.
					for (int j = 0; j < rollSound.length; j++)

						rollingDice[j] = rollSound[j].isPlaying();

					game.rerollSelected(rollingDice);

					uiHandler.sendEmptyMessage(0);

					try {
						Thread.sleep(rollDelay);
					} catch (InterruptedException interruptedException) {
						// An interrupted sleep posts the finish message, or calls finishRoll
						// directly if it cannot be posted, and the loop carries on.
						if (!uiHandler.sendEmptyMessage(1))
							finishRoll();
					}
				}

				// Every player is released once the frames are done, whether or not it played.
				for (int i = 0; i < rollSound.length; i++) {
					rollSound[i].release();
				}
				
			}
			else {
				
				// Without sound: a fixed 40 frames of 15 ms, about 600 ms.
				rollDelay = 15;
				
				for (int i = 0; i < rollFrames; i++) {

					game.rollDice();

					uiHandler.sendEmptyMessage(0);

					try {
						Thread.sleep(rollDelay);
					} catch (InterruptedException interruptedException) {

						uiHandler.sendEmptyMessage(1);
					}
				}

				
			}

			// The final message runs finishRoll on the UI thread; if sendEmptyMessage returns
			// false, finishRoll runs on this thread instead.
			if (!uiHandler.sendEmptyMessage(1))
				finishRoll();

		}
	}

}
