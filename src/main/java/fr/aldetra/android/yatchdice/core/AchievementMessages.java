/*
 * Builds the achievement texts earned in a finished game and returns them as a fixed five-slot
 * array: near-max score, all categories, exact max score, one yams, and more than one yams. A slot
 * stays an empty string when that achievement is not earned, so callers can test each position.
 * The three score-based texts each come in three variants, chosen by getBonusKind from the game
 * mode index. The GameMode built from the same index supplies the max score.
 */
package fr.aldetra.android.yatchdice.core;

import android.content.Context;

import fr.aldetra.android.yatchdice.DiceGame;
import fr.aldetra.android.yatchdice.GameMode;
import fr.aldetra.android.yatchdice.R;

public class AchievementMessages {

    public static int firstAchievementId = 845;
    public static int secondAchievementId = 846;

    private static int[] baseIds = new int[]{847, 849, 851};
    private static int[] bonusIds = new int[]{848, 850, 852};
    private static int[] maxIds = new int[]{853, 854, 855};

    /**
     *
     * @param gameModeIdx Game mode identifier
     */
    public static String[] getAchievementMessages(DiceGame game, int gameModeIdx, Context context) {

        String maxScoreMsg = "";
        String allCategoriesMsg = "";
        String reachScoreMsg = "";

        String yatchdiceAchievement = "";
        String yatchdiceYamsAchievement = "";

        GameMode gameMode = game.buildGameMode(gameModeIdx);

        // Integer division lowers the threshold: with a max of 300 it is 200, so totals from 201
        // to 299 qualify. A total of exactly 300 fails the upper bound and is caught by the
        // max-score check instead, so these two messages never appear together.
        if (game.getGrandTotal() > (gameMode.getMaxScore() /3)*2 && game.getGrandTotal() < gameMode.getMaxScore()) {
            int bonusKind = getBonusKind(gameModeIdx);
            switch (bonusKind) {
                case 0:
                    maxScoreMsg = context.getString(R.string.achievement_yatchdice__make_more_than_23_of_max_score);
                    break;
                case 1:
                    maxScoreMsg = context.getString(R.string.achievement_yatchdice_with_bonus__make_more_than_23_of_max_score);
                    break;
                case 2:
                    maxScoreMsg = context.getString(R.string.achievement_yatch__make_more_than_23_of_max_score);
                    break;
            }
        }

        if (hasAllCategoryAchievements(game)) {
            int bonusKind = getBonusKind(gameModeIdx);
            switch (bonusKind) {
                case 0:
                    allCategoriesMsg = context.getString(R.string.achievement_yatchdice__all_gain_filled_with_value__0);
                    break;
                case 1:
                    allCategoriesMsg = context.getString(R.string.achievement_yatchdice_with_bonus__all_gain_filled_with_value__0);
                    break;
                case 2:
                    allCategoriesMsg = context.getString(R.string.achievement_yatch__all_gain_filled_with_value__0);
                    break;
            }
        }

        if (game.getGrandTotal() == gameMode.getMaxScore()) {
            int bonusKind = getBonusKind(gameModeIdx);
            switch (bonusKind) {
                case 0:
                    reachScoreMsg = context.getString(R.string.achievement_yatchdice__make_the_max_score);
                    break;
                case 1:
                    reachScoreMsg = context.getString(R.string.achievement_yatchdice_with_bonus__make_max_score);
                    break;
                case 2:
                    reachScoreMsg = context.getString(R.string.achievement_yatch__make_max_score);
                    break;
            }
        }

        // The two yams checks are independent of the score checks and of each other.
        if (game.getScoreSheet().getYamsCount() > 0) {
            yatchdiceAchievement = context.getString(R.string.achievement_make_a_yams_in_game);
        }

        if (game.getScoreSheet().getExtraYamsCount() > 0) {
            yatchdiceYamsAchievement = context.getString(R.string.achievement_make_more_than_one_yams_in_a_game);
        }

        return new String[]{maxScoreMsg, allCategoriesMsg, reachScoreMsg, yatchdiceAchievement, yatchdiceYamsAchievement};
    }

    /**
     * Returns false at the first category whose zeroScore result is 0 and whose sheet score is not
     * positive. Every category in CategoryIds.ids, UPPER_BONUS included, must pass at least one of
     * the two tests.
     */
    private static boolean hasAllCategoryAchievements(DiceGame game) {

        for (int i = 0; i < CategoryIds.ids.length; i++) {
            if (game.zeroScore(CategoryIds.ids[i]) == 0 && game.getScoreSheet().getScore(CategoryIds.ids[i]) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps mode indices to a message variant: 0, 3 and 4 give 0; 1, 5 and 6 give 1; 2, 7 and 8
     * give 2. Any other index, negatives included, falls back to 0, so the switches in
     * getAchievementMessages always reach one of their three cases.
     */
    private static int getBonusKind(final int gameMode) {
        if (gameMode == 0) {
            return 0;
        }
        if (gameMode == 1) {
            return 1;
        }
        if (gameMode == 2) {
            return 2;
        }
        if (gameMode == 3) {
            return 0;
        }
        if (gameMode == 4) {
            return 0;
        }
        if (gameMode == 5) {
            return 1;
        }
        if (gameMode == 6) {
            return 1;
        }
        if (gameMode == 7) {
            return 2;
        }
        if (gameMode == 8) {
            return 2;
        }
        return 0;
    }
}
