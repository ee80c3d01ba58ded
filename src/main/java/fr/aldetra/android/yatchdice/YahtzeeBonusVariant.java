/*
 * Scores rolls with a joker flag, computed at the start of both scoring methods, that lets the
 * lower boxes accept the roll and makes upper boxes score five times their id. computeScore
 * returns the value a box would get without calling any scoreSheet setter; scoreCategory records
 * the chosen id in selectedCategory, stores the value through the matching setter, then may add
 * 100 to the bonus. buildGameMode describes the categories and allows a maximum of 1575.
 */
package fr.aldetra.android.yatchdice;

import android.content.Context;

/**
 * Adds a joker rule. When the yahtzee box is scored and the current dice are five of a kind, other
 * categories accept the roll, and storing it can add a 100-point bonus.
 */
public class YahtzeeBonusVariant extends DiceGame {

	public YahtzeeBonusVariant(int rollsPerTurn, int diceCount, Context context) {
		super(rollsPerTurn, diceCount, context);
		this.rollsPerTurn = rollsPerTurn;
		this.diceCount = diceCount;

		// initialize() runs once both fields hold the constructor arguments; the two subclasses in
		// this package call it again after this.
		initialize();
	}

	@Override
	public GameMode buildGameMode(int gameType) {
		GameMode game = new GameMode(new int[] { 0, ScoreSheet.UPPER_BONUS, ScoreSheet.THREE_OF_A_KIND, ScoreSheet.SMALL_STRAIGHT, ScoreSheet.LARGE_STRAIGHT, ScoreSheet.FULL_HOUSE, ScoreSheet.FOUR_OF_A_KIND, ScoreSheet.YAHTZEE, ScoreSheet.CHANCE });

		game.setName(context.getResources().getStringArray(R.array.TYPEPARTIE)[gameType]);
		// The constraint is a literal dash, and this class does not override isFilled, so no fill
		// order is added here.
		game.setConstraint("-");
		game.setMaxScore(1575);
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
		// The yahtzee example text has the joker bonus text appended after a space.
		game.addCategory(context.getString(R.string.YAMS), ScoreSheet.YAHTZEE, new int[] { 6, 6, 6, 6, 6 }, context.getString(
				R.string.SCORINGNBFACE, "5"), context.getString(R.string.SCORINGPOUREXEMPLE, "50") + " "
				+ context.getString(R.string.SCORINGYAHTZEEBONUS), true, context.getString(R.string.SCORINGXPOINTS, "50"));
		game.addCategory(context.getString(R.string.CHANCE), ScoreSheet.CHANCE, new int[] { 3, 4, 5, 6, 3 }, context.getString(
				R.string.SCORINGNIMPORTE), context.getString(R.string.SCORINGPOUREXEMPLE, "21"), true, context
				.getString(R.string.SCORINGSOMMEDE));

		return game;
	}

	@Override
	public int computeScore(int category) {
		// Check the Yahtzee
		int yahtzee = 0;
		// The joker needs both conditions: a scored yahtzee box (not one that a fill order only
		// locks) and five matching dice.
		if (scoreSheet.isFilled(ScoreSheet.YAHTZEE)) {
			// Any face from 1 to 6 with all dice equal sets the flag; it stays 0 while the yahtzee
			// box is empty.
			for (int face = 1; face <= 6; face++) {
				if (isYahtzeeOf(face)) {
					yahtzee = 1;
				}
			}
		}
		int score = 0;
		if (category < ScoreSheet.THREE_OF_A_KIND) {
			// Upper boxes: with the joker the id times five is used, e.g. id 3 gives 15; otherwise
			// sumOfFace supplies the value.
			if (yahtzee != 0) {
				score = category * 5;
			} else {
				score = sumOfFace(category);
			}
		} else {
			switch (category) {
			case ScoreSheet.UPPER_BONUS:
				score = computeUpperBonus();
				break;
			case ScoreSheet.THREE_OF_A_KIND:
				// Every qualifying face overwrites score, so the highest wins; with the joker all
				// six pass and threeOfAKindScore(6) is the result.
				for (int face = 1; face <= 6; face++) {
					if (isThreeOf(face) || yahtzee != 0) {
						score = threeOfAKindScore(face);
					}
				}
				break;
			case ScoreSheet.FOUR_OF_A_KIND:
				// The loop only decides whether some face qualifies; the value is
				// fourOfAKindScore(0) in every passing case.
				for (int face = 1; face <= 6; face++) {
					if (isFourOf(face) || yahtzee != 0) {
						score = fourOfAKindScore(0);
					}
				}
				break;
			case ScoreSheet.FULL_HOUSE:
				if (isFullHouse() || yahtzee != 0) {
					score = fullHouseScore(0);
				}
				break;
			case ScoreSheet.SMALL_STRAIGHT:
				if (isSmallStraight() || yahtzee != 0) {
					score = smallStraightScore(0);
				}
				break;
			case ScoreSheet.LARGE_STRAIGHT:
				if (isLargeStraight() || yahtzee != 0) {
					score = largeStraightScore(0);
				}
				break;
			case ScoreSheet.YAHTZEE:
				// The yahtzee box ignores the joker flag and needs five equal dice; otherwise it
				// stays 0.
				for (int face = 1; face <= 6; face++) {
					if (isYahtzeeOf(face)) {
						score = yahtzeeScore(0);
					}
				}
				break;
			case ScoreSheet.CHANCE:
				// Chance always scores, with no condition.
				score = chanceScore(0);
				break;
			}
		}

		// score is 0 when no case matched or the condition failed.
		return score;
	}

	@Override
	public int scoreCategory(int category) {
		// Recorded before scoring so the isCategoryFilled overrides in subclasses compare against
		// this id.
		selectedCategory = category;
		// Check the Yahtzee
		int yahtzee = 0;
		// The flag is read before anything is stored, so scoring the yahtzee box for the first
		// time never turns on the joker or the bonus below.
		if (scoreSheet.isFilled(ScoreSheet.YAHTZEE)) {
			for (int face = 1; face <= 6; face++) {
				if (isYahtzeeOf(face)) {
					yahtzee = 1;
				}
			}

		}
		
		int score = 0;
		if (category < ScoreSheet.THREE_OF_A_KIND) {
			if (yahtzee != 0) {
				// With the joker, id times five: id 6 would store 30.
				score = category * 5;
			} else {
				score = sumOfFace(category);
			}

			// Each face id goes to its own setter; an id that matches no case is computed but not
			// stored.
			switch (category) {
			case ScoreSheet.ONES:
				scoreSheet.setOnes(score);
				break;
			case ScoreSheet.TWOS:
				scoreSheet.setTwos(score);
				break;
			case ScoreSheet.THREES:
				scoreSheet.setThrees(score);
				break;
			case ScoreSheet.FOURS:
				scoreSheet.setFours(score);
				break;
			case ScoreSheet.FIVES:
				scoreSheet.setFives(score);
				break;
			case ScoreSheet.SIXES:
				scoreSheet.setSixes(score);
				break;
			}
		} else {
			switch (category) {
			case ScoreSheet.UPPER_BONUS:
				score = computeUpperBonus();
				scoreSheet.setUpperBonus(score);
				break;
			case ScoreSheet.THREE_OF_A_KIND:
				for (int face = 1; face <= 6; face++) {
					// Only a real three of a kind scores here; the joker flag is not consulted,
					// and a miss stores 0.
					if (isThreeOf(face)) {
						score = threeOfAKindScore(face);
					}
				}
				scoreSheet.setThreeOfAKind(score);
				break;
			case ScoreSheet.FOUR_OF_A_KIND:
				for (int face = 1; face <= 6; face++) {
					// The setter after the loop runs in every case, storing 0 when neither a four
					// of a kind nor the joker applies.
					if (isFourOf(face) || yahtzee != 0) {
						
						score = fourOfAKindScore(0);
					}
				}
				scoreSheet.setFourOfAKind(score);
				break;
			case ScoreSheet.FULL_HOUSE:
				// For full house and the two straights the setter sits inside the if, so a roll
				// that fails leaves the box unwritten and 0 is returned.
				if (isFullHouse()|| yahtzee != 0) {
					score = fullHouseScore(0);
					scoreSheet.setFullHouse(score);
				}
				break;
			case ScoreSheet.SMALL_STRAIGHT:
				if (isSmallStraight() || yahtzee != 0) {
					score = smallStraightScore(0);
					scoreSheet.setSmallStraight(score);
				}
				break;
			case ScoreSheet.LARGE_STRAIGHT:
				if (isLargeStraight() || yahtzee != 0) {
					score = largeStraightScore(0);
					scoreSheet.setLargeStraight(score);
				}
				break;
			case ScoreSheet.YAHTZEE:
				for (int face = 1; face <= 6; face++) {
					if (isYahtzeeOf(face)) {
						// The matching face is passed to yahtzeeScore; setYahtzee runs even
						// without a match and then stores 0.
						score = yahtzeeScore(face);
					}
				}
				scoreSheet.setYahtzee(score);
				break;
			case ScoreSheet.CHANCE:
				score = chanceScore(0);
				scoreSheet.setChance(score);
				break;
			}
			
			
		}
		

		// Add additional bonus if needed
		if (yahtzee != 0) {
			// With the joker and a positive getBonusCount(), 100 is added to the stored bonus
			// whichever box took the roll, e.g. 100 becomes 200.
			if (scoreSheet.getBonusCount() > 0) {
				int bonusPoints = scoreSheet.getBonus() + 100;
				scoreSheet.setBonus(bonusPoints);
			}
		}

		// The returned value is the box score only; the 100 bonus is not included.
		return score;
	}
}
