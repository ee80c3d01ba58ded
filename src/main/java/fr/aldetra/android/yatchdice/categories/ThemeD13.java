/*
 * Defines a six-face dice set read from image files named diceSet + "d13" + face number +
 * "_normal.png", with hover faces ending in "h_normal.png". Face numbers run from 1 to 6, so
 * diceSet "sets/c/" gives "sets/c/d131_normal.png" through "sets/c/d136_normal.png".
 */
package fr.aldetra.android.yatchdice.categories;

import android.graphics.drawable.Drawable;

import fr.aldetra.android.yatchdice.R;
import fr.aldetra.android.yatchdice.core.DiceTheme;

public class ThemeD13 implements DiceTheme {

    @Override
    public Drawable getSixthFace(String diceSet) {
        // Goes through getFaces, so every call decodes all six files and returns index 5, which is
        // null if that file could not be decoded.
        return getFaces(diceSet)[5];
    }

    @Override
    public int[] getFaceResIds() {
        return new int[] {R.drawable.d81_normal, R.drawable.d82_normal, R.drawable.d83_normal, R.drawable.d84_normal, R.drawable.d85_normal, R.drawable.d86_normal};
    }

    @Override
    public Drawable[] getFaces(String diceSet) {
        Drawable faces[] = new Drawable[6];
        for(int i = 0; i < faces.length; i++) faces[i] = Drawable.createFromPath(diceSet + "d13" + String.valueOf(i + 1) + "_normal.png");
        return faces;
    }

    @Override
    public Drawable[] getHoverFaces(String diceSet) {
        Drawable faces[] = new Drawable[6];
        for(int i = 0; i < faces.length; i++) faces[i] = Drawable.createFromPath(diceSet + "d13" + String.valueOf(i + 1) + "h_normal.png");
        return faces;
    }

    @Override
    public int getIconSize() {
        // A constant that does not depend on the dice set.
        return 200;
    }

    @Override
    public String getFilePrefix() {
        return "d13";
    }
}
