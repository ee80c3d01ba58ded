/*
 * Score table that keeps every scoring rule of StandardScoreTable and changes only which fields
 * may be played and how the mode is described. Through isFilled, an empty field counts as taken
 * until the field numbered one above it is filled, so play moves down the sheet. CHANCE is open
 * from the start, and SIXES waits on SMALL_STRAIGHT.
 */
package fr.aldetra.android.yatchdice;

import android.content.Context;

public class BasicScoreTable extends StandardScoreTable {

	/**
	 * The superclass constructor has already stored these two values and run initialize(). Here
	 * they are stored again and initialize() runs a second time.
	 */
	public BasicScoreTable(int rollsPerTurn, int diceCount, Context context) {
		super(rollsPerTurn, diceCount, context);
		this.rollsPerTurn = rollsPerTurn;
		this.diceCount = diceCount;
		initialize();
	}

	/**
	 * Returns true both for a used field and for one still locked, so callers treat a locked field
	 * like a filled one; false means the field can take a score now.
	 */
	@Override
	public boolean isFilled(int numField) {
		boolean result = false;

		if (scoreSheet.isFilled(numField)) // If the field is filled, it's filled
		{
			result = true;

		} else {

			if (numField > ScoreSheet.SMALL_STRAIGHT) // Locked while the next field is empty, except the last one
			{
				switch (numField) {
				case ScoreSheet.CHANCE:
					break;
				default:
					// Any other field above SMALL_STRAIGHT waits only on numField + 1, so one
					// empty field keeps the fields below it in this range locked too.
					result = !scoreSheet.isFilled(numField + 1);
				}
			} else {
				if (numField == ScoreSheet.SIXES) // The six is locked while field 11 is empty
				{
					return !scoreSheet.isFilled(ScoreSheet.SMALL_STRAIGHT);
				}
				if (numField == ScoreSheet.ONES && scoreSheet.isFilled(ScoreSheet.TWOS)) // Unes is open once deux is filled
				{

					return false;
				}
				// The remaining faces are opened by their upper neighbour, so they fill from the
				// top down; in this branch a field below ONES reaches no return and ends with
				// false.
				if (numField >= ScoreSheet.ONES) // Locked while the next face is empty
				{
					return !scoreSheet.isFilled(numField + 1);
				}

			}
		}
		return result;
	}

	/**
	 * Builds the description shown for this mode; index selects the name from the TYPEPARTIE
	 * string array, so it must lie within that array.
	 */
	@Override
	public GameMode buildGameMode(int index) {
		    
		    // Propriétés du mode de jeu
			
		    GameMode gameMode = new GameMode(new int[] { 0, ScoreSheet.SMALL_STRAIGHT, ScoreSheet.LARGE_STRAIGHT, ScoreSheet.FULL_HOUSE, ScoreSheet.FOUR_OF_A_KIND, ScoreSheet.YAHTZEE, ScoreSheet.CHANCE });
		    gameMode.setName(context.getResources().getStringArray(R.array.TYPEPARTIE)[index]);
		    gameMode.setConstraint(context.getString(R.string.BASENHAUT));
		    gameMode.setMaxScore(302);
		    
		    // Propriétés des catégories
			gameMode.addCategory(context.getString(R.string.ALLFACE), 0, new int[] {2,2,2,2,4}, context.getString(R.string.SCORING16,"2"), context.getString(R.string.SCORINGPOUREXEMPLE,"8"), true,"");
			// Each example roll adds up to its example score: here 5+5+5+5+3 = 23, and the full
			// house 3+3+3+5+5 gives 19, the same sum fullHouseScore returns.
			gameMode.addCategory(context.getString(R.string.CARRE), ScoreSheet.FOUR_OF_A_KIND, new int[] {5,5,5,5,3}, context.getString(R.string.SCORINGNBFACE,"4"), context.getString(R.string.SCORINGPOUREXEMPLE,"23"), true,context.getString(R.string.SCORINGSOMMEDE));
			gameMode.addCategory(context.getString(R.string.PETITESUITE), ScoreSheet.SMALL_STRAIGHT, new int[] {1,2,3,4,5}, context.getString(R.string.SCORINGFACEDANSCETORDRE,"1-2-3-4-5"), context.getString(R.string.SCORINGPOUREXEMPLE,"30"), true,context.getString(R.string.SCORINGXPOINTS,"30"));
			gameMode.addCategory(context.getString(R.string.GRANDESUITE), ScoreSheet.LARGE_STRAIGHT, new int[] {2,3,4,5,6}, context.getString(R.string.SCORINGFACEDANSCETORDRE,"2-3-4-5-6"), context.getString(R.string.SCORINGPOUREXEMPLE,"40"), true,context.getString(R.string.SCORINGXPOINTS,"40"));
			gameMode.addCategory(context.getString(R.string.FULL), ScoreSheet.FULL_HOUSE, new int[] {3,3,3,5,5}, context.getString(R.string.SCORINGFULL), context.getString(R.string.SCORINGPOUREXEMPLE,"19"), true,context.getString(R.string.SCORINGSOMMEDE));
			gameMode.addCategory(context.getString(R.string.YAMS), ScoreSheet.YAHTZEE, new int[] {6,6,6,6,6}, context.getString(R.string.SCORINGNBFACE,"5"), context.getString(R.string.SCORINGPOUREXEMPLE,"50"), true,context.getString(R.string.SCORINGXPOINTS,"50"));
			gameMode.addCategory(context.getString(R.string.CHANCE), ScoreSheet.CHANCE, new int[] {3,4,5,6,3}, context.getString(R.string.SCORINGNIMPORTE), context.getString(R.string.SCORINGPOUREXEMPLE,"21"), true,context.getString(R.string.SCORINGSOMMEDE));
			
		    return gameMode;
	}

}
