/*
 * Exposes a score entry's id, int label and icon id array.
 */
package fr.aldetra.android.yatchdice.core;

public interface ScoreItem {

    int getId();

    int getLabel();

    int[] getIconIds();
}
