/*
 * Lists the fourteen score-sheet categories, the thirteen boxes plus the upper bonus, that
 * AchievementMessages walks in order.
 */
package fr.aldetra.android.yatchdice.core;

import fr.aldetra.android.yatchdice.ScoreSheet;

/**
 * Category identifiers checked by the achievements.
 *
 */
public class CategoryIds {

    /**
     * Order matters only in that the all-categories check stops at the first failure.
     */
    public static int[] ids = new int[] {ScoreSheet.ONES, ScoreSheet.TWOS, ScoreSheet.THREES, ScoreSheet.FOURS,
            ScoreSheet.FIVES, ScoreSheet.SIXES, ScoreSheet.THREE_OF_A_KIND, ScoreSheet.SMALL_STRAIGHT,
            ScoreSheet.LARGE_STRAIGHT, ScoreSheet.FULL_HOUSE, ScoreSheet.FOUR_OF_A_KIND, ScoreSheet.YAHTZEE,
            ScoreSheet.CHANCE, ScoreSheet.UPPER_BONUS};
}
