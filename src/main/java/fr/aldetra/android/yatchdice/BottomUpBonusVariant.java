/*
 * Sets up a game whose boxes must be filled from the bottom of the sheet upward, keeping the joker
 * scoring and 100-point bonus of YahtzeeBonusVariant. buildGameMode lists the categories with
 * example rolls and texts and a maximum of 1475. isFilled reports a box as filled when it is
 * scored or still locked by the order: a box waits for the one whose id is one higher, sixes waits
 * for three of a kind, and chance waits for nothing. isCategoryFilled compares ids with
 * selectedCategory, which scoreCategory sets.
 */
package fr.aldetra.android.yatchdice;

import android.content.Context;

public class BottomUpBonusVariant extends YahtzeeBonusVariant {

	public BottomUpBonusVariant(int rollsPerTurn, int diceCount, Context context) {
		super(rollsPerTurn, diceCount, context);
		this.rollsPerTurn = rollsPerTurn;
		this.diceCount = diceCount;

		// initialize() runs after both fields are assigned; the YahtzeeBonusVariant constructor
		// has already called it once before this line.
		initialize();
	}

	@Override
	public GameMode buildGameMode(int gameType) {
		// The 0 in this id list matches the id given to the first addCategory entry below.
		GameMode game = new GameMode(new int[] { 0, ScoreSheet.UPPER_BONUS, ScoreSheet.THREE_OF_A_KIND, ScoreSheet.SMALL_STRAIGHT, ScoreSheet.LARGE_STRAIGHT, ScoreSheet.FULL_HOUSE, ScoreSheet.FOUR_OF_A_KIND, ScoreSheet.YAHTZEE, ScoreSheet.CHANCE });

		// gameType indexes the TYPEPARTIE string array and must be within its bounds.
		game.setName(context.getResources().getStringArray(R.array.TYPEPARTIE)[gameType]);
		game.setConstraint(context.getString(R.string.BASENHAUT));
		game.setMaxScore(1475);
		// The example dice and the example text agree: four 2s sum to 8.
		game.addCategory(context.getString(R.string.ALLFACE), 0, new int[] { 2, 2, 2, 2, 4 }, context.getString(
				R.string.SCORING16, "2"), context.getString(R.string.SCORINGPOUREXEMPLE, "8"), true, "");
		game.addCategory(context.getString(R.string.PRIME), ScoreSheet.UPPER_BONUS, null, context.getString(R.string.SCORINGPRIME, "63"),
				context.getString(R.string.SCORINGCEQUIDONNE, "35"), false, "");
		game.addCategory(context.getString(R.string.BRELAN), ScoreSheet.THREE_OF_A_KIND, new int[] { 3, 3, 3, 5, 4 }, context
				.getString(R.string.SCORINGNBFACE, "3"), context.getString(R.string.SCORINGPOUREXEMPLE, "18"), true, context
				.getString(R.string.SCORINGSOMMEDE));
		game.addCategory(context.getString(R.string.CARRE), ScoreSheet.FOUR_OF_A_KIND, new int[] { 5, 5, 5, 5, 3 }, context.getString(
				R.string.SCORINGNBFACE, "4"), context.getString(R.string.SCORINGPOUREXEMPLE, "23"), true, context
				.getString(R.string.SCORINGSOMMEDE));
		game.addCategory(context.getString(R.string.PETITESUITE), ScoreSheet.SMALL_STRAIGHT, new int[] { 2, 3, 4, 5, 3 }, context
				.getString(R.string.SCORINGFACEDANSLORDRE, "4"), context.getString(R.string.SCORINGPOUREXEMPLE, "30"), true, context
				.getString(R.string.SCORINGXPOINTS, "30"));
		game.addCategory(context.getString(R.string.GRANDESUITE), ScoreSheet.LARGE_STRAIGHT, new int[] { 2, 3, 4, 5, 6 }, context
				.getString(R.string.SCORINGFACEDANSLORDRE, "5"), context.getString(R.string.SCORINGPOUREXEMPLE, "40"), true, context
				.getString(R.string.SCORINGXPOINTS, "40"));
		game.addCategory(context.getString(R.string.FULL), ScoreSheet.FULL_HOUSE, new int[] { 3, 3, 3, 5, 5 }, context
				.getString(R.string.SCORINGFULL), context.getString(R.string.SCORINGPOUREXEMPLE, "25"), true, context.getString(
				R.string.SCORINGXPOINTS, "25"));
		game.addCategory(context.getString(R.string.YAMS), ScoreSheet.YAHTZEE, new int[] { 6, 6, 6, 6, 6 }, context.getString(
				R.string.SCORINGNBFACE, "5"), context.getString(R.string.SCORINGPOUREXEMPLE, "50"), true, context.getString(
				R.string.SCORINGXPOINTS, "50"));
		game.addCategory(context.getString(R.string.CHANCE), ScoreSheet.CHANCE, new int[] { 3, 4, 5, 6, 3 }, context.getString(
				R.string.SCORINGNIMPORTE), context.getString(R.string.SCORINGPOUREXEMPLE, "21"), true, context
				.getString(R.string.SCORINGSOMMEDE));

		return game;
	}

	@Override
	public boolean isCategoryFilled(int categoryID) {
		// Default value when no category has been selected yet
		if (selectedCategory == 0) {
			// The 60 is written back into the field and stays until scoreCategory replaces it;
			// while it holds, only ids of 60 or more count as filled.
			selectedCategory = 60;
		}

		// True for the selected id and every higher id: with selectedCategory 5, ids 5 and up
		// return true.
		return selectedCategory <= categoryID;
	}

	@Override
	public boolean isFilled(int categoryID) {
		if (scoreSheet.isFilled(categoryID)) {
			return true;
		} else if (categoryID > ScoreSheet.THREE_OF_A_KIND) {
			// Above three of a kind, a box opens only once the id one higher is scored; chance has
			// no prerequisite.
			switch (categoryID) {
			case ScoreSheet.CHANCE:
				return false;
			default:
				return !scoreSheet.isFilled(categoryID + 1);
			}
		} else {
			if (categoryID == ScoreSheet.SIXES) {
				// Sixes opens once three of a kind is scored, which links the face boxes to the
				// lower chain.
				return !scoreSheet.isFilled(ScoreSheet.THREE_OF_A_KIND);
			} else if (categoryID == ScoreSheet.ONES) {
				if (scoreSheet.isFilled(ScoreSheet.TWOS)) {
					return false;
				}
			}
			if (categoryID >= ScoreSheet.ONES) {
				return !scoreSheet.isFilled(categoryID + 1);
			} else {
				// Ids below ONES have no prerequisite and are reported open.
				return false;
			}
		}
	}

}
