/*
 * Exercises the scoring rules of every game type made by TheYahtzi.createGame, with no screen
 * involved: row scores, which rows are open in ordered types, maximum totals, the joker and the
 * yahtzee bonus, and the stored high-score table. Rows are addressed by their index in the score
 * array: 1..6 are the upper rows, 10..16 the lower ones, 15 the yahtzee box and 16 chance. The
 * helpers play and nextRow copy a tap on the game screen and choose the row to fill, so the loops
 * can play whole games by row number alone.
 */
package fr.aldetra.android.yatchdice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * The plain table's thirteen rows in sheet order. Row 10 is three of a kind, which the
	 * standard table lacks, so STANDARD_ROWS has twelve.
	 */
	private static final int[] ROWS = { 1, 2, 3, 4, 5, 6, 10, 11, 12, 13, 14, 15, 16 };
	private static final int[] STANDARD_ROWS = { 1, 2, 3, 4, 5, 6, 11, 12, 13, 14, 15, 16 };
	private static final int[] SIXES = { 6, 6, 6, 6, 6 }, NOTHING = { 1, 2, 3, 4, 6 };
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Types 2, 7 and 8 use the standard table.
	 */
	private static boolean standard(int type) {
		return type == 2 || type == 7 || type == 8;
	}

	/** Scores the dice in the row and fills it, as a tap on the game screen does. */
	private static int play(DiceGame game, int row, int... dice) {
		// The score is read before the row is filled. The upper bonus is recomputed afterwards so
		// that the totals include it.
		game.setDice(dice);
		int score = game.scoreCategory(row);
		game.fillCategory(row);
		game.computeUpperBonus();
		return score;
	}

	/** The yahtzee box when it is open, else the first open row. */
	private static int nextRow(DiceGame game) {
		// Picks the first unfilled row in sheet order, but returns 15 whenever the yahtzee box is
		// open, so whole games fill it first. In ordered types every row except the current one
		// reports filled, so this returns that one row.
		int row = 0;
		for (int r : ROWS)
			if (row == 0 && !game.isFilled(r)) row = r;
		return game.isFilled(15) ? row : 15;
	}

	@Test
	public void everyTypeScoresRowsByItsTable() {
		// dice, row, score on the plain table, score on the standard table (types 2, 7, 8)
		int[][] cases = { { 4, 4, 4, 2, 6, 4, 12, 12 }, { 2, 2, 2, 5, 6, 10, 17, 17 }, { 3, 3, 3, 3, 5, 14, 17, 17 },
				{ 3, 3, 2, 2, 5, 14, 0, 0 }, { 3, 3, 3, 5, 5, 13, 25, 19 }, { 4, 4, 4, 4, 4, 13, 25, 20 },
				{ 3, 3, 2, 2, 5, 13, 0, 0 }, { 6, 1, 3, 2, 4, 11, 30, 0 }, { 5, 1, 3, 2, 4, 11, 30, 30 },
				{ 3, 4, 5, 6, 6, 11, 30, 0 }, { 2, 3, 4, 5, 6, 12, 40, 40 }, { 1, 2, 3, 4, 5, 12, 40, 0 },
				{ 1, 2, 3, 4, 6, 12, 0, 0 }, { 6, 6, 6, 6, 6, 15, 50, 50 }, { 6, 6, 6, 6, 5, 15, 0, 0 },
				{ 3, 4, 5, 6, 3, 16, 21, 21 } };
		// For example, 3,3,3,5,5 in row 13 scores 25 on the plain table but 19, the dice sum, on
		// the standard one. 6,1,3,2,4 in row 11 scores 30 on the plain table and 0 on the standard
		// one, which takes only 1..5 there.
		for (int type = 0; type < 9; type++) {
			DiceGame game = TheYahtzi.createGame(type, context);
			boolean std = standard(type);
			for (int[] c : cases) {
				String msg = "type " + type + " row " + c[5] + " dice " + c[0] + c[1] + c[2] + c[3] + c[4];
				game.setDice(new int[] { c[0], c[1], c[2], c[3], c[4] });
				int expected = std ? c[7] : c[6];
				assertEquals(msg, expected, game.computeScore(c[5]));
				// computeScore and scoreCategory must agree on every row.
				assertEquals(msg, expected, game.scoreCategory(c[5]));
			}
			// The standard table hides three of a kind and the upper bonus, and never gives the bonus.
			assertEquals(std ? View.GONE : View.VISIBLE, game.zeroScore(10));
			assertEquals(std ? View.GONE : View.VISIBLE, game.zeroScore(17));
			// View.VISIBLE is 0 and GONE and INVISIBLE are nonzero, so the OR of the three equals
			// VISIBLE only if each of them is VISIBLE.
			assertEquals(View.VISIBLE, game.zeroScore(1) | game.zeroScore(11) | game.zeroScore(16));
			// The upper rows here sum to 62, one short of the 63 that earns 35; the next array
			// sums to exactly 63.
			game.setScoreArray(new int[] { 3, 6, 9, 12, 15, 17, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
			assertEquals(0, game.computeUpperBonus());
			game.setScoreArray(new int[] { 3, 6, 9, 12, 15, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
			assertEquals(std ? 0 : 35, game.computeUpperBonus());
		}
	}

	@Test
	public void orderedTypesOpenOneRowAtATimeAndGamesEndAfterTheirTurns() {
		for (int type = 0; type < 9; type++) {
			DiceGame game = TheYahtzi.createGame(type, context);
			int[] rows = standard(type) ? STANDARD_ROWS : ROWS;
			// Types 3, 5 and 7 fill rows from the top, and 4, 6 and 8 from the bottom. Types 0, 1
			// and 2 leave every unfilled row open.
			boolean topDown = type == 3 || type == 5 || type == 7, bottomUp = type == 4 || type == 6 || type == 8;
			// Indexed by row number, so 20 slots cover every row up to 16.
			boolean[] done = new boolean[20];
			for (int turn = 0; turn < rows.length; turn++) {
				int next = topDown ? rows[turn] : rows[rows.length - 1 - turn];
				for (int row : rows) {
					// In ordered types only the turn's row is open; in the others a row stays open
					// until it is played.
					boolean open = (topDown || bottomUp) ? row == next : !done[row];
					assertEquals("type " + type + " turn " + turn + " row " + row, open, !game.isFilled(row));
				}
				assertFalse(game.isGameOver());
				// The score does not matter here; each turn only has to fill exactly one row.
				play(game, next, NOTHING);
				done[next] = true;
			}
			// The game ends once every row of its table is filled: 13 turns, or 12 on the standard
			// table.
			assertTrue("type " + type, game.isGameOver());
		}
	}

	@Test
	public void perfectGamesReachTheAdvertisedMaximumWithOneBonusPerFurtherYahtzee() {
		// The standard types 2, 7 and 8 are left out. The bonus types are 1, 5 and 6.
		for (int type : new int[] { 0, 1, 3, 4, 5, 6 }) {
			DiceGame game = TheYahtzi.createGame(type, context);
			boolean bonus = type == 1 || type == 5 || type == 6;
			for (int turn = 0; turn < ROWS.length; turn++) {
				int row = nextRow(game);
				// Straights are rolled as such until a yahtzee in the box lets further yahtzees earn the bonus.
				boolean joker = bonus && game.getScoreSheet().isFilled(15);
				// Upper row n gets five n's, its highest score. Lower rows get five sixes, except
				// straights played before the joker applies: those get 1..5 for the small straight
				// (row 11) and 2..6 for the large one (row 12).
				int[] dice = row < 7 ? new int[] { row, row, row, row, row } : joker || (row != 11 && row != 12) ? SIXES
						: row == 11 ? new int[] { 1, 2, 3, 4, 5 } : new int[] { 2, 3, 4, 5, 6 };
				play(game, row, dice);
			}
			assertTrue(game.isGameOver());
			// The total must equal the maximum that the game mode reports for the same type.
			assertEquals("type " + type, game.buildGameMode(type).getMaxScore(), game.getGrandTotal());
		}
	}

	@Test
	public void jokerAndBonusNeedAYahtzeeInTheBox() {
		// Types 1, 5 and 6 with the yahtzee box scored 0: a later yahtzee earns no 100 points.
		for (int type : new int[] { 1, 5, 6 }) {
			DiceGame game = TheYahtzi.createGame(type, context);
			ScoreSheet sheet = game.getScoreSheet();
			// Plays until rows 14, 15 and 16 are all filled. Dice are NOTHING while the yahtzee
			// box is open, so it scores 0, and five sixes after that.
			while (!sheet.isFilled(14) || !sheet.isFilled(15) || !sheet.isFilled(16))
				play(game, nextRow(game), sheet.isFilled(15) ? SIXES : NOTHING);
			// Later yahtzees were rolled, yet the box stays at 0 and no bonus is awarded.
			assertEquals("type " + type, 0, game.getScoreSheet().getYahtzee());
			assertEquals("type " + type, 0, game.getScoreSheet().getBonus());
		}
		// The joker lets a yahtzee fill a straight only once the yahtzee box is filled, and only with a bonus type.
		DiceGame plain = TheYahtzi.createGame(0, context), withBonus = TheYahtzi.createGame(1, context);
		withBonus.setDice(new int[] { 3, 3, 3, 3, 3 });
		// Before the yahtzee box is filled, five threes score 0 as a large straight, even in a
		// bonus type.
		assertEquals(0, withBonus.computeScore(12));
		play(plain, 15, SIXES);
		play(withBonus, 15, SIXES);
		assertEquals(0, play(plain, 12, 3, 3, 3, 3, 3));
		// Once a yahtzee is in the box, only the bonus type lets five threes count 40 as a large
		// straight. It also adds 100 bonus points and counts a second yahtzee.
		assertEquals(40, play(withBonus, 12, 3, 3, 3, 3, 3));
		assertEquals(100, withBonus.getScoreSheet().getBonus());
		assertEquals(2, withBonus.getScoreSheet().getYamsCount());
		// A top-down game locks the empty yahtzee box: that is no joker, so five sixes give nothing in ones.
		DiceGame topDown = TheYahtzi.createGame(5, context);
		topDown.setDice(SIXES);
		assertEquals(0, topDown.computeScore(1));
		assertEquals(0, play(topDown, 1, SIXES));
	}

	@Test
	public void scoreTableKeepsTopTenWithNewScoresAheadOfEqualOnes() {
		// Type 4's table; ten scores from 10 to 100 fill it.
		ScoreTable table = new ScoreTable(context, 4);
		for (int score = 10; score <= 100; score += 10)
			assertTrue(table.add("p" + score, score, "1:2"));
		// With ten entries the lowest kept score is 10, so 9 neither qualifies nor is added.
		assertFalse(table.qualifies(9));
		assertFalse(table.add("low", 9, "1"));
		// The new 50 ties an existing one and goes ahead of it, which pushes 10 out.
		assertTrue(table.add("tie", 50, "3:4"));

		// A fresh instance reads the stored entries back, so order and contents are checked after
		// storage. The order is 100..60, then tie at index 5, p50 at 6, and 20 last at 9.
		table = new ScoreTable(context, 4);
		assertEquals("tie", table.getName(5));
		assertEquals("p50", table.getName(6));
		// The dice string "3:4" comes back split on its colons.
		assertArrayEquals(new int[] { 3, 4 }, table.getDice(5));
		assertEquals(20, table.getScore(9));
		// Each type keeps its own table: type 5's is still empty and reads 0.
		assertEquals(0, new ScoreTable(context, 5).getScore(0));
	}
}
