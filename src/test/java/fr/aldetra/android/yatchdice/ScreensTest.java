/*
 * Robolectric tests that drive the secondary screens (high scores, rules, settings, share prompt,
 * multiplayer chooser and the Swarm selector) by building activities, clicking their views and
 * reading the intents each activity records. Robolectric never launches a started activity by
 * itself, so each test builds the next screen from the intent it captured. Shared state lives in
 * the app's "settings", "saved" and "saved_<i>" preferences and in ScoreTable storage. A setup
 * step turns sound and bet confirmation off before every test. Helpers seed a game saved on its
 * final turn, so a single tap on the chance row ends it, and drain started intents to detect the
 * share prompt.
 */
package fr.aldetra.android.yatchdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * A 16-field colon-separated sheet stored with some high-score entries. The first test opens
	 * the sheet of an entry saved with it and reads field 12, which is 50, back as "0_GAIN"[12].
	 */
	private static final String SHEET = "1:2:3:4:5:6:0:10:30:40:25:20:50:20:13:0";
	private Context app;

	/**
	 * Runs before every test and uses commit, so the values are on disk before any activity reads
	 * them. With ValidBeforeBet off, one tap on a row scores it, which the share-prompt helpers
	 * rely on.
	 */
	@Before
	public void quietAndDirect() {
		app = RuntimeEnvironment.getApplication();
		settings().putBoolean("Sound", false).putBoolean("ValidBeforeBet", false).commit();
	}

	/**
	 * Returns a new editor on each call, and nothing is stored until the caller commits it.
	 */
	private SharedPreferences.Editor settings() {
		return app.getSharedPreferences("settings", 0).edit();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Assumes every child of the table is a TableRow whose cells are TextViews; any other view
	 * throws ClassCastException.
	 */
	private static String cell(ViewGroup table, int row, int col) {
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(col)).getText().toString();
	}

	/** Highlighted: the current-score style's 18sp rather than the list's 16sp. */
	private static boolean lit(TextView t) {
		// Both sides are converted to rounded pixels, so the comparison holds at any density. For
		// example, at density 1 and font scale 1, both sides are 18.
		return Math.round(t.getTextSize()) == Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				t.getResources().getDisplayMetrics()));
	}

	/** A game saved during its last turn, five sixes rolled and only the chance row open. */
	private void saveLastTurn(String... names) {
		// The gain and gainset strings use the same colon-separated layout as SoloGameTest.save.
		// nblance 1 means one roll has already been made, so no roll is needed before scoring.
		String last = "0:0:0:4:5:6:0:10:30:40:25:20:50:0:12:0";
		String open = "false:true:true:true:true:true:true:false:false:false:true:true:true:true:true:true:false:false:false:false";
		// The shared "saved" file names the first player and sets joueurencours to 0, so the game
		// resumes on that player's turn.
		app.getSharedPreferences("saved", 0).edit().putInt("nblance", 1).putString("nomjoueur", names[0])
				.putInt("typepartie", 0).putInt("nbjoueurs", names.length).putInt("joueurencours", 0)
				.putInt("partieexiste", 10).putString("de", "6:6:6:6:6").putString("gain", last)
				.putString("gainset", open).commit();
		// Each player also gets a "saved_<i>" file with the same sheet, so every player is on
		// their last turn.
		for (int i = 0; i < names.length; i++)
			app.getSharedPreferences("saved_" + i, 0).edit().putString("nomjoueur", names[i]).putString("gain", last)
					.putString("gainset", open).commit();
	}

	/** Whether the game screen opened the share prompt; consumes what it started. */
	private static boolean prompted(Activity game) {
		// Drains every recorded start so that a later call sees only new ones; |= counts a Share
		// start anywhere in the queue.
		boolean seen = false;
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null;)
			seen |= Share.class.getName().equals(i.getComponent().getClassName());
		return seen;
	}

	/**
	 * Ann then Bob end a two-player game without a high score: Ann's end only passes the turn, and
	 * Bob's, the game's end, prompts. Then the given answer, and whether a later game's end prompts.
	 */
	private boolean promptAfterSecondFinish(int answer) {
		saveLastTurn("Ann", "Bob");
		// setup() runs create, start and resume, which restores the saved game.
		Activity game = Robolectric.buildActivity(TheYahtzi.class).setup().get();
		game.findViewById(R.id.LLChance).performClick();
		// Ann is not the last player, so her final row passes the turn without prompting.
		assertFalse(prompted(game));
		// Dismisses the dialog that appears after Ann's finish through its neutral button, and
		// then lets the looper run its handlers.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// Bob must roll before he can score, just as a die tap before any roll only shows a toast.
		Rolls.roll(game);
		game.findViewById(R.id.LLChance).performClick();
		assertTrue(prompted(game));
		// Built from a plain intent because prompted() has already consumed the one the game
		// started.
		Activity share = Robolectric.buildActivity(Share.class, new Intent(app, Share.class)).setup().get();
		share.findViewById(answer).performClick();
		assertTrue(share.isFinishing());
		// A new one-player save whose end shows whether the answer given above still allows a
		// prompt.
		saveLastTurn("Ann");
		game = Robolectric.buildActivity(TheYahtzi.class).setup().get();
		game.findViewById(R.id.LLChance).performClick();
		return prompted(game);
	}

	@Test
	public void highscoresShowEachTypeResetOnlyOnYesAndHighlightTheNewScore() {
		// Ann and Bob tie at 120. The later assertions expect Ann, who is added last, in first
		// place.
		ScoreTable three = new ScoreTable(app, 3);
		for (String[] e : new String[][] { { "Fay", "80", SHEET }, { "Eve", "90", "" }, { "Dee", "100", "" },
				{ "Cy", "110", "" }, { "Bob", "120", "" }, { "Ann", "120", SHEET } })
			three.add(e[0], Integer.parseInt(e[1]), e[2]);
		// A separate type-5 table, so the reset below can be shown to leave type 3 untouched.
		new ScoreTable(app, 5).add("Gus", 300, "");

		Activity menu = Robolectric.buildActivity(yahtzi.class).setup().get();
		menu.findViewById(R.id.DBBtnHS).performClick();
		// The menu starts the high-score screen for a result; that recorded intent is used to
		// build it.
		Intent fromMenu = shadowOf(menu).getNextStartedActivityForResult().intent;
		Activity hs = Robolectric.buildActivity(Highscore.class, fromMenu).setup().get();
		TableLayout table = hs.findViewById(R.id.HSTLListe);
		// Portrait shows ten places with one per row, whatever the number of stored entries.
		assertEquals(10, table.getChildCount());
		((Spinner) hs.findViewById(R.id.HSSTypepartie)).setSelection(5);
		idle();
		assertEquals("1 - Gus", cell(table, 0, 0));
		assertEquals("300", cell(table, 0, 1));
		hs.findViewById(R.id.HSBtnReset).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.VRAIMENTSUPPSCORE), shadowOf(ask).getMessage().toString());
		// The negative answer keeps the scores, so Gus is still first.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("1 - Gus", cell(table, 0, 0));
		hs.findViewById(R.id.HSBtnReset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After the positive answer, the type-5 list reads 0 and its storage is empty, while type
		// 3 still starts at 120.
		assertEquals("0", cell(table, 0, 1));
		assertEquals(0, new ScoreTable(app, 5).getScore(0));
		assertEquals(120, new ScoreTable(app, 3).getScore(0));

		// As the game opens it after a score of 120 in type 3.
		Intent after = new Intent(app, Highscore.class).putExtra("TypePartie", 3).putExtra("Score", 120);
		hs = Robolectric.buildActivity(Highscore.class, after).setup().get();
		table = hs.findViewById(R.id.HSTLListe);
		// The "=>" suffix marks the place of the score passed in the intent, and only that place's
		// score cell uses the larger highlighted style.
		assertEquals("1 - Ann =>", cell(table, 0, 0));
		assertTrue(lit((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)));
		assertEquals("2 - Bob", cell(table, 1, 0));
		assertFalse(lit((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)));

		((TableRow) table.getChildAt(0)).getChildAt(0).performClick();
		Intent sheet = shadowOf(hs).getNextStartedActivity();
		assertEquals(GameScore.class.getName(), sheet.getComponent().getClassName());
		assertEquals("Ann", sheet.getStringArrayExtra("NomJoueurs")[0]);
		assertEquals(50, sheet.getIntArrayExtra("0_GAIN")[12]);
	}

	@Test
	public void highscoresInLandscapeShowFiveRowsOfTwoAndLocalIsOfferedWithSocial() {
		ScoreTable three = new ScoreTable(app, 3);
		// Adds P100 down to P50, six entries, since the loop stops before 40; only P50 carries
		// SHEET.
		for (int s = 100; s > 40; s -= 10)
			three.add("P" + s, s, s == 50 ? SHEET : "");
		Intent after = new Intent(app, Highscore.class).putExtra("TypePartie", 3).putExtra("Score", 50);
		Activity hs = Robolectric.buildActivity(Highscore.class, after).setup().get();
		assertEquals(10, ((TableLayout) hs.findViewById(R.id.HSTLListe)).getChildCount());
		// The qualifier change is applied and delivered directly through onConfigurationChanged,
		// so the same activity rebuilds its table instead of being recreated.
		RuntimeEnvironment.setQualifiers("+land");
		hs.onConfigurationChanged(hs.getResources().getConfiguration());
		TableLayout table = hs.findViewById(R.id.HSTLListe);
		// Landscape pairs places as name, score, name, score: row 0 holds place 1 and place 6, so
		// the left half lists places 1 to 5 and the right half lists places 6 to 10.
		assertEquals(5, table.getChildCount());
		assertEquals(4, ((TableRow) table.getChildAt(0)).getChildCount());
		assertEquals("1 - P100", cell(table, 0, 0));
		// The landscape score cell keeps a trailing space.
		assertEquals("100 ", cell(table, 0, 1));
		assertEquals("6 - P50 =>", cell(table, 0, 2));
		assertTrue(lit((TextView) ((TableRow) table.getChildAt(0)).getChildAt(3)));
		((TableRow) table.getChildAt(0)).getChildAt(2).performClick();
		assertEquals("P50", shadowOf(hs).getNextStartedActivity().getStringArrayExtra("NomJoueurs")[0]);

		// With Social on, the menu's high-score button asks first, and its negative button is the
		// local choice that starts Highscore for a result.
		settings().putBoolean("Social", true).commit();
		Activity menu = Robolectric.buildActivity(yahtzi.class).setup().get();
		menu.findViewById(R.id.DBBtnHS).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.LOCAL), choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		IntentForResult local = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Highscore.class.getName(), local.intent.getComponent().getClassName());
	}

	@Test
	public void rulesShowEveryTypeWithItsCategoriesAndDiceExamples() {
		Activity menu = Robolectric.buildActivity(yahtzi.class).setup().get();
		menu.findViewById(R.id.DBBtnRules).performClick();
		Intent rules = shadowOf(menu).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(ScoringDisplay.class, rules).setup().get();
		String[] names = app.getResources().getStringArray(R.array.TYPEPARTIE);
		// Expected maximum score for each type index from 0 to 8, in spinner order.
		int[] max = { 375, 1575, 302, 375, 375, 475, 1475, 302, 302 };
		// Types 0 to 2 show "-". The others alternate top-down and bottom-up: 3, 5 and 7 are
		// top-down, and 4, 6 and 8 are bottom-up.
		String[] order = { "-", "-", "-", app.getString(R.string.HAUTENBAS), app.getString(R.string.BASENHAUT),
				app.getString(R.string.HAUTENBAS), app.getString(R.string.BASENHAUT), app.getString(R.string.HAUTENBAS),
				app.getString(R.string.BASENHAUT) };
		Spinner chooser = screen.findViewById(R.id.MSSVariante);
		assertTrue(chooser.isShown());
		ListView list = screen.findViewById(R.id.MSLVDetail);
		for (int t = 0; t < 9; t++) {
			chooser.setSelection(t);
			idle();
			assertEquals(names[t], ((TextView) screen.findViewById(R.id.MSTVVariante)).getText().toString());
			assertEquals(String.valueOf(max[t]), ((TextView) screen.findViewById(R.id.MSTVMaxScore)).getText().toString());
			assertEquals(order[t], ((TextView) screen.findViewById(R.id.MSTVContraintes)).getText().toString());
			// Types 2, 7 and 8 list seven categories; every other type lists nine.
			assertEquals(t == 2 || t > 6 ? 7 : 9, list.getAdapter().getCount());
			for (int r = 0; r < list.getAdapter().getCount(); r++) {
				// Passing a null convertView makes the adapter inflate a new row for each
				// position.
				View row = list.getAdapter().getView(r, null, list);
				assertFalse(((TextView) row.findViewById(R.id.SLTVCategorie)).getText().toString().isEmpty());
				// Only the bonus row hides its dice strip, and its fifth button has no top
				// drawable; every other row shows example dice.
				boolean prime = ((TextView) row.findViewById(R.id.SLTVCategorie)).getText().equals(app.getString(R.string.PRIME));
				assertEquals(prime ? View.GONE : View.VISIBLE, row.findViewById(R.id.SLLLDe).getVisibility());
				assertEquals(prime, ((Button) row.findViewById(R.id.SLBtn5)).getCompoundDrawables()[1] == null);
			}
		}
	}

	@Test
	public void settingsShowWhatIsSavedSaveOnOkAndKeepNothingOnCancel() {
		// Sound and ValidBeforeBet are already false from the setup step, so the screen must show
		// them unchecked.
		settings().putBoolean("Bogue", true).putInt("Volume", 30).putBoolean("ScoreMulti", false).putBoolean("Social", true)
				.putInt("CurrentLayout", 1).putInt("CurrentTheme", R.style.ThemeOriginal).commit();
		Activity menu = Robolectric.buildActivity(yahtzi.class).setup().get();
		menu.findViewById(R.id.DBBtnSettings).performClick();
		IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
		// The menu expects the settings screen to return its result under request code 103.
		assertEquals(103, asked.requestCode);
		Activity prefs = Robolectric.buildActivity(Preferences.class, asked.intent).setup().get();
		assertFalse(((CheckBox) prefs.findViewById(R.id.SCBCONFIRMER)).isChecked());
		assertFalse(((CheckBox) prefs.findViewById(R.id.SCBBoring)).isChecked());
		assertTrue(((CheckBox) prefs.findViewById(R.id.SCBBogue)).isChecked());
		assertFalse(((CheckBox) prefs.findViewById(R.id.SCBScoreChanging)).isChecked());
		assertTrue(((CheckBox) prefs.findViewById(R.id.SCBSocial)).isChecked());
		// CurrentLayout 1 shows as the SRDC radio button being checked; choosing SRDB below stores
		// 0.
		assertTrue(((CompoundButton) prefs.findViewById(R.id.SRDC)).isChecked());
		// The theme spinner's item ids are theme style ids, so the stored theme is read back by
		// id.
		assertEquals(R.style.ThemeOriginal, ((Spinner) prefs.findViewById(R.id.SSTheme)).getSelectedItemId());
		SeekBar volume = prefs.findViewById(R.id.SBVolume);
		assertEquals(30, volume.getProgress());
		// The volume bar follows the sound box: it is disabled while sound is off and enabled once
		// the box is ticked.
		assertFalse(volume.isEnabled());
		prefs.findViewById(R.id.SCBSound).performClick();
		assertTrue(volume.isEnabled());
		volume.setProgress(70);
		prefs.findViewById(R.id.SCBCONFIRMER).performClick();
		prefs.findViewById(R.id.SCBScoreChanging).performClick();
		prefs.findViewById(R.id.SRDB).performClick();
		prefs.findViewById(R.id.SBtnValider).performClick();
		assertTrue(prefs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
		// The theme is unchanged, so no restart is requested.
		assertFalse(shadowOf(prefs).getResultIntent().getBooleanExtra("NeedRestart", true));
		SharedPreferences saved = app.getSharedPreferences("settings", 0);
		// Each box ticked here, and each one that was already on, is stored as true.
		assertTrue(saved.getBoolean("Sound", false) && saved.getBoolean("ValidBeforeBet", false)
				&& saved.getBoolean("ScoreMulti", false) && saved.getBoolean("Bogue", false) && saved.getBoolean("Social", false));
		assertEquals(70, saved.getInt("Volume", 0));
		assertEquals(0, saved.getInt("CurrentLayout", 1));
		assertEquals(R.style.ThemeOriginal, saved.getInt("CurrentTheme", 0));

		// Reopening shows the stored choices. Changes made before Cancel are discarded, so Sound
		// and Bogue stay true.
		prefs = Robolectric.buildActivity(Preferences.class, asked.intent).setup().get();
		assertTrue(((CompoundButton) prefs.findViewById(R.id.SRDB)).isChecked());
		prefs.findViewById(R.id.SCBSound).performClick();
		assertFalse(prefs.findViewById(R.id.SBVolume).isEnabled());
		prefs.findViewById(R.id.SCBBogue).performClick();
		prefs.findViewById(R.id.SBtnAnnuler).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(prefs).getResultCode());
		assertTrue(saved.getBoolean("Sound", false) && saved.getBoolean("Bogue", false));
	}

	@Test
	public void layoutChoiceSwitchesTheGameScreenAndThemeChangeRestartsInIt() {
		Activity game = Robolectric.buildActivity(TheYahtzi.class).setup().get();
		// The default layout puts the dice in a horizontal row.
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) game.findViewById(R.id.BtnDE1).getParent()).getOrientation());
		shadowOf(game).clickMenuItem(R.id.mipreferences);
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		Activity prefs = Robolectric.buildActivity(Preferences.class, asked.intent).setup().get();
		prefs.findViewById(R.id.SRDC).performClick();
		prefs.findViewById(R.id.SCBSound).performClick();
		prefs.findViewById(R.id.SBtnValider).performClick();
		// Feeding the settings result back lets the game apply the SRDC layout in place, which
		// turns the dice row vertical.
		shadowOf(game).receiveResult(asked.intent, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) game.findViewById(R.id.BtnDE1).getParent()).getOrientation());
		// Sound was off at the start; now on, the volume keys drive the music stream.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(Preferences.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		Activity menu = Robolectric.buildActivity(yahtzi.class).setup().get();
		menu.findViewById(R.id.DBBtnSettings).performClick();
		asked = shadowOf(menu).getNextStartedActivityForResult();
		prefs = Robolectric.buildActivity(Preferences.class, asked.intent).setup().get();
		Spinner themes = prefs.findViewById(R.id.SSTheme);
		// The dark theme is preselected when none is stored; position 0 is a different theme,
		// which the restarted menu resolves as ThemeOriginal.
		assertEquals(R.style.ThemeDark, themes.getSelectedItemId());
		themes.setSelection(0);
		prefs.findViewById(R.id.SBtnValider).performClick();
		assertTrue(shadowOf(prefs).getResultIntent().getBooleanExtra("NeedRestart", false));
		shadowOf(menu).receiveResult(asked.intent, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
		Intent restart = shadowOf(menu).getNextStartedActivity();
		assertEquals(yahtzi.class.getName(), restart.getComponent().getClassName());
		// The menu restarts itself with FLAG_ACTIVITY_CLEAR_TOP so the new theme is applied.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Activity again = Robolectric.buildActivity(yahtzi.class, restart).setup().get();
		TypedValue style = new TypedValue();
		again.getTheme().resolveAttribute(R.attr.GainPropose, style, true);
		assertEquals(R.style.ThemeOriginal_GainPropose, style.resourceId);
	}

	@Test
	public void afterTwentyFiveGamesShareSendsTextAndEndsThePrompt() {
		// The game finished below takes the count from 24 to 25, which is the point where the
		// prompt appears.
		settings().putInt("PlayedShare", 24).commit();
		saveLastTurn("Ann");
		Activity game = Robolectric.buildActivity(TheYahtzi.class).setup().get();
		game.findViewById(R.id.LLChance).performClick();
		Intent prompt = shadowOf(game).getNextStartedActivity();
		assertEquals(Share.class.getName(), prompt.getComponent().getClassName());
		Activity share = Robolectric.buildActivity(Share.class, prompt).setup().get();
		// When started from a game's end, the prompt offers share, rate, later and no.
		for (int id : new int[] { R.id.SBtnShareIt, R.id.SBtnRateIt, R.id.SBtnLater, R.id.SBtnNo })
			assertTrue(share.findViewById(id).isShown());
		share.findViewById(R.id.SBtnShareIt).performClick();
		Intent send = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The text carries URLAPP filled with the package name, and the subject is SHAREBODY
		// filled with the app name.
		assertEquals(app.getString(R.string.URLAPP, app.getPackageName()), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(app.getString(R.string.SHAREBODY, app.getString(R.string.app_name)),
				send.getStringExtra(Intent.EXTRA_SUBJECT));

		// After sharing, another finished game no longer opens the prompt.
		saveLastTurn("Ann");
		game = Robolectric.buildActivity(TheYahtzi.class).setup().get();
		game.findViewById(R.id.LLChance).performClick();
		assertFalse(prompted(game));
	}

	@Test
	public void rateFallsBackToShareLaterCountsAgainNoEndsAndTheMenuOffersTwo() {
		Activity share = Robolectric.buildActivity(Share.class, new Intent(app, Share.class)).setup().get();
		// With activity checking off, the store intent is recorded even though nothing handles it,
		// and rating turns ShareEnable off.
		share.findViewById(R.id.SBtnRateIt).performClick();
		Intent store = shadowOf(share).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		assertFalse(app.getSharedPreferences("settings", 0).getBoolean("ShareEnable", true));

		// Registers a stand-alone handler for plain-text SEND, and turns on activity checking so
		// an unresolvable start throws; the store intent then fails and rating falls back to
		// sharing.
		ComponentName sender = new ComponentName("org.example.send", "Send");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(sender);
		IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
		text.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			text.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException(e);
		}
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(sender, text);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		share.findViewById(R.id.SBtnRateIt).performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(share).getNextStartedActivity().getAction());
		// Turns checking off again so later starts in this test are not rejected.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// Later puts the count back to zero and No ends the prompt.
		settings().putBoolean("ShareEnable", true).putInt("PlayedShare", 24).putBoolean("ScoreMulti", false).commit();
		// Ten 400-point entries fill type 0's top ten, so the games played next end without a high
		// score.
		for (int i = 0; i < 10; i++)
			new ScoreTable(app, 0).add("Top", 400, "");
		assertFalse(promptAfterSecondFinish(R.id.SBtnLater));
		// Later resets the count to 0, and the one-player game played afterwards brings it to 1,
		// far below the prompting point.
		assertEquals(1, app.getSharedPreferences("settings", 0).getInt("PlayedShare", -1));
		settings().putInt("PlayedShare", 24).commit();
		// No stops the prompt even though the count is set back to 24.
		assertFalse(promptAfterSecondFinish(R.id.SBtnNo));

		// From the game menu, the same screen offers only share and rate.
		Activity game = Robolectric.buildActivity(TheYahtzi.class).setup().get();
		shadowOf(game).clickMenuItem(R.id.miShare);
		Intent fromMenu = shadowOf(game).getNextStartedActivity();
		share = Robolectric.buildActivity(Share.class, fromMenu).setup().get();
		assertTrue(share.findViewById(R.id.SBtnShareIt).isShown() && share.findViewById(R.id.SBtnRateIt).isShown());
		assertEquals(View.GONE, share.findViewById(R.id.SBtnLater).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.SBtnNo).getVisibility());
	}

	@Test
	public void onlineOfflineChooserAndSwarmSelectWork() {
		// The "From" extra, 101, must be passed on unchanged to the offline roster.
		Intent choose = new Intent(app, NewGameMulti.class).putExtra("From", 101);
		Activity chooser = Robolectric.buildActivity(NewGameMulti.class, choose).setup().get();
		// The online button starts nothing and leaves the chooser open.
		chooser.findViewById(R.id.NGMBtnOnline).performClick();
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertFalse(chooser.isFinishing());
		chooser.findViewById(R.id.NGMBtnOffline).performClick();
		Intent roster = shadowOf(chooser).getNextStartedActivity();
		assertEquals(NewGameMultiOffline.class.getName(), roster.getComponent().getClassName());
		assertEquals(101, roster.getIntExtra("From", 0));
		assertTrue(chooser.isFinishing());
		assertNotNull(Robolectric.buildActivity(NewGameMultiOffline.class, roster).setup().get().findViewById(R.id.NGMOBtnJouer));

		// Each button finishes the selector, so a fresh selector is built for every button.
		for (int id : new int[] { R.id.SWBtnHS, R.id.SWBtnAchievements, R.id.SWBtnBasket }) {
			Activity swarm = Robolectric.buildActivity(SwarmSelect.class, new Intent(app, SwarmSelect.class)).setup().get();
			swarm.findViewById(id).performClick();
			assertTrue(swarm.isFinishing());
		}
	}
}
