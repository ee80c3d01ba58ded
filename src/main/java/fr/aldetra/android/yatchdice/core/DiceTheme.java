/*
 * Declares the contract for a dice set: face and hover drawables loaded from a diceSet path,
 * packaged face resource ids, a file prefix and an icon size.
 */
package fr.aldetra.android.yatchdice.core;

import android.graphics.drawable.Drawable;

public interface DiceTheme {

	Drawable     getSixthFace(String diceSet);
	
	Drawable[]   getFaces(String diceSet);
	
	Drawable[]   getHoverFaces(String diceSet);
	
	String       getFilePrefix();
	
	int          getIconSize();

    int[]        getFaceResIds();

    /** -100 marks a set whose faces are packaged resources; the others load them from files. */
    default int  getType() { return 0; }
}
