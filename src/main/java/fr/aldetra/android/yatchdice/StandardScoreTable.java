/*
 * Base score table over DiceGame: 12 turns, a full house scored as the dice total, straights
 * recognised by face counts, and no upper bonus. zeroScore gives fixed values for two fields.
 * buildGameMode describes the mode with its example rolls. BasicScoreTable and HighToLowScoreTable
 * reuse all of this and change only the field order and the constraint text.
 */
package fr.aldetra.android.yatchdice;

import android.content.Context;

public class StandardScoreTable extends DiceGame {

	/**
	 * setTotalTurns(12) is called before the fields are stored and initialize() runs; subclasses
	 * get the 12 turns through this constructor.
	 */
	public StandardScoreTable(int rollsPerTurn, int diceCount, Context context) {
		super(rollsPerTurn, diceCount, context);
		setTotalTurns(12);

		this.rollsPerTurn = rollsPerTurn;
		this.diceCount = diceCount;
		initialize();

	}

	/**
	 * Scores the plain sum of the dice whatever numField is; for example, 3,3,3,5,5 scores 19.
	 */
	@Override
	public int fullHouseScore(int numField) {
		return sumDice();
	}

	/**
	 * Requires exactly one die on each face from 2 to 6, so with five dice only 2-3-4-5-6
	 * qualifies and any 1 fails it.
	 */
	@Override
	protected boolean isLargeStraight() {

		return countFace(6) == 1 && countFace(2) == 1 && countFace(3) == 1
				&& countFace(4) == 1 && countFace(5) == 1;
	}

	/**
	 * Needs at least one die on each face from 1 to 5; with five dice that leaves only 1-2-3-4-5,
	 * and a 6 anywhere fails it.
	 */
	@Override
	protected boolean isSmallStraight() {

		return countFace(1) >= 1 && countFace(2) >= 1 && countFace(3) >= 1
				&& countFace(4) >= 1 && countFace(5) >= 1;
	}

	/**
	 * Gives 8 for UPPER_BONUS and THREE_OF_A_KIND and 0 for every other field.
	 */
	@Override
	public int zeroScore(int numField) {
		switch (numField) {
		case ScoreSheet.UPPER_BONUS:
			return 8;
		case ScoreSheet.THREE_OF_A_KIND:
			return 8;
		default:
			return 0;
		}
	}

	/**
	 * No upper-section bonus is awarded in this table, whatever the face totals are.
	 */
	@Override
	public int computeUpperBonus() {
		return 0;
	}

	/**
	 * index picks the mode name from the TYPEPARTIE string array and must lie within it; the
	 * constraint here is a plain dash, while the subclasses build their own description with their
	 * own text.
	 */
	@Override
	public GameMode buildGameMode(int index) {

		// Propriétés du mode de jeu

		GameMode gameMode = new GameMode(new int[] { 0, ScoreSheet.SMALL_STRAIGHT, ScoreSheet.LARGE_STRAIGHT, ScoreSheet.FULL_HOUSE, ScoreSheet.FOUR_OF_A_KIND, ScoreSheet.YAHTZEE, ScoreSheet.CHANCE });
		gameMode.setName(context.getResources().getStringArray(R.array.TYPEPARTIE)[index]);
		gameMode.setConstraint("-");
		gameMode.setMaxScore(302);

		// Propriétés des catégories
		gameMode.addCategory(context.getString(R.string.ALLFACE), 0, new int[] {2,2,2,2,4}, context.getString(R.string.SCORING16,"2"), context.getString(R.string.SCORINGPOUREXEMPLE,"8"), true,"");
		gameMode.addCategory(context.getString(R.string.CARRE), ScoreSheet.FOUR_OF_A_KIND, new int[] {5,5,5,5,3}, context.getString(R.string.SCORINGNBFACE,"4"), context.getString(R.string.SCORINGPOUREXEMPLE,"23"), true,context.getString(R.string.SCORINGSOMMEDE));
		gameMode.addCategory(context.getString(R.string.PETITESUITE), ScoreSheet.SMALL_STRAIGHT, new int[] {1,2,3,4,5}, context.getString(R.string.SCORINGFACEDANSCETORDRE,"1-2-3-4-5"), context.getString(R.string.SCORINGPOUREXEMPLE,"30"), true,context.getString(R.string.SCORINGXPOINTS,"30"));
		gameMode.addCategory(context.getString(R.string.GRANDESUITE), ScoreSheet.LARGE_STRAIGHT, new int[] {2,3,4,5,6}, context.getString(R.string.SCORINGFACEDANSCETORDRE,"2-3-4-5-6"), context.getString(R.string.SCORINGPOUREXEMPLE,"40"), true,context.getString(R.string.SCORINGXPOINTS,"40"));
		gameMode.addCategory(context.getString(R.string.FULL), ScoreSheet.FULL_HOUSE, new int[] {3,3,3,5,5}, context.getString(R.string.SCORINGFULL), context.getString(R.string.SCORINGPOUREXEMPLE,"19"), true,context.getString(R.string.SCORINGSOMMEDE));
		gameMode.addCategory(context.getString(R.string.YAMS), ScoreSheet.YAHTZEE, new int[] {6,6,6,6,6}, context.getString(R.string.SCORINGNBFACE,"5"), context.getString(R.string.SCORINGPOUREXEMPLE,"50"), true,context.getString(R.string.SCORINGXPOINTS,"50"));
		gameMode.addCategory(context.getString(R.string.CHANCE), ScoreSheet.CHANCE, new int[] {3,4,5,6,3}, context.getString(R.string.SCORINGNIMPORTE), context.getString(R.string.SCORINGPOUREXEMPLE,"21"), true,context.getString(R.string.SCORINGSOMMEDE));

		return gameMode;
	}

}
