/*
 * Describes one selectable theme through the ScoreItem interface. It gives six drawable resource
 * ids, uses the ThemeDark style resource as its id, and uses a string resource as its label.
 */
package fr.aldetra.android.yatchdice.theme;

import fr.aldetra.android.yatchdice.R;
import fr.aldetra.android.yatchdice.core.ScoreItem;

public class ThemeDark implements ScoreItem {

    public ThemeDark() {
        super();
    }


    @Override
    public int[] getIconIds() {
        // A new array is built on each call, so a caller that changes it affects no other caller.
        return new int[]{
                R.drawable.d51_normal,
                R.drawable.d52_normal,
                R.drawable.d53_normal,
                R.drawable.d54_normal,
                R.drawable.d55_normal,
                R.drawable.d56_normal
        };
    }

    @Override
    public int getId() {
        return R.style.ThemeDark;
    }

    @Override
    public int getLabel() {
        return R.string.THEMEDARK;
    }

}
