/*
 * Stores the points of each scoring category, the upper bonus, an extra bonus, the turn count and
 * a filled flag per category id. getScore and the filled array use the category ids below
 * directly. toArray and setScores use a separate 16-slot layout for saving and restoring. Totals
 * are computed from the fields on each call and are not stored; reset returns everything to zero
 * and unfilled.
 */
package fr.aldetra.android.yatchdice;

public class ScoreSheet {
/**
 * Upper categories are 1 to 6, matching the die face they count; lower ones are 10 to 16, with 17
 * and 20 for the two bonuses.
 */
public static final int	ONES				= 1;
public static final int	TWOS				= 2;
public static final int	THREES				= 3;
public static final int	FOURS				= 4;
public static final int	FIVES				= 5;
public static final int	SIXES				= 6;
public static final int	THREE_OF_A_KIND		= 10;
public static final int	SMALL_STRAIGHT		= 11;
public static final int	LARGE_STRAIGHT		= 12;
public static final int	FULL_HOUSE			= 13;
public static final int	FOUR_OF_A_KIND		= 14;
public static final int	YAHTZEE				= 15;
public static final int	CHANCE				= 16;
public static final int UPPER_BONUS 		= 17;
public static final int BONUS				= 20;


	private int ones;
	private int twos;
	private int threes;
	private int fours;
	private int fives;
	private int sixes;
	private int threeOfAKind;
	private int fourOfAKind;
	private int fullHouse;
	private int smallStraight;
	private int largeStraight;
	private int yahtzee;
	private int chance;

	private int upperBonus;

	/**
	 * Indexed by category id; the 20 slots the constructor makes accept ids 0 through 19.
	 */
	private boolean [] filled;
	private int bonus;
	/**
	 * Raised by addTurn, which DiceGame.fillCategory calls once per filled category.
	 */
	private int turnsPlayed;

	
	/**
	 * Layout: 0–5 upper faces, 6 upper bonus, 7–13 three of a kind, small straight, large
	 * straight, full house, four of a kind, yahtzee and chance, 14 turns, 15 bonus. Filled flags
	 * are not included, and setScores reads the same order.
	 */
	public int[] toArray() {
		return new int[] { ones, twos, threes, fours, fives, sixes, upperBonus,
				threeOfAKind, smallStraight, largeStraight, fullHouse,
				fourOfAKind, yahtzee, chance, turnsPlayed, bonus };
	}

	/**
	 * Ids without a case, such as 0, return 0.
	 */
	public int getScore (int category){
		switch (category) {
		case ONES:
			return ones;
		case TWOS:
			return twos;
		case THREES:
			return threes;
		case FOURS:
			return fours;
		case FIVES:
			return fives;
		case SIXES:
			return sixes;
		case THREE_OF_A_KIND:
			return threeOfAKind;
		case FOUR_OF_A_KIND:
			return fourOfAKind;
		case FULL_HOUSE:
			return fullHouse;
		case LARGE_STRAIGHT:
			return largeStraight;
		case SMALL_STRAIGHT:
			return smallStraight;
		case UPPER_BONUS:
			return upperBonus;
		case YAHTZEE:
			return yahtzee;
		case CHANCE: 
			return chance;
		case BONUS:
			return bonus;
		}
		return 0;
	}
	
	/**
	 * A null array is ignored; otherwise it needs at least 16 entries laid out as in toArray.
	 * Filled flags stay unchanged.
	 */
	public void setScores(int[] scoresArray) {
		if (scoresArray != null) {
			setOnes(scoresArray[0]);
			setTwos(scoresArray[1]);
			setThrees(scoresArray[2]);
			setFours(scoresArray[3]);
			setFives(scoresArray[4]);
			setSixes(scoresArray[5]);
			setUpperBonus(scoresArray[6]);
			setThreeOfAKind(scoresArray[7]);
			setSmallStraight(scoresArray[8]);
			setLargeStraight(scoresArray[9]);
			setFullHouse(scoresArray[10]);
			setFourOfAKind(scoresArray[11]);
			setYahtzee(scoresArray[12]);
			setChance(scoresArray[13]);
			setTurns(scoresArray[14]);
			setBonus(scoresArray[15]);
		}
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public int getBonus() {
		return bonus;
	}

	public void addTurn() {
		turnsPlayed++;
	}

	public int getTurns() {
		return turnsPlayed;
	}

	public void setTurns(int turns) {
		this.turnsPlayed = turns;
	}

	public void setChance(int score) {
		this.chance = score;
	}

	public int getUpperSum() {
		return ones + twos + threes + fours + fives + sixes;
	}

	public int getUpperTotal() {
		return ones + twos + threes + fours + fives + sixes
				+ upperBonus;
	}

	public int getLowerSum() {
		return threeOfAKind + smallStraight + largeStraight + fullHouse
				+ fourOfAKind + yahtzee + chance;
	}

	/**
	 * The extra bonus adds on top of both sections. Upper sum 70 plus upper bonus 35 gives 105;
	 * adding a lower sum of 150 and a bonus of 100 makes 355.
	 */
	public int getGrandTotal() {
		return getUpperTotal() + getLowerSum() + getBonus();
	}

	/**
	 * Order: upper sum, upper total with its bonus, lower sum, grand total.
	 */
	public int[] getTotals() {
		int[] fields = new int[4];
		fields[0] = getUpperSum();
		fields[1] = getUpperTotal();
		fields[2] = getLowerSum();
		fields[3] = getGrandTotal();
		return fields;
	}

	public void setOnes(int score) {
		this.ones = score;
	}

	public void setTwos(int score) {
		this.twos = score;
	}

	public void setThrees(int score) {
		this.threes = score;
	}

	public void setFours(int score) {
		this.fours = score;
	}

	public void setFives(int score) {
		this.fives = score;
	}

	public void setSixes(int score) {
		this.sixes = score;
	}

	public void setUpperBonus(int score) {
		upperBonus = score;
	}

	public void setThreeOfAKind(int score) {
		this.threeOfAKind = score;
	}

	public void setSmallStraight(int score) {
		smallStraight = score;
	}

	public void setLargeStraight(int score) {
		largeStraight = score;
	}

	public void setFullHouse(int score) {
		fullHouse = score;
	}

	public void setFourOfAKind(int score) {
		fourOfAKind = score;
	}

	public int getYahtzee() {
		return yahtzee;
	}

	public void setYahtzee(int score) {
		this.yahtzee = score;
	}

	/**
	 * Yahtzees made so far: the one in the yahtzee box, then one for every 100 bonus points. A
	 * yahtzee box holding 0 makes none, so no further bonus is due.
	 */
	public int getYamsCount() {
		return yahtzee > 0 ? 1 + bonus / 100 : 0;
	}

	/**
	 * Counts only the extra yahtzees, one per 100 bonus points, so a bonus of 200 gives 2 whatever
	 * the yahtzee box holds.
	 */
	public int getExtraYamsCount() {
		return bonus / 100;
	}

	/**
	 * Positive once the yahtzee box holds a scored yahtzee, so every further one earns the bonus.
	 */
	public int getBonusCount() {
		return getYamsCount();
	}

	public ScoreSheet() {
		filled = new boolean [20];
	}
	
	public void markFilled (int cat) {
		filled[cat] = true;
	}
	
	public boolean isFilled(int cat) {
		return filled[cat]; 
	}

	public boolean[] getFilled() {
		return filled;
	}

	public void setFilled(boolean[] b) {
		this.filled = b;
	}

	/**
	 * Clears the current filled array in place, which may be one passed in through setFilled.
	 */
	public void reset() {
		ones = 0;
		twos= 0;
		threes= 0;
		fours= 0;
		fives= 0;
		sixes= 0;
		threeOfAKind= 0;
		fourOfAKind= 0;
		fullHouse= 0;
		smallStraight= 0;
		largeStraight= 0;
		upperBonus= 0;
		yahtzee= 0;
		chance= 0;
		
		for (int i = 0; i < filled.length; i++) {
			filled[i] = false;
		}
		
		turnsPlayed= 0;
		bonus= 0;
	}
	
}
