package fr.aldetra.android.yatchdice;

import android.content.Context;

/**
 * Top-down fill order on the plain DiceGame scoring, without the joker or the Yahtzee bonus.
 */
public class TopDownPlainVariant extends DiceGame {

	public TopDownPlainVariant(int rollsPerTurn, int diceCount, Context context) {
		super(rollsPerTurn, diceCount, context);
		this.rollsPerTurn = rollsPerTurn;
		this.diceCount = diceCount;
		
		// initialize() runs only after rollsPerTurn and diceCount are set here.
		initialize();
	}

	@Override
	public GameMode buildGameMode(int gameType) {
		GameMode game = new GameMode(new int[] { 0, 17, 10, 11, 12, 13, 14, 15, 16 });

		game.setName(context.getResources().getStringArray(R.array.TYPEPARTIE)[gameType]);
		game.setConstraint(context.getString(R.string.HAUTENBAS));
		game.setMaxScore(375);
		game.addCategory(context.getString(R.string.ALLFACE), 0, new int[] { 2, 2, 2, 2, 4 }, context.getString(
				R.string.SCORING16, "2"), context.getString(R.string.SCORINGPOUREXEMPLE, "8"), true, "");
		game.addCategory(context.getString(R.string.PRIME), 17, null, context.getString(R.string.SCORINGPRIME, "63"),
				context.getString(R.string.SCORINGCEQUIDONNE, "35"), false, "");
		game.addCategory(context.getString(R.string.BRELAN), 10, new int[] { 3, 3, 3, 5, 4 }, context
				.getString(R.string.SCORINGNBFACE, "3"), context.getString(R.string.SCORINGPOUREXEMPLE, "18"), true, context
				.getString(R.string.SCORINGSOMMEDE));
		game.addCategory(context.getString(R.string.CARRE), 14, new int[] { 5, 5, 5, 5, 3 }, context.getString(
				R.string.SCORINGNBFACE, "4"), context.getString(R.string.SCORINGPOUREXEMPLE, "23"), true, context
				.getString(R.string.SCORINGSOMMEDE));
		game.addCategory(context.getString(R.string.PETITESUITE), 11, new int[] { 2, 3, 4, 5, 3 }, context
				.getString(R.string.SCORINGFACEDANSLORDRE, "4"), context.getString(R.string.SCORINGPOUREXEMPLE, "30"), true, context
				.getString(R.string.SCORINGXPOINTS, "30"));
		game.addCategory(context.getString(R.string.GRANDESUITE), 12, new int[] { 2, 3, 4, 5, 6 }, context
				.getString(R.string.SCORINGFACEDANSLORDRE, "5"), context.getString(R.string.SCORINGPOUREXEMPLE, "40"), true, context
				.getString(R.string.SCORINGXPOINTS, "40"));
		game.addCategory(context.getString(R.string.FULL), 13, new int[] { 3, 3, 3, 5, 5 }, context
				.getString(R.string.SCORINGFULL), context.getString(R.string.SCORINGPOUREXEMPLE, "25"), true, context.getString(
				R.string.SCORINGXPOINTS, "25"));
		game.addCategory(context.getString(R.string.YAMS), 15, new int[] { 6, 6, 6, 6, 6 }, context.getString(
				R.string.SCORINGNBFACE, "5"), context.getString(R.string.SCORINGPOUREXEMPLE, "50"), true, context.getString(
				R.string.SCORINGXPOINTS, "50"));
		game.addCategory(context.getString(R.string.CHANCE), 16, new int[] { 3, 4, 5, 6, 3 }, context.getString(
				R.string.SCORINGNIMPORTE), context.getString(R.string.SCORINGPOUREXEMPLE, "21"), true, context
				.getString(R.string.SCORINGSOMMEDE));

		return game;
	}

	@Override
	public boolean isCategoryFilled(int categoryID) {
		// Every id at or below the selected category counts as filled, unlike the bottom-up
		// variants.
		return selectedCategory >= categoryID;
	}

	@Override
	public boolean isFilled(int categoryID) {
		// true means scored, or locked because the previous category in the order is still empty.
		if (scoreSheet.isFilled(categoryID)) {
			return true;
		} else if (categoryID > 1 && categoryID <= 6) {
			return !scoreSheet.isFilled(categoryID - 1);
		} else if (categoryID == 1) {
			// Ones start the order and are never locked.
			return false;
		} else if (categoryID > 10) {
			// Lower categories follow their ids. For example, small straight (11) waits for three
			// of a kind (10), and 17 waits for chance (16).
			return !scoreSheet.isFilled(categoryID - 1);
		} else {
			// Remaining ids, including three of a kind (10), open once sixes (6) are scored.
			return !scoreSheet.isFilled(6);
		}
	}
}
