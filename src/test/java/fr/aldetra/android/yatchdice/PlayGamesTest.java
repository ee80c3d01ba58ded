/*
 * Checks how the menu and game screens use the games service and the ad banner: the sign-in state
 * and the buttons it toggles, the choice between local and online high scores, score and
 * achievement calls when a game ends, the achievement thresholds, and the banner's lifetime.
 * Service calls are seen as log entries under the tags "Games" and "AdView". Each test clears the
 * log just before the action it checks and then compares the messages. Saved games are written
 * straight into the preferences, so a test starts on a game's last turn instead of playing it
 * through.
 */
package fr.aldetra.android.yatchdice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.example.games.basegameutils.BaseGameActivity;

import fr.aldetra.android.yatchdice.core.AchievementMessages;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	private Context app;
	private Intent launch;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		settings().edit().putBoolean("Sound", false).commit();
	}

	private SharedPreferences settings() {
		return app.getSharedPreferences("settings", 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The game screen as the menu opens it: New Game, then Play on the solo setup. */
	private ActivityController<TheYahtzi> openGame(yahtzi menu) {
		menu.findViewById(R.id.DBBtnNewGame).performClick();
		NewGameSolo setup = Robolectric.buildActivity(NewGameSolo.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		setup.findViewById(R.id.NGBtnJouer).performClick();
		return Robolectric.buildActivity(TheYahtzi.class, shadowOf(setup).getNextStartedActivity()).setup();
	}

	private static void assertSignedIn(BaseGameActivity screen, boolean signedIn) {
		// DIVSwarm must show only while signed out and DIVSwarmOut only while signed in, in step
		// with isSignedIn.
		assertEquals(signedIn, screen.isSignedIn());
		assertEquals(signedIn ? View.GONE : View.VISIBLE, screen.findViewById(R.id.DIVSwarm).getVisibility());
		assertEquals(signedIn ? View.VISIBLE : View.GONE, screen.findViewById(R.id.DIVSwarmOut).getVisibility());
	}

	@Test
	public void signInIsSavedForLaterStartsAndSignOutBringsTheButtonBack() {
		yahtzi menu = Robolectric.buildActivity(yahtzi.class, launch).setup().get();
		assertSignedIn(menu, false);
		menu.findViewById(R.id.DIVSwarm).performClick();
		assertSignedIn(menu, true);
		// Signing in stores Social as true in the settings.
		assertTrue(settings().getBoolean("Social", false));

		// A later start signs in by itself (Play services check passes through its stand-in).
		menu = Robolectric.buildActivity(yahtzi.class, launch).setup().get();
		// The new menu reads Social and is signed in with no click.
		assertSignedIn(menu, true);
		menu.findViewById(R.id.DIVSwarmOut).performClick();
		assertSignedIn(menu, false);
		// Signing out stores Social as false.
		assertFalse(settings().getBoolean("Social", true));

		// The game screen keeps the same setting and has the same two buttons.
		TheYahtzi game = openGame(menu).get();
		assertSignedIn(game, false);
		game.findViewById(R.id.DIVSwarm).performClick();
		assertSignedIn(game, true);
		assertTrue(settings().getBoolean("Social", false));
		game.findViewById(R.id.DIVSwarmOut).performClick();
		assertSignedIn(game, false);
		assertFalse(settings().getBoolean("Social", true));
		// After signing out on the game screen, a new game screen starts signed out too.
		assertSignedIn(openGame(menu).get(), false);
	}

	@Test
	public void highscoresOfferOnlineLeaderboardsOnlyWithSocialAndSignedIn() {
		yahtzi menu = Robolectric.buildActivity(yahtzi.class, launch).setup().get();
		menu.findViewById(R.id.DBBtnHS).performClick();
		// With Social unset the high-score button asks nothing and opens the local table directly.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Highscore.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());

		settings().edit().putBoolean("Social", true).commit();
		menu = Robolectric.buildActivity(yahtzi.class, launch).setup().get();
		menu.findViewById(R.id.DBBtnHS).performClick();
		// Cleared after the click that shows the dialog, so only calls made by the positive button
		// are counted.
		ShadowLog.clear();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
				shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
		// The positive button starts the leaderboards action and logs exactly one Games call.
		assertEquals(1, ShadowLog.getLogsForTag("Games").size());

		menu.findViewById(R.id.DBBtnHS).performClick();
		// The negative button opens the local table instead.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Highscore.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());

		menu.signOut();
		menu.findViewById(R.id.DBBtnHS).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// After signOut the positive choice starts no activity.
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
	}

	private static void clickDialog(int which) {
		// Takes the latest dialog, so each call has to follow the click that shows it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		idle();
	}

	/** Writes a saved solo game of the given type with every row but one scored, as saveCurrentGame does. */
	private void saveNearlyFinished(int type, int[] gain, String open, int rolls, String dice) {
		StringBuilder gainset = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			// Rows are 1..6 and 10..16. Each one is marked filled unless it is listed in open;
			// every other index stays false.
			boolean row = (i >= 1 && i <= 6) || (i >= 10 && i <= 16);
			// Each row is looked up as ",i,", so open must wrap every number in commas, such as
			// ",16," or ",16,10,"; a bare "16" matches nothing.
			gainset.append(i == 0 ? "" : ":").append(row && !open.contains("," + i + ","));
		}
		StringBuilder g = new StringBuilder();
		for (int i = 0; i < gain.length; i++) {
			g.append(i == 0 ? "" : ":").append(gain[i]);
		}
		// Only the "saved" preferences are written, with one player, so the resumed game is a solo
		// game.
		app.getSharedPreferences("saved", 0).edit().putInt("nblance", rolls).putString("nomjoueur", "Ann")
				.putInt("typepartie", type).putInt("nbjoueurs", 1).putString("de", dice)
				.putString("hold", "false:false:false:false:false").putString("gain", g.toString())
				.putString("gainset", gainset.toString()).putInt("lastgainset", 0).putInt("partieexiste", 10)
				.putInt("stylede", 1).commit();
	}

	private TheYahtzi resume() {
		// WHAT=RESUME loads the game from the "saved" preferences.
		Intent intent = new Intent(app, TheYahtzi.class).putExtra("FROM", "DASHBOARD").putExtra("WHAT", "RESUME");
		return Robolectric.buildActivity(TheYahtzi.class, intent).setup().get();
	}

	private static List<String> gamesLog() {
		// Only the message text is kept, in log order, so tests compare the exact sequence of
		// calls.
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void endOfSignedInSoloGameSendsScoreAndReachedAchievements() {
		settings().edit().putBoolean("Social", true).commit();
		// Upper 63 (bonus 35), every lower row scored but chance, a yahtzee and no yahtzee bonus.
		saveNearlyFinished(0, new int[] { 3, 6, 9, 12, 15, 18, 35, 20, 30, 40, 25, 20, 50, 0, 12, 0 }, ",16,", 0,
				"1:1:1:1:1");
		TheYahtzi game = resume();
		// This save has nblance 0 and the dice are rolled first; the saves in the next test use 1
		// and score at once.
		Rolls.roll(game);
		ShadowLog.clear();
		game.findViewById(R.id.LLChance).performClick();
		// ValidBeforeBet is not turned off here, and the row is tapped twice to score it.
		game.findViewById(R.id.LLChance).performClick();
		idle();

		String total = ((TextView) game.findViewById(R.id.TVTotal)).getText().toString();
		// The filled rows total 283 (63 upper, 35 bonus, 185 lower), and chance adds at least 5.
		assertTrue(Integer.parseInt(total) > 283);
		// One submission to the type-0 board, then the achievements in this order. The maximum
		// score and a second yahtzee are not reached.
		assertEquals(List.of("submitScore leaderboard_yatchdice_id " + total, "unlock achievement_yatchdice_two_thirds_id",
				"unlock achievement_yatchdice_all_filled_id", "unlock achievement_make_a_yams_in_game_id"), gamesLog());
	}

	@Test
	public void everyGameTypeScoresToItsOwnLeaderboardAndNothingIsSentSignedOut() {
		// Leaderboard names indexed by game type 0..8.
		String[] boards = { "yatchdice", "yatchdice_with_bonus", "yatch", "yatchdice_top_to_bottom",
				"yatchdice_bottom_to_top", "yatchdice_with_bonus_top_to_bottom", "yatchdice_with_bonus_bottom_to_top",
				"yatch_top_to_bottom", "yatch_bottom_to_top" };
		// Bottom-up types (4, 6, 8) end on the ones; the others on chance. The standard table
		// (2, 7, 8) has twelve turns and no three of a kind.
		int[] lastRow = { R.id.LLChance, R.id.LLChance, R.id.LLChance, R.id.LLChance, R.id.LL1, R.id.LLChance, R.id.LL1,
				R.id.LLChance, R.id.LL1 };
		settings().edit().putBoolean("Social", true).putBoolean("ValidBeforeBet", false).commit();
		for (int type = 0; type < 9; type++) {
			boolean standard = type == 2 || type >= 7;
			int[] gain = new int[16];
			// Index 14 counts turns already played: one fewer than the table's rows (12 of 13, or
			// 11 of 12), so one turn remains.
			gain[14] = standard ? 11 : 12;
			// Standard types also leave row 10 unfilled, since their table has no three of a kind.
			// Bottom-up types leave the ones open, the rest chance.
			saveNearlyFinished(type, gain, (lastRow[type] == R.id.LL1 ? ",1," : ",16,") + (standard ? "10," : ""), 1,
					"1:2:3:4:6");
			TheYahtzi game = resume();
			ShadowLog.clear();
			// A single tap scores because ValidBeforeBet is false.
			game.findViewById(lastRow[type]).performClick();
			String total = ((TextView) game.findViewById(R.id.TVTotal)).getText().toString();
			// With every other score at 0, the dice 1,2,3,4,6 total 1 in the ones row or 16 in
			// chance.
			assertEquals(lastRow[type] == R.id.LL1 ? "1" : "16", total);
			// Exactly one call per type: the total goes to the type's own board and no achievement
			// is reached.
			assertEquals("type " + type, List.of("submitScore leaderboard_" + boards[type] + "_id " + total), gamesLog());
		}

		// With Social false nothing is logged, although five sixes end the game with 30 in chance.
		settings().edit().putBoolean("Social", false).commit();
		saveNearlyFinished(0, new int[16], ",16,", 1, "6:6:6:6:6");
		TheYahtzi game = resume();
		ShadowLog.clear();
		game.findViewById(R.id.LLChance).performClick();
		assertFalse(game.isSignedIn());
		assertEquals("30", ((TextView) game.findViewById(R.id.TVTotal)).getText().toString());
		assertEquals(List.of(), gamesLog());
	}

	@Test
	public void achievementsFollowTheirThresholds() {
		// Scores in sheet order: ones..sixes, upper bonus, 3k, small, large, full, 4k, yahtzee,
		// chance, turns, bonus.
		int[] max = { 5, 10, 15, 20, 25, 30, 35, 30, 30, 40, 25, 30, 50, 30, 13, 0 };
		// Five slots per case, each an achievement id or an empty string: two thirds, all filled,
		// maximum score, a yahtzee, more than one yahtzee.
		String[][] expected = {
				{ "", "achievement_yatchdice_all_filled_id", "achievement_yatchdice_max_score_id",
						"achievement_make_a_yams_in_game_id", "" },
				{ "", "achievement_yatchdice_with_bonus_all_filled_id", "achievement_yatchdice_with_bonus_max_score_id",
						"achievement_make_a_yams_in_game_id", "achievement_make_more_than_one_yams_in_a_game_id" },
				{ "achievement_yatchdice_two_thirds_id", "", "", "", "" },
				{ "", "", "", "", "" },
				{ "achievement_yatchdice_with_bonus_two_thirds_id", "", "", "", "" } };
		int[][] sheets = { max, max.clone(), max.clone(), new int[16], new int[16] };
		sheets[1][15] = 1200; // 1575: twelve more yahtzees in a bonus game
		sheets[2][0] = 0; // 320: ones crossed out, no yahtzee
		sheets[2][12] = 0;
		sheets[3][13] = 200; // exactly two thirds of the standard table's 302 is not more
		sheets[4][13] = 317; // more than two thirds of 475 (bonus, top-down)
		// Types per case: plain, bonus, plain, standard top-down 7, bonus top-down 5.
		int[] types = { 0, 1, 3, 7, 5 };
		for (int i = 0; i < types.length; i++) {
			DiceGame game = TheYahtzi.createGame(types[i], app);
			// The score array is set directly, without playing, before the messages are worked
			// out.
			game.setScoreArray(sheets[i]);
			assertArrayEquals("case " + i, expected[i], AchievementMessages.getAchievementMessages(game, types[i], app));
		}
	}

	@Test
	public void adBannerLoadsAndIsDestroyedWithItsScreen() {
		ActivityController<yahtzi> menu = Robolectric.buildActivity(yahtzi.class, launch).setup();
		// Building the menu logs one AdView entry. Opening the game brings the count to two, so
		// the setup screen in between adds none.
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		ActivityController<TheYahtzi> game = openGame(menu.get());
		assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
		ShadowLog.clear();
		game.pause().stop().destroy();
		menu.pause().stop().destroy();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdView");
		assertEquals(2, logs.size());
		assertEquals("destroy", logs.get(0).msg);
		// After the log is cleared, destroying the two screens logs exactly two "destroy"
		// messages.
		assertEquals("destroy", logs.get(1).msg);
	}
}
