/*
 * Score table with the standard scoring whose isFilled opens fields in a chain starting from ONES,
 * the only field open on an empty sheet. Each face waits for the face below it, and the fields
 * outside the face range wait for SIXES. Every field above SMALL_STRAIGHT waits for the one
 * numbered just below it. The mode description matches the other tables except for its constraint
 * text.
 */
package fr.aldetra.android.yatchdice;

import android.content.Context;

public class HighToLowScoreTable extends StandardScoreTable {

	/**
	 * The superclass constructor has already stored these values and run initialize(); both steps
	 * are repeated here.
	 */
	public HighToLowScoreTable(int rollsPerTurn, int diceCount, Context context) {
		super(rollsPerTurn, diceCount, context);

		this.rollsPerTurn = rollsPerTurn;
		this.diceCount = diceCount;
		initialize();
	}

	/**
	 * index must be a valid position in the TYPEPARTIE string array; the categories use the same
	 * example rolls and scores as StandardScoreTable.
	 */
	@Override
	public GameMode buildGameMode(int index) {

		// Propriétés du mode de jeu

		GameMode gameMode = new GameMode(new int[] { 0, ScoreSheet.SMALL_STRAIGHT, ScoreSheet.LARGE_STRAIGHT, ScoreSheet.FULL_HOUSE, ScoreSheet.FOUR_OF_A_KIND, ScoreSheet.YAHTZEE, ScoreSheet.CHANCE });
		gameMode.setName(context.getResources().getStringArray(R.array.TYPEPARTIE)[index]);
		gameMode.setConstraint(context.getString(R.string.HAUTENBAS));
		gameMode.setMaxScore(302);

		// Propriétés des catégories
		
		gameMode.addCategory(context.getString(R.string.ALLFACE),
				0,
				new int[] { 2, 2, 2, 2, 4 },
				context.getString(R.string.SCORING16, "2"),
				context.getString(R.string.SCORINGPOUREXEMPLE, "8"), true, "");
		gameMode.addCategory(context.getString(R.string.CARRE),
				ScoreSheet.FOUR_OF_A_KIND,
				new int[] { 5, 5, 5, 5, 3 },
				context.getString(R.string.SCORINGNBFACE, "4"),
				context.getString(R.string.SCORINGPOUREXEMPLE, "23"), true,
				context.getString(R.string.SCORINGSOMMEDE));
		gameMode.addCategory(context.getString(R.string.PETITESUITE),
				ScoreSheet.SMALL_STRAIGHT,
				new int[] { 1, 2, 3, 4, 5 },
				context.getString(R.string.SCORINGFACEDANSCETORDRE, "1-2-3-4-5"),
				context.getString(R.string.SCORINGPOUREXEMPLE, "30"), true,
				context.getString(R.string.SCORINGXPOINTS, "30"));
		gameMode.addCategory(context.getString(R.string.GRANDESUITE),
				ScoreSheet.LARGE_STRAIGHT,
				new int[] { 2, 3, 4, 5, 6 },
				context.getString(R.string.SCORINGFACEDANSCETORDRE, "2-3-4-5-6"),
				context.getString(R.string.SCORINGPOUREXEMPLE, "40"), true,
				context.getString(R.string.SCORINGXPOINTS, "40"));
		gameMode.addCategory(context.getString(R.string.FULL),
				ScoreSheet.FULL_HOUSE,
				new int[] { 3, 3, 3, 5, 5 },
				context.getString(R.string.SCORINGFULL),
				context.getString(R.string.SCORINGPOUREXEMPLE, "19"),
				true,
				context.getString(R.string.SCORINGSOMMEDE));
		gameMode.addCategory(context.getString(R.string.YAMS),
				ScoreSheet.YAHTZEE,
				new int[] { 6, 6, 6, 6, 6 },
				context.getString(R.string.SCORINGNBFACE, "5"),
				context.getString(R.string.SCORINGPOUREXEMPLE, "50"),
				true,
				context.getString(R.string.SCORINGXPOINTS, "50"));
		gameMode.addCategory(context.getString(R.string.CHANCE),
				ScoreSheet.CHANCE,
				new int[] { 3, 4, 5, 6, 3 },
				context.getString(R.string.SCORINGNIMPORTE),
				context.getString(R.string.SCORINGPOUREXEMPLE, "21"),
				true,
				context.getString(R.string.SCORINGSOMMEDE));

		return gameMode;
	}

	/**
	 * Returns true for a field already used or still locked, and false for one open to scoring.
	 * Example: with only ONES filled, the field ONES + 1 is open while the faces above it stay
	 * locked.
	 */
	@Override
	public boolean isFilled(int numField) {
		boolean result = false;

		if (scoreSheet.isFilled(numField)) // If the field is filled, it's filled
		{
			result = true;

		} else {

			if (numField > ScoreSheet.ONES && numField <= ScoreSheet.SIXES) // Locked while the previous face
												// is empty
			{
				result = !scoreSheet.isFilled(numField - 1);
			} else {
				// Checked before the other branches, so ONES is open whatever else is filled.
				if (numField == ScoreSheet.ONES) {
					return false;
				}

				// Each of these fields depends on the one just below it, so they are filled in
				// rising order.
				if (numField > ScoreSheet.SMALL_STRAIGHT) // Locked while the previous field is empty
				{

					return !scoreSheet.isFilled(numField - 1);

				} else {
					// Other fields are locked while the six is empty
					result = !scoreSheet.isFilled(ScoreSheet.SIXES);
				}
			}
		}
		return result;
	}

}
