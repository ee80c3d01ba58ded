/*
 * Covers offline multiplayer. A roster is built on the setup screen and handed to the game screen
 * through intent extras. Turns then pass between players through the score sheet activity or
 * through a dialog, the game ends on the last player's last turn, and the score sheet lays out
 * every row. No activity here starts another by itself. Each test takes the intent an activity
 * recorded, builds the target itself, and feeds results back with receiveResult. Sound is off and
 * ValidBeforeBet is false before every test, and each row is scored with a single tap.
 */
package fr.aldetra.android.yatchdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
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
public class MultiplayerTest {

	private Context app;

	@Before
	public void quietAndDirect() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("settings", 0).edit().putBoolean("Sound", false)
				.putBoolean("ValidBeforeBet", false).commit();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The name is typed into the field and added with the add button; an empty name adds no row.
	 */
	private static void add(Activity roster, String name) {
		((EditText) roster.findViewById(R.id.NGMOETNomJoueur)).setText(name);
		roster.findViewById(R.id.NGMOBAjouter).performClick();
	}

	/**
	 * Flattens a table into text. A row's cells are joined with "|" and end with ";", and a child
	 * that is not a row, such as the next-player button, is written as "[text];". Every child must
	 * be a TextView or a group of TextViews, or the cast throws.
	 */
	private static String rows(ViewGroup table) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			if (row instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++)
					s.append(((TextView) ((ViewGroup) row).getChildAt(j)).getText()).append(j + 1 < ((ViewGroup) row).getChildCount() ? "|" : ";");
			else
				s.append('[').append(((TextView) row).getText()).append("];");
		}
		return s.toString();
	}

	/**
	 * Carries the same extras the roster screen sends: game type 0, the player count, and one
	 * Joueur_i per name in playing order.
	 */
	private Intent multiGame(String... names) {
		Intent i = new Intent(app, TheYahtzi.class).putExtra("WHAT", "NEWGAMEMULTI").putExtra("TypePartie", 0)
				.putExtra("NbJoueurs", names.length);
		for (int j = 0; j < names.length; j++)
			i.putExtra("Joueur_" + j, names[j]);
		return i;
	}

	@Test
	public void rosterFromMenuStartsGameAndComesBack() {
		Activity menu = Robolectric.buildActivity(yahtzi.class).setup().get();
		menu.findViewById(R.id.DBBtnNewGameMulti).performClick();
		Intent setup = shadowOf(menu).getNextStartedActivity();
		Activity roster = Robolectric.buildActivity(NewGameMultiOffline.class, setup).setup().get();
		TableLayout table = roster.findViewById(R.id.NGMOTLJoueurs);
		Button play = roster.findViewById(R.id.NGMOBtnJouer);

		// The empty name adds nothing, and one player is not enough: Play stays disabled until a
		// second player is added.
		add(roster, "");
		add(roster, "Ann");
		assertEquals(1, table.getChildCount());
		assertFalse(play.isEnabled());
		add(roster, "Bob");
		assertTrue(play.isEnabled());
		// Reset empties the table and disables Play again.
		roster.findViewById(R.id.NGMOBtnReset).performClick();
		assertEquals(0, table.getChildCount());
		assertFalse(play.isEnabled());

		add(roster, "Ann");
		add(roster, "Bob");
		// Rows are numbered from 1 in the order the players were added.
		assertEquals("1 - Ann;2 - Bob;", rows(table));
		((Spinner) roster.findViewById(R.id.NGMOTypePartie)).setSelection(2);
		play.performClick();
		Intent start = shadowOf(roster).getNextStartedActivity();
		assertEquals(TheYahtzi.class.getName(), start.getComponent().getClassName());
		assertEquals("NEWGAMEMULTI", start.getStringExtra("WHAT"));
		assertEquals(2, start.getIntExtra("TypePartie", -1));
		// The roster screen finishes once the game starts.
		assertTrue(roster.isFinishing());
		Activity game = Robolectric.buildActivity(TheYahtzi.class, start).setup().get();
		// The title names the player whose turn it is, here the first one added.
		assertEquals("Ann", game.getTitle().toString());

		// A new roster screen built from the same intent lists the previous players again and
		// enables Play, so the roster outlives its screen.
		roster = Robolectric.buildActivity(NewGameMultiOffline.class, setup).setup().get();
		assertEquals("1 - Ann;2 - Bob;", rows((ViewGroup) roster.findViewById(R.id.NGMOTLJoueurs)));
		assertTrue(roster.findViewById(R.id.NGMOBtnJouer).isEnabled());
	}

	@Test
	public void inGameMenuHandsTheRosterBackAndStartsIt() {
		Activity game = Robolectric.buildActivity(TheYahtzi.class, multiGame("Ann", "Bob")).setup().get();
		shadowOf(game).clickMenuItem(R.id.miPartieMulti);
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		// From a running game the roster is opened for a result, with request code 102.
		assertEquals(102, asked.requestCode);
		Activity roster = Robolectric.buildActivity(NewGameMultiOffline.class, asked.intent).setup().get();
		add(roster, "Cy");
		add(roster, "Dee");
		add(roster, "Eve");
		roster.findViewById(R.id.NGMOBtnJouer).performClick();
		assertTrue(roster.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(roster).getResultCode());
		// Feeding the roster's result back replaces Ann and Bob with the three new players, and
		// Cy, the first added, plays first.
		shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(roster).getResultIntent());
		assertEquals("Cy", game.getTitle().toString());
		Rolls.roll(game);
		game.findViewById(R.id.LLChance).performClick();
		// After Cy scores chance, the between-turns request carries the new player count and names
		// Dee as the next player.
		IntentForResult sheet = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(3, sheet.intent.getIntExtra("NbJoueurs", 0));
		assertEquals("Dee", sheet.intent.getStringExtra("JOUEURSUIVANT"));
	}

	@Test
	public void turnsPassThroughTheScoreSheetEachWithOwnSheet() {
		Activity game = Robolectric.buildActivity(TheYahtzi.class, multiGame("Ann", "Bob")).setup().get();
		Rolls.roll(game);
		// Ann's chance value is kept to check that her own sheet comes back on her next turn.
		String annChance = text(game, R.id.TVChance);
		game.findViewById(R.id.LLChance).performClick();

		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		// Between turns the game opens the score sheet for a result, with request code 110.
		assertEquals(110, asked.requestCode);
		Activity sheet = Robolectric.buildActivity(GameScore.class, asked.intent).setup().get();
		TableLayout table = sheet.findViewById(R.id.GSTLScore);
		// The sheet's first child is a button whose label is the NEXTPLAYER string filled with the
		// next name.
		assertEquals(app.getString(R.string.NEXTPLAYER, "Bob"), ((Button) table.getChildAt(0)).getText().toString());
		// Ann's chance value is in her column and Bob's column still reads 0.
		assertTrue(rows(table).contains(app.getString(R.string.CHANCE) + "|" + annChance + "|0;"));
		table.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
		// Feeding the sheet's RESULT_OK back hands the game to Bob, whose own sheet shows 0 in
		// chance.
		shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
		assertEquals("Bob", game.getTitle().toString());
		assertEquals("0", text(game, R.id.TVChance));

		Rolls.roll(game);
		game.findViewById(R.id.LL6).performClick();
		asked = shadowOf(game).getNextStartedActivityForResult();
		sheet = Robolectric.buildActivity(GameScore.class, asked.intent).setup().get();
		// Back also finishes the sheet with RESULT_OK, so it passes the turn just as the button
		// does. onKeyDown returns true because the key was handled.
		assertTrue(sheet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(sheet.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
		shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
		assertEquals("Ann", game.getTitle().toString());
		assertEquals(annChance, text(game, R.id.TVChance));
		// Ann's sheet is back with her chance score, and Bob's sixes stayed on his own sheet.
		assertEquals("0", text(game, R.id.TV6));
	}

	@Test
	public void withoutSheetBetweenTurnsADialogNamesTheNextPlayer() {
		// With ScoreMulti false no activity starts between turns; an alert dialog names the next
		// player instead.
		app.getSharedPreferences("settings", 0).edit().putBoolean("ScoreMulti", false).commit();
		Activity game = Robolectric.buildActivity(TheYahtzi.class, multiGame("Ann", "Bob")).setup().get();
		Rolls.roll(game);
		game.findViewById(R.id.LLChance).performClick();
		assertEquals(null, shadowOf(game).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message is the A string, then " : " and the next player's name.
		assertEquals(app.getString(R.string.A) + " : Bob", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling the main looper runs whatever the click posted before Bob's turn is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bob", game.getTitle().toString());
		assertEquals("0", text(game, R.id.TVChance));
		// Bob starts on an empty chance row with the roll button enabled.
		assertTrue(game.findViewById(R.id.BtnLance).isEnabled());
	}

	@Test
	public void lastTurnOfLastPlayerOpensEveryonesSheet() {
		// A two-player game saved during Bob's last turn, as saveCurrentGame writes it: Ann has
		// scored her thirteen rows, Bob twelve and has rolled five sixes.
		String annGain = "1:2:3:4:5:6:0:10:30:40:25:20:50:20:13:0";
		String bobGain = "0:0:0:4:5:6:0:10:30:40:25:20:50:0:12:0";
		// Flags are indexed by row number 0..19. Bob's are true for rows 1..6 and 10..15 and false
		// for 0, 7..9 and 16..19, which leaves his chance open.
		String bobFilled = "false:true:true:true:true:true:true:false:false:false:true:true:true:true:true:true:false:false:false:false";
		// Only rows 14..19 match the replaced run, so the replacement turns index 16 true and
		// fills Ann's chance.
		String annFilled = bobFilled.replace("true:true:false:false:false:false", "true:true:true:false:false:false");
		// joueurencours 1 makes Bob, at index 1, the current player. The "saved" gain and gainset
		// copy his own sheet.
		SharedPreferences.Editor saved = app.getSharedPreferences("saved", 0).edit().putInt("nblance", 1)
				.putString("nomjoueur", "Bob").putInt("typepartie", 0).putInt("nbjoueurs", 2)
				.putInt("joueurencours", 1).putInt("partieexiste", 10).putString("de", "6:6:6:6:6")
				.putString("hold", "false:false:false:false:false").putString("gain", bobGain)
				.putString("gainset", bobFilled);
		saved.commit();
		String[][] players = { { "Ann", annGain, annFilled }, { "Bob", bobGain, bobFilled } };
		// Each player's sheet is also stored under "saved_" followed by that player's index.
		for (int i = 0; i < 2; i++)
			app.getSharedPreferences("saved_" + i, 0).edit().putString("nomjoueur", players[i][0])
					.putString("gain", players[i][1]).putString("gainset", players[i][2]).commit();

		// Built with no intent, the game screen resumes from the saved preferences, as the title
		// shows.
		Activity game = Robolectric.buildActivity(TheYahtzi.class).setup().get();
		assertEquals("Bob - " + app.getString(R.string.NBLANCE) + " : 1", game.getTitle().toString());
		// Bob's five sixes score 30 in chance, which fills his last row and ends the game.
		game.findViewById(R.id.LLChance).performClick();
		IntentForResult end = shadowOf(game).getNextStartedActivityForResult();
		// Request code 104 opens the final sheet for everyone, not the between-turns one.
		assertEquals(104, end.requestCode);
		// The local table was opened before it, for Bob's new high score.
		assertEquals(Highscore.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Activity sheet = Robolectric.buildActivity(GameScore.class, end.intent).setup().get();
		String table = rows((ViewGroup) sheet.findViewById(R.id.GSTLScore));
		assertTrue(table, table.contains(app.getString(R.string.CHANCE) + "|20|30;"));
		// Ann: upper 21 plus lower 195 makes 216. Bob: 15 upper plus 175 lower makes 190, and 30
		// in chance gives 220.
		assertTrue(table, table.endsWith(app.getString(R.string.TOTAL) + "|216|220;"));
		// The saved game is cleared once the game ends.
		assertFalse(app.getSharedPreferences("saved", 0).contains("nblance"));
	}

	@Test
	public void scoreSheetShowsEveryRowAndTotalOfEveryPlayer() {
		Intent shown = new Intent(app, GameScore.class).putExtra("NbJoueurs", 2)
				.putExtra("NomJoueurs", new String[] { "Al", "Bernadette" })
				.putExtra("0_GAIN", new int[] { 1, 2, 3, 4, 5, 6, 0, 7, 8, 9, 10, 11, 12, 13, 13, 0 })
				.putExtra("1_GAIN", new int[] { 3, 6, 9, 12, 15, 18, 35, 20, 30, 40, 25, 24, 50, 22, 13, 100 });
		Activity sheet = Robolectric.buildActivity(GameScore.class, shown).setup().get();
		// The header row starts with an empty cell, and index 14 (turns) is not shown. Al's total
		// 91 is upper 21 + bonus 0 + lower 70 + bonus 0. Bernadette's 409 is 63 + 35 + 211 + 100.
		// With two players her name is cut to three letters.
		assertEquals("| Al | Ber ;"
				+ app.getString(R.string.C1) + "|1|3;" + app.getString(R.string.C2) + "|2|6;"
				+ app.getString(R.string.C3) + "|3|9;" + app.getString(R.string.C4) + "|4|12;"
				+ app.getString(R.string.C5) + "|5|15;" + app.getString(R.string.C6) + "|6|18;"
				+ app.getString(R.string.TOTAL) + "|21|63;" + app.getString(R.string.PRIME) + "|0|35;"
				+ app.getString(R.string.SSTotal) + "|21|98;" + app.getString(R.string.BRELAN) + "|7|20;"
				+ app.getString(R.string.PETITESUITE) + "|8|30;" + app.getString(R.string.GRANDESUITE) + "|9|40;"
				+ app.getString(R.string.FULL) + "|10|25;" + app.getString(R.string.CARRE) + "|11|24;"
				+ app.getString(R.string.YAMS) + "|12|50;" + app.getString(R.string.CHANCE) + "|13|22;"
				+ app.getString(R.string.SSTOTALBAS) + "|70|211;" + app.getString(R.string.BONUS) + "|0|100;"
				+ app.getString(R.string.TOTAL) + "|91|409;",
				rows((ViewGroup) sheet.findViewById(R.id.GSTLScore)));

		shown = new Intent(app, GameScore.class).putExtra("NbJoueurs", 1)
				.putExtra("NomJoueurs", new String[] { "Bernadette" }).putExtra("0_GAIN", new int[16]);
		sheet = Robolectric.buildActivity(GameScore.class, shown).setup().get();
		// Alone on the sheet, the name is shown in full.
		assertTrue(rows((ViewGroup) sheet.findViewById(R.id.GSTLScore)).startsWith("| Bernadette ;"));
	}
}
