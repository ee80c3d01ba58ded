/*
 * Holds one player's dice-game state: the dice faces, which dice are kept, the roll counter, the
 * selected category and a ScoreSheet. The rolling methods fill unkept dice with random faces. The
 * pattern tests such as isFullHouse and isSmallStraight read the dice through countFace.
 * computeScore previews a category's points, while scoreCategory also writes them into the sheet;
 * fillCategory then marks the category and counts a turn, and isGameOver compares that count with
 * totalTurns. buildGameMode separately produces the descriptive rules for display, reading text
 * through the Android context.
 */
package fr.aldetra.android.yatchdice;

import android.content.Context;

import java.util.Random;

public class DiceGame implements Cloneable {

	/**
	 * Application context used by buildGameMode to read string resources; copies made by copy
	 * share the same reference.
	 */
	public Context context;

	/**
	 * Face of each die: 1 to 6 after a roll and 0 after clearDice. initialize sizes it to
	 * diceCount.
	 */
	protected int [] dice;
	/**
	 * Parallel to dice: a true entry keeps that die out of rollDice and rerollSelected.
	 */
	protected boolean [] kept;
	protected ScoreSheet scoreSheet;
	
	protected int rollsPerTurn;
	protected int diceCount;
	/**
	 * Rolls taken this turn; incrementRollCount raises it, and reset or setRollCount set it
	 * directly.
	 */
	protected int rollCount; 
	/**
	 * Number of counted turns at which isGameOver reports the end; 13 unless setTotalTurns changes
	 * it.
	 */
	private int totalTurns = 13;
	public int selectedCategory = 0;

	/**
	 * Delegates to copy, so the result is the same shallow copy.
	 */
	@Override
	public Object clone() {
		return copy();
	}
	
	/**
	 * The five-element arrays set here are replaced by initialize, which sizes them to diceCount
	 * and zeroes them, so faces read 0 until a roll or fixZeroDice.
	 */
	public DiceGame(int rollsPerTurn, int diceCount, Context applicationContext) {
		dice = new int [] {1,1,1,1,1};
		kept = new boolean [] {false,false,false,false,false};
		scoreSheet = new ScoreSheet();
		rollCount = 0;
		this.context = applicationContext;
		this.rollsPerTurn = rollsPerTurn;
		this.diceCount = diceCount;
		
		initialize();
	}

	/**
	 * Builds the display description of the standard rules. The identifier array fixes the slot
	 * order, and each addCategory call lands in the slot of its id. The name is taken from the
	 * TYPEPARTIE string array at position numJeu, so numJeu must be a valid index there.
	 */
	public GameMode buildGameMode(int numJeu) {
		GameMode gameMode = new GameMode(new int[] {0, ScoreSheet.UPPER_BONUS, ScoreSheet.THREE_OF_A_KIND, ScoreSheet.SMALL_STRAIGHT, ScoreSheet.LARGE_STRAIGHT, ScoreSheet.FULL_HOUSE, ScoreSheet.FOUR_OF_A_KIND, ScoreSheet.YAHTZEE, ScoreSheet.CHANCE});
		
		gameMode.setName(context.getResources().getStringArray(R.array.TYPEPARTIE)[numJeu]);
		gameMode.setConstraint("-");
		gameMode.setMaxScore(375);
		// Id 0 is the upper-section entry; its sample holds four twos, which score 4 × 2 = 8 as
		// the example text states.
		gameMode.addCategory(context.getString(R.string.ALLFACE), 0, new int[] {2,2,2,2,4}, context.getString(R.string.SCORING16,"2"), context.getString(R.string.SCORINGPOUREXEMPLE, "8"), true, "");
		// The upper bonus has no sample dice and hides its example; its texts carry the 63
		// threshold and the 35 points used by computeUpperBonus.
		gameMode.addCategory(context.getString(R.string.PRIME), ScoreSheet.UPPER_BONUS, null, context.getString(R.string.SCORINGPRIME,"63"), context.getString(R.string.SCORINGCEQUIDONNE,"35"), false, "");
		gameMode.addCategory(context.getString(R.string.BRELAN), ScoreSheet.THREE_OF_A_KIND, new int[] {3,3,3,5,4}, context.getString(R.string.SCORINGNBFACE,"3"), context.getString(R.string.SCORINGPOUREXEMPLE, "18"), true, context.getString(R.string.SCORINGSOMMEDE));
		gameMode.addCategory(context.getString(R.string.CARRE), ScoreSheet.FOUR_OF_A_KIND, new int[] {5,5,5,5,3}, context.getString(R.string.SCORINGNBFACE,"4"), context.getString(R.string.SCORINGPOUREXEMPLE, "23"), true, context.getString(R.string.SCORINGSOMMEDE));
		gameMode.addCategory(context.getString(R.string.PETITESUITE), ScoreSheet.SMALL_STRAIGHT, new int[] {2,3,4,5,3}, context.getString(R.string.SCORINGFACEDANSLORDRE,"4"), context.getString(R.string.SCORINGPOUREXEMPLE, "30"), true, context.getString(R.string.SCORINGXPOINTS,"30"));
		gameMode.addCategory(context.getString(R.string.GRANDESUITE), ScoreSheet.LARGE_STRAIGHT, new int[] {2,3,4,5,6}, context.getString(R.string.SCORINGFACEDANSLORDRE,"5"), context.getString(R.string.SCORINGPOUREXEMPLE, "40"), true, context.getString(R.string.SCORINGXPOINTS,"40"));
		gameMode.addCategory(context.getString(R.string.FULL), ScoreSheet.FULL_HOUSE, new int[] {3,3,3,5,5}, context.getString(R.string.SCORINGFULL), context.getString(R.string.SCORINGPOUREXEMPLE, "25"), true, context.getString(R.string.SCORINGXPOINTS,"25"));
		gameMode.addCategory(context.getString(R.string.YAMS), ScoreSheet.YAHTZEE, new int[] {6,6,6,6,6}, context.getString(R.string.SCORINGNBFACE,"5"), context.getString(R.string.SCORINGPOUREXEMPLE, "50"), true, context.getString(R.string.SCORINGXPOINTS,"50"));
		gameMode.addCategory(context.getString(R.string.CHANCE), ScoreSheet.CHANCE, new int[] {3,4,5,6,3}, context.getString(R.string.SCORINGNIMPORTE), context.getString(R.string.SCORINGPOUREXEMPLE, "21"), true, context.getString(R.string.SCORINGSOMMEDE));
		
		return gameMode;
	}

	public void setTotalTurns(int totalTurns) {
		this.totalTurns = totalTurns;
	}

	public void incrementRollCount() {
		rollCount++;
	}
	
	public int getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(int selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	/**
	 * Draws a face from 1 to 6 for each of the first diceCount dice that is not kept, and returns
	 * the internal dice array itself, so callers also see later changes.
	 */
	public int[] rollDice() {
		Random randomNumbers = new Random();
		for (int i = 0; i < diceCount; i++)
			if (!kept[i]) dice[i] = randomNumbers.nextInt(6) + 1;
		return dice;
	}

	/**
	 * Like rollDice, but rerolls only dice that are both selected and not kept; selected needs at
	 * least diceCount entries.
	 */
	public int[] rerollSelected(boolean [] selected) {
		Random randomNumbers = new Random();
		for (int i = 0; i < diceCount; i++)
			if (!kept[i] && selected[i]) dice[i] = randomNumbers.nextInt(6) + 1;
		return dice;
	}
	
	/**
	 * Turns every 0 face left by clearDice into 1, across the whole array; for example,
	 * {0,0,4,0,0} becomes {1,1,4,1,1}.
	 */
	public void fixZeroDice(){
		for(int i=0; i<dice.length; i++){
			if(dice[i]==0) dice[i] = 1;
		}
	}

	/**
	 * Exact equality: true only when the sheet's turn count, raised by fillCategory, equals
	 * totalTurns.
	 */
	public boolean isGameOver() {
			return scoreSheet.getTurns() == totalTurns;
	}
	
	/**
	 * Returns the points the current dice would earn in a category without storing them, except
	 * that UPPER_BONUS goes through computeUpperBonus, which stores 35 when earned. Ids below
	 * THREE_OF_A_KIND score face × count, so dice {3,3,3,5,2} in THREES give 9. An id with no
	 * case, such as BONUS, yields 0.
	 */
	public int computeScore (int category) {
		int score = 0;
		if (category < ScoreSheet.THREE_OF_A_KIND) score = sumOfFace (category);
		else { //catégorie off-diagonale
			switch (category) {
			case ScoreSheet.THREE_OF_A_KIND:
				// Any face occurring three or more times makes the score the sum of all dice, so
				// {3,3,3,5,4} gives 18; the face found does not change the result.
				for (int index = 1; index <= 6; index++)
					if (isThreeOf(index)) score = threeOfAKindScore(index);
				break;
			case ScoreSheet.FOUR_OF_A_KIND:
				score = 0;
				for (int index = 1; index <= 6; index++)
					if (isFourOf(index)) score = fourOfAKindScore(0);
				break;
			case ScoreSheet.FULL_HOUSE:
				if (isFullHouse())
					score = fullHouseScore(0);
				break;
			case ScoreSheet.SMALL_STRAIGHT:
				if (isSmallStraight())
					score = smallStraightScore(0);
				break;
			case ScoreSheet.LARGE_STRAIGHT:
				if (isLargeStraight())
					score = largeStraightScore(0);
				break;
			case ScoreSheet.YAHTZEE:
				score = 0;
				for (int index = 1; index <= 6; index++)
					if (isYahtzeeOf(index)) score = yahtzeeScore(0);
				break;
			case ScoreSheet.CHANCE:
					score = chanceScore(0);
				break;			
			case ScoreSheet.UPPER_BONUS:
				score = computeUpperBonus();
				break;
			}
		}
		
		return score;
	}
	
	/** 
	 * Change la décompte des points selon la case choisie.
	 * Enregistre la feuille de score après chaque changement.
	 * @param category
	 * @return le score obtenu dans la case choisie.
	 */
	public int scoreCategory (int category) {
		selectedCategory = category;
		int score = 0;
		// Ids 1 to 6 store face × count in the matching field. Ids 0, 7, 8 and 9 also pass this
		// test but match no case, so their score is returned without being stored.
		if (category < ScoreSheet.THREE_OF_A_KIND) { //catégorie diagonale
			score = sumOfFace (category);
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
		} else { //catégorie off-diagonale
			switch (category) {
			case ScoreSheet.THREE_OF_A_KIND:
				for (int index = 1; index <= 6; index++)
					if (isThreeOf(index)) score = threeOfAKindScore(index);
				scoreSheet.setThreeOfAKind(score);
				break;
			case ScoreSheet.FOUR_OF_A_KIND:
				score = 0;
				for (int index = 1; index <= 6; index++)
					if (isFourOf(index)) score = fourOfAKindScore(0);
				scoreSheet.setFourOfAKind(score);
				break;
			case ScoreSheet.FULL_HOUSE:
				// Full house and both straights write to the sheet only when the pattern holds;
				// otherwise the method returns 0 and the stored value stays as it was.
				if (isFullHouse()) {
					score = fullHouseScore(0);
					scoreSheet.setFullHouse(score);
				}
				break;
			case ScoreSheet.SMALL_STRAIGHT:
				if (isSmallStraight()) {
					score = smallStraightScore(0);
					scoreSheet.setSmallStraight(score);
				}
				break;
			case ScoreSheet.LARGE_STRAIGHT:
				if (isLargeStraight()){
					score = largeStraightScore(0);
					scoreSheet.setLargeStraight(score);
				}
				break;
			case ScoreSheet.YAHTZEE:
				// A face covering every die scores 50, as with {6,6,6,6,6}; otherwise 0 is stored.
				for (int index = 1; index <= 6; index++)
					if (isYahtzeeOf(index)) score = yahtzeeScore(index);
				scoreSheet.setYahtzee(score);
				break;
			case ScoreSheet.CHANCE:
				score = chanceScore(0);
				scoreSheet.setChance(score);
				break;			
			case ScoreSheet.UPPER_BONUS:
				score = computeUpperBonus();
				scoreSheet.setUpperBonus(score);
				break;
			}
		}
		
		return score;
	}
	
	/**
	 * Returns the sheet's own filled array, so writes through it change the sheet.
	 */
	public boolean[] getFilled() {
		return scoreSheet.getFilled();
	}

	public void setFilled(boolean[] filledCategories) {
		scoreSheet.setFilled(filledCategories);
	}

	public int sumOfFace(int face) {
		return countFace(face) * face;
	}

	/**
	 * Compares the upper sum with 63 and, when it is reached, also stores 35 as the sheet's upper
	 * bonus. A sum of 63 returns 35; a sum of 62 returns 0 and leaves the stored bonus untouched.
	 */
	public int computeUpperBonus() {
		if (scoreSheet.getUpperSum() >= 63) {
			scoreSheet.setUpperBonus(35);
			return 35;
		} else return 0;
	}

	/**
	 * Ignores face and returns the dice total; callers check the pattern first, as computeScore
	 * and scoreCategory do.
	 */
	public int threeOfAKindScore(int face) {
		return sumDice();
	}

	public int fourOfAKindScore(int face) {
		return sumDice();
	}

	public int chanceScore(int face) {
		return sumDice();
	}

	/**
	 * Sums only the first diceCount entries, the length that initialize gives the arrays.
	 */
	protected int sumDice() {
		int sum = 0;
		for (int index = 0; index < diceCount; index++) sum += dice[index];
		return sum;
	}

	public int getUpperSum() {
		return scoreSheet.getUpperSum();
	}
	
	public int getUpperTotal() {
		return scoreSheet.getUpperTotal();
	}
	
	public int getLowerSum() {
		return scoreSheet.getLowerSum();
	}
	
	public int getGrandTotal() {
		return scoreSheet.getGrandTotal();
	}

	/**
	 * These fixed-value scores ignore their argument: 50 here, 40 and 30 for the straights below
	 * and 25 for a full house.
	 */
	public int yahtzeeScore (int face) {
		return 50;
	}
	
	public int largeStraightScore (int face) {
		return 40;
	}

	public int smallStraightScore(int face) {
		return 30;
	}
	
	public int zeroScore(int category) {
		return 0;
	}

	/**
	 * True for three of one face plus two of another, as with {3,3,3,5,5}, and also when all dice
	 * match through isYahtzee, as with {4,4,4,4,4}. Counts of exactly 3 and exactly 2 must come
	 * from different faces, so {2,2,2,2,3} fails.
	 */
	protected boolean isFullHouse() {
		return ((countFace(1) == 3 || countFace(2) == 3 || countFace(3) == 3 || countFace(4) == 3 || countFace(5) == 3 || countFace(6) == 3) 
		     && (countFace(1) == 2 || countFace(2) == 2 || countFace(3) == 2 || countFace(4) == 2 || countFace(5) == 2 || countFace(6) == 2))
		    || isYahtzee();
	}
	
	public int fullHouseScore(int face) {
		return 25;
	}

	/**
	 * True only when this face covers all diceCount dice.
	 */
	protected boolean isYahtzeeOf(int face) {
		return countFace(face) == diceCount;
	}

	protected boolean isYahtzee() {
		if (isYahtzeeOf(1)) return true; 
		if (isYahtzeeOf(2)) return true;
		if (isYahtzeeOf(3)) return true;
		if (isYahtzeeOf(4)) return true;
		if (isYahtzeeOf(5)) return true;
		if (isYahtzeeOf(6)) return true;
		return false;
	}
	
	/**
	 * Needs each of 2 to 6, or each of 1 to 5, exactly once in any order, such as {5,1,4,2,3}.
	 */
	protected boolean isLargeStraight() {
		return  (countFace(6) == 1 && countFace(2) == 1 && countFace(3) == 1 && countFace(4) == 1 && countFace(5) == 1)
			 || (countFace(1) == 1 && countFace(2) == 1 && countFace(3) == 1 && countFace(4) == 1 && countFace(5) == 1);
	}
	
	/**
	 * Needs four consecutive faces present, with duplicates allowed, so {2,3,4,5,3} passes, as
	 * does any large straight.
	 */
	protected boolean isSmallStraight() {
		return  (countFace(1) >= 1 && countFace(2) >= 1 && countFace(3) >= 1 && countFace(4) >= 1)
			 || (countFace(2) >= 1 && countFace(3) >= 1 && countFace(4) >= 1 && countFace(5) >= 1)
			 || (countFace(3) >= 1 && countFace(4) >= 1 && countFace(5) >= 1 && countFace(6) >= 1);
	}

	/**
	 * At least four, so a yahtzee of that face also counts.
	 */
	protected boolean isFourOf(int face) {
		return countFace(face) >= 4;
	}
	
	protected boolean isThreeOf(int face) {
		return countFace(face) >= 3;
	}
	
	/**
	 * Counts only among the first diceCount dice.
	 */
	public int countFace (int face) {
		int count = 0;
		for (int index = 0; index < diceCount; index++) {
			if (dice[index] == face) count++;
		}
		return count;
	}
		
	/**
	 * Allocates the dice and kept arrays at diceCount length before reset, which loops over them
	 * up to that length. The sheet is cleared here and again by reset through resetScores.
	 */
	protected void initialize() {
		dice = new int [diceCount];
		kept = new boolean [diceCount];
		
		scoreSheet.reset();

		reset();
		
	}

	public int getRollCount() {
		return rollCount;
	}

	public void setRollCount(int rollCount) {
		this.rollCount = rollCount;
	}

	/**
	 * Flips the kept flag of a die given by its 1-based position and returns the new state;
	 * position 1 is dice[0].
	 */
	public boolean toggleKept(int index1based) {
		if (isKept(index1based)) {
			releaseDie(index1based);
			return false;
		}
		keepDie(index1based);
		return true;
	}

	public void keepDie(int index1based) {
		kept[index1based-1] = true;
	}

	public void releaseDie(int index1based) {
		kept[index1based-1] = false;
	}

	public boolean isKept(int index1based) {
		return kept[index1based-1];
	}

	/**
	 * This getter and setKept share the array reference itself, not a copy; a replacement array
	 * needs at least diceCount entries.
	 */
	public boolean[] getKept() {
		return kept;
	}

	public void setKept(boolean[] kept) {
		this.kept = kept;
	}

	/**
	 * Also 1-based: getDie(1) reads dice[0].
	 */
	public int getDie(int indexInRange) {
		return dice[indexInRange-1];
	}

	/**
	 * As with kept, the dice array is shared rather than copied, in both directions.
	 */
	public int[] getDice() {
		return dice;
	}

	public void setDice(int[] dice) {
		this.dice = dice;
	}

	protected void clearKept() {
		for (int i = 0; i < diceCount; i++) kept[i] = false;
		
	}

	protected void resetRollCount() {
		rollCount = 0;
	}

	protected void clearDice() {
		for (int i=0; i < diceCount; i++) dice[i] = 0;
	}

	protected void resetScores() {
		scoreSheet.reset();
	}

	/**
	 * Starts afresh: category 0, no kept dice, zero rolls, all faces 0, and an empty score sheet
	 * with its turn count back at 0.
	 */
	protected void reset() {
		setSelectedCategory(0);
		clearKept();
		resetRollCount();
		clearDice();
		resetScores();
	}

	public int[] getScoreArray() {
		return scoreSheet.toArray();
	}
	
	public void setScoreArray(int[] scoresArray) {
		scoreSheet.setScores(scoresArray);
	}

	public boolean isFilled(int cat) {
		return scoreSheet.isFilled(cat);
	}

	public boolean isCategoryFilled(int cat) {
		return isFilled(cat);
	}
	
	/**
	 * Marks the category as used and counts one turn; scoreCategory does neither, so both calls
	 * are needed to finish a turn.
	 */
	public void fillCategory(int aCategory) {
		scoreSheet.markFilled(aCategory);
		scoreSheet.addTurn();
	}

	public ScoreSheet getScoreSheet() {
		return scoreSheet;
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares the dice, kept and scoreSheet
	 * objects with this game. The catch returns null only if cloning is refused.
	 */
	public DiceGame copy() {
		DiceGame newGame = null;
		
		try {
			newGame = (DiceGame) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace(System.err);
		}
		return newGame;
	}
	
}
