/*
 * Supplies another theme through ScoreItem. It gives six drawable ids, uses the ThemeOriginal
 * style as its id, and uses the THEMEPAPER string as its label.
 */
package fr.aldetra.android.yatchdice.theme;

import fr.aldetra.android.yatchdice.R;
import fr.aldetra.android.yatchdice.core.ScoreItem;

public class ThemePaper implements ScoreItem {

    public ThemePaper() {
        super();
    }


    @Override
    public int[] getIconIds() {
        // Each call builds a fresh array, always holding the six ids in the same order, d11
        // through d16.
        return new int[]{
                R.drawable.d11_normal,
                R.drawable.d12_normal,
                R.drawable.d13_normal,
                R.drawable.d14_normal,
                R.drawable.d15_normal,
                R.drawable.d16_normal
        };
    }

    @Override
    public int getId() {
        return R.style.ThemeOriginal;
    }

    @Override
    public int getLabel() {
        return R.string.THEMEPAPER;
    }

}
