/*
 * Robolectric tests that play solo games through the real screens: setup from the menu, rolling
 * and holding dice, scoring with and without confirmation, ending a game into the high scores,
 * saving on leave and resuming, shortcut and boring-mode starts, and theme restarts. Games in
 * progress are seeded by writing the "saved" preferences in the layout the game writes, then
 * resumed through the menu's Resume button. Die state is read from the resource name of each die
 * button's top drawable, and row state from each row's text and text colour. Roll sounds need
 * media info registered before each test.
 */
package fr.aldetra.android.yatchdice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoloGameTest {

	/**
	 * Text colours expected for a confirmed row and for a row awaiting its confirming second tap.
	 */
	private static final int SELECTED = 0xFF4FC3F7, PRESELECTED = 0xFFFFA726;
	private static final int[] DICE = { R.id.BtnDE1, R.id.BtnDE2, R.id.BtnDE3, R.id.BtnDE4, R.id.BtnDE5 };
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void knowRollSounds() {
		// Gives every media source a 200 ms duration and no preparation delay, so the roll sound
		// can be prepared and played under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	private Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/**
	 * Checks the intent's target first, so a wrong target fails as an assertion rather than
	 * building the wrong screen.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int color(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	/** The die's face drawable name, e.g. d13_normal (style 1, face 3) or d13h_normal when held. */
	private static String face(Activity a, int id) {
		return a.getResources().getResourceEntryName(
				shadowOf(((Button) a.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId());
	}

	private static String[] faces(Activity a) {
		String[] f = new String[5];
		// Order follows DICE, so index i is die i+1.
		for (int i = 0; i < 5; i++) f[i] = face(a, DICE[i]);
		return f;
	}

	/** A solo game in progress with one roll made, as TheYahtzi.saveCurrentGame writes it. */
	private void save(int type, String dice, String gain, int last, int... filled) {
		boolean[] f = new boolean[20];
		// Each index in filled becomes true in a 20-flag array.
		for (int c : filled) f[c] = true;
		// Arrays.toString gives "[false, true, ...]"; the regex strips brackets and spaces and
		// commas become colons. For example, filled {2} gives "false:false:true:false:..." with 20
		// flags.
		prefs("saved").edit().putInt("nblance", 1).putString("nomjoueur", "P").putInt("typepartie", type)
				.putInt("nbjoueurs", 1).putInt("partieexiste", 10).putInt("lastgainset", last).putInt("stylede", 1)
				.putString("de", dice).putString("hold", "false:false:false:false:false").putString("gain", gain)
				.putString("gainset", Arrays.toString(f).replaceAll("[\\[ \\]]", "").replace(',', ':')).commit();
	}

	/** Turns the device to landscape. */
	private static void turn(ActivityController<?> c) {
		// Copies the current configuration so only the orientation differs, then delivers it
		// through the controller.
		Configuration turned = new Configuration(c.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(turned);
	}

	/** Resume on the main menu, and the game screen it starts. */
	private ActivityController<TheYahtzi> resume() {
		Activity menu = start(yahtzi.class, launcher());
		menu.findViewById(R.id.DBBtnResume).performClick();
		// The game is built from the intent the menu recorded, so it resumes through the menu's
		// own extras.
		return Robolectric.buildActivity(TheYahtzi.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	@Test
	public void newGameOpensPrefilledSoloSetupAndPlayStartsChosenType() {
		// The last player's name, type 7 and die style 2 must prefill the setup screen.
		prefs("settings").edit().putString("DernierJoueur", "Alice").putInt("DernierTypePartie", 7)
				.putInt("StyleDe", 2).commit();
		Activity menu = start(yahtzi.class, launcher());
		menu.findViewById(R.id.DBBtnNewGame).performClick();
		Activity setup = start(NewGameSolo.class, shadowOf(menu).getNextStartedActivity());

		assertEquals("Alice", ((EditText) setup.findViewById(R.id.NGETNomJoueur)).getText().toString());
		Spinner types = setup.findViewById(R.id.NGSTypePartie);
		assertEquals(7, types.getSelectedItemPosition());
		assertEquals(2, ((Gallery) setup.findViewById(R.id.NGSG)).getSelectedItemPosition());

		// Choosing type 8 starts a game backed by BasicScoreTable with the three-of-a-kind row
		// hidden.
		types.setSelection(8);
		setup.findViewById(R.id.NGBtnJouer).performClick();
		TheYahtzi game = start(TheYahtzi.class, shadowOf(setup).getNextStartedActivity());
		assertTrue(setup.isFinishing());
		assertEquals("Alice", game.getTitle().toString());
		assertTrue(game.game instanceof BasicScoreTable);
		assertEquals(View.GONE, game.findViewById(R.id.LLBrelan).getVisibility());
		// The style-2 die shows face 1 before any roll.
		assertEquals("d21_normal", face(game, R.id.BtnDE1));
	}

	@Test
	public void turnRollsUnheldDiceThreeTimesWithSoundAndConfirmsScore() throws Exception {
		TheYahtzi g = start(TheYahtzi.class, new Intent(app, TheYahtzi.class).putExtra("WHAT", "NEWGAMESOLO")
				.putExtra("NomJoueur", "Ann").putExtra("TypePartie", 0).putExtra("StyleDe", 1));
		// Tapping a die before the first roll only shows a toast and leaves it unheld.
		g.findViewById(R.id.BtnDE1).performClick();
		assertEquals(app.getString(R.string.LANCERLESDESPOURJOUER), ShadowToast.getTextOfLatestToast());
		assertEquals("d11_normal", face(g, R.id.BtnDE1));

		Rolls.roll(g);
		assertEquals("Ann - Rolls : 1", g.getTitle().toString());
		g.findViewById(R.id.BtnDE1).performClick();
		String held = face(g, R.id.BtnDE1);
		assertTrue(held.endsWith("h_normal"));
		// The held die keeps its face through two more rolls; after the third roll the button is
		// disabled.
		Rolls.roll(g);
		Rolls.roll(g);
		assertEquals(held, face(g, R.id.BtnDE1));
		assertEquals("Ann - Rolls : 3", g.getTitle().toString());
		assertFalse(g.findViewById(R.id.BtnLance).isEnabled());
		// Tapping the held die again releases it, and its drawable loses the "h".
		g.findViewById(R.id.BtnDE1).performClick();
		assertEquals(held.replace("h_", "_"), face(g, R.id.BtnDE1));

		int sum = 0;
		// Character 2 of a name such as "d14_normal" is the face, 4 here, so the sum equals the
		// chance value.
		for (String f : faces(g)) sum += f.charAt(2) - '0';
		assertEquals(String.valueOf(sum), text(g, R.id.TVChance));
		// With confirmation on by default, the first tap only preselects: the row turns orange and
		// the total stays 0. The second tap confirms, adds the row to the total and drops the roll
		// count from the title.
		g.findViewById(R.id.LLChance).performClick();
		assertEquals(PRESELECTED, color(g, R.id.TVChance));
		assertEquals("0", text(g, R.id.TVTotal));
		g.findViewById(R.id.LLChance).performClick();
		assertEquals(SELECTED, color(g, R.id.TVChance));
		assertEquals(String.valueOf(sum), text(g, R.id.TVTotal));
		assertEquals("Ann", g.getTitle().toString());

		// In the next turn, tapping the already filled chance row twice changes neither its value
		// nor the total.
		Rolls.roll(g);
		g.findViewById(R.id.LLChance).performClick();
		g.findViewById(R.id.LLChance).performClick();
		assertEquals(String.valueOf(sum), text(g, R.id.TVChance));
		assertEquals(String.valueOf(sum), text(g, R.id.TVTotal));
		assertEquals("Ann - Rolls : 1", g.getTitle().toString());
	}

	@Test
	public void withoutSoundAndConfirmOneTapScoresOpenRowOnlyAndUpperBonusFollows() throws Exception {
		prefs("settings").edit().putBoolean("Sound", false).putBoolean("ValidBeforeBet", false).commit();
		// Type 3 with rows 1 to 5 filled as 3, 6, 9, 12 and 15, which gives the 45 total, and
		// three sixes on the table.
		save(3, "6:6:6:1:1", "3:6:9:12:15:0:0:0:0:0:0:0:0:0:5:0", 5, 1, 2, 3, 4, 5);
		TheYahtzi g = resume().get();
		assertEquals("45", text(g, R.id.TVTotal));

		// The tap leaves the roll count in the title, so the row was not scored; the sixes row is
		// the one that accepts the dice.
		g.findViewById(R.id.LLBrelan).performClick();
		assertEquals("P - Rolls : 1", g.getTitle().toString());
		g.findViewById(R.id.LL6).performClick();
		// Three sixes give 18, the upper total reaches 45 + 18 = 63, which earns the 35 bonus, and
		// 63 + 35 = 98.
		assertEquals("18", text(g, R.id.TV6));
		assertEquals("63", text(g, R.id.TVTotalHaut));
		assertEquals("35", text(g, R.id.TVPrime));
		assertEquals("98", text(g, R.id.TVSSTotal));
		assertEquals("98", text(g, R.id.TVTotal));
		assertEquals("P", g.getTitle().toString());

		// A new turn's first roll brings the count back to 1.
		Rolls.roll(g);
		assertEquals("P - Rolls : 1", g.getTitle().toString());
	}

	@Test
	public void lastRowEndsGameTellsScoreAndEntersTopTen() {
		prefs("settings").edit().putBoolean("ValidBeforeBet", false).commit();
		// Type 0 with every row but chance filled, so scoring chance adds 6+6+6+6+5 = 29 and ends
		// the game at 292.
		save(0, "6:6:6:6:5", "3:6:9:12:15:18:0:20:30:40:25:0:50:0:12:0", 15, 1, 2, 3, 4, 5, 6, 10, 11, 12, 13,
				14, 15);
		ActivityController<TheYahtzi> c = resume();
		TheYahtzi g = c.get();
		g.findViewById(R.id.LLChance).performClick();

		assertEquals("292", text(g, R.id.TVTotal));
		assertEquals(app.getString(R.string.PARTIETERMINEEHS, "292"), ShadowToast.getTextOfLatestToast());
		ScoreTable table = new ScoreTable(app, 0);
		assertEquals(292, table.getScore(0));
		assertEquals("P", table.getName(0));
		// A finished game removes the saved game.
		assertFalse(prefs("saved").contains("nblance"));
		assertFalse(g.findViewById(R.id.BtnLance).isEnabled());
		// Turning the device keeps the finished game closed.
		turn(c);
		assertFalse(g.findViewById(R.id.BtnLance).isEnabled());
	}

	@Test
	public void leavingSavesAndResumeRestoresTheGameOnEveryType() throws Exception {
		prefs("settings").edit().putBoolean("Sound", false).putBoolean("ValidBeforeBet", false).commit();
		for (int type = 0; type < 9; type++) {
			// Types 4, 6 and 8 are bottom-up, so their first open row is chance instead of ones.
			boolean bottomUp = type == 4 || type == 6 || type == 8;
			int row = bottomUp ? R.id.LLChance : R.id.LL1, view = bottomUp ? R.id.TVChance : R.id.TV1;
			save(type, "1:1:1:1:1", "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0", 0);
			ActivityController<TheYahtzi> c = resume();
			TheYahtzi g = c.get();
			// With confirmation off, one tap scores five ones as 5; the roll and the held second
			// die then give state worth saving.
			g.findViewById(row).performClick();
			Rolls.roll(g);
			g.findViewById(R.id.BtnDE2).performClick();
			String[] dice = faces(g);
			// Tearing the game down saves it with the roll count of this turn.
			c.pause().stop().destroy();
			assertEquals(1, prefs("saved").getInt("nblance", 0));

			// Resuming must restore the faces, the hold on die 2, the roll count, the scored row
			// with its colour, and the total.
			TheYahtzi r = resume().get();
			String msg = "type " + type;
			assertArrayEquals(msg, dice, faces(r));
			assertTrue(msg, face(r, R.id.BtnDE2).endsWith("h_normal"));
			assertEquals(msg, "P - Rolls : 1", r.getTitle().toString());
			assertEquals(msg, "5", text(r, view));
			assertEquals(msg, SELECTED, color(r, view));
			assertEquals(msg, "5", text(r, R.id.TVTotal));
		}
	}

	@Test
	public void shortcutStartsGameWithLastSettingsWhenNoneIsSaved() {
		prefs("settings").edit().putString("DernierJoueur", "Sam").putInt("DernierTypePartie", 2).commit();
		// With no game saved, the shortcut starts a game directly from the last player and type;
		// type 2 uses StandardScoreTable.
		Activity menu = start(yahtzi.class, launcher().putExtra("WHAT", "SHORTCUT"));
		TheYahtzi g = start(TheYahtzi.class, shadowOf(menu).getNextStartedActivity());
		assertEquals("Sam", g.getTitle().toString());
		assertTrue(g.game instanceof StandardScoreTable);
		assertTrue(g.findViewById(R.id.BtnLance).isEnabled());
	}

	@Test
	public void themeChangeRestartsIntoTheSavedGame() {
		// Type 1 with row 2 filled as 4 and two dice showing 2.
		save(1, "2:2:3:4:5", "0:4:0:0:0:0:0:0:0:0:0:0:0:0:1:0", 2, 2);
		ActivityController<TheYahtzi> c = resume();
		TheYahtzi g = c.get();
		shadowOf(g).clickMenuItem(R.id.mipreferences);
		Intent settings = shadowOf(g).getNextStartedActivityForResult().intent;
		// Pauses the game as leaving it for the settings screen would.
		c.pause();
		Activity p = start(Preferences.class, settings);
		((Spinner) p.findViewById(R.id.SSTheme)).setSelection(0);
		p.findViewById(R.id.SBtnValider).performClick();
		assertTrue(shadowOf(p).getResultIntent().getBooleanExtra("NeedRestart", false));
		// Returning NeedRestart makes the game start the menu with "Restarted", and the menu
		// reopens the saved game in the new theme.
		shadowOf(g).receiveResult(settings, Activity.RESULT_OK, shadowOf(p).getResultIntent());

		Intent restart = shadowOf(g).getNextStartedActivity();
		assertTrue(restart.getBooleanExtra("Restarted", false));
		Activity menu = start(yahtzi.class, restart);
		TheYahtzi r = start(TheYahtzi.class, shadowOf(menu).getNextStartedActivity());
		TypedValue style = new TypedValue();
		r.getTheme().resolveAttribute(R.attr.GainSelected, style, true);
		assertEquals(R.style.ThemeOriginal_GainSelected, style.resourceId);
		assertEquals("P - Rolls : 1", r.getTitle().toString());
		assertEquals("4", text(r, R.id.TV2));
		// Die 1 keeps style 1, face 2 across the restart.
		assertEquals("d12_normal", face(r, R.id.BtnDE1));
	}

	@Test
	public void gameMenuStartsNewSoloGameAndShowsRulesOnceAGameExists() {
		// A bare intent starts no game, so the rules item stays disabled.
		TheYahtzi g = start(TheYahtzi.class, new Intent(app, TheYahtzi.class));
		// The menu is inflated by hand so onPrepareOptionsMenu can be called and checked directly.
		Menu menu = new RoboMenu(g);
		g.getMenuInflater().inflate(R.menu.menu_main, menu);
		g.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.miInfoVariation).isEnabled());

		shadowOf(g).clickMenuItem(R.id.miPartieSolo);
		ShadowActivity.IntentForResult setupRequest = shadowOf(g).getNextStartedActivityForResult();
		// The in-game new-game setup is requested with code 100, and its result is fed back to
		// start the game in place.
		assertEquals(100, setupRequest.requestCode);
		Activity setup = start(NewGameSolo.class, setupRequest.intent);
		((EditText) setup.findViewById(R.id.NGETNomJoueur)).setText("Zoe");
		((Spinner) setup.findViewById(R.id.NGSTypePartie)).setSelection(1);
		setup.findViewById(R.id.NGBtnJouer).performClick();
		assertTrue(setup.isFinishing());
		shadowOf(g).receiveResult(setupRequest.intent, shadowOf(setup).getResultCode(),
				shadowOf(setup).getResultIntent());
		assertEquals("Zoe", g.getTitle().toString());
		g.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.miInfoVariation).isEnabled());

		shadowOf(g).clickMenuItem(R.id.miInfoVariation);
		Activity rules = start(ScoringDisplay.class, shadowOf(g).getNextStartedActivity());
		// Rules opened from a game show only that game's type, with the variant chooser hidden;
		// type 1 lists nine categories starting with ALLFACE.
		assertEquals(app.getResources().getStringArray(R.array.TYPEPARTIE)[1], text(rules, R.id.MSTVVariante));
		assertEquals("1575", text(rules, R.id.MSTVMaxScore));
		assertEquals(View.GONE, rules.findViewById(R.id.MSLLVariante).getVisibility());
		ListView list = rules.findViewById(R.id.MSLVDetail);
		assertEquals(9, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(app.getString(R.string.ALLFACE),
				((TextView) first.findViewById(R.id.SLTVCategorie)).getText().toString());
	}

	@Test
	public void boringModeOpensGameDirectlyAndBackClosesBoth() {
		// In boring mode, the menu starts the game for a result straight away, with code 100.
		prefs("settings").edit().putBoolean("Boring", true).commit();
		ActivityController<yahtzi> shown = Robolectric.buildActivity(yahtzi.class, launcher()).setup();
		Activity menu = shown.get();
		ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(100, request.requestCode);
		// Turning the device opens no second game.
		turn(shown);
		assertEquals(null, shadowOf(menu).getNextStartedActivityForResult());
		TheYahtzi g = start(TheYahtzi.class, request.intent);

		// Back finishes the game with RESULT_OK, and the menu finishes too once it receives that
		// result.
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(g.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(g).getResultIntent());
		assertTrue(menu.isFinishing());
	}
}
