package fr.aldetra.android.yatchdice.core;

/**
 * Category identifiers checked by the achievements.
 *
 */
public class CategoryIds {

    public static int[] ids = new int[] {1, 2, 3, 4, 5, 6, 10, 11, 12, 13, 14, 15, 16, 17};
}
