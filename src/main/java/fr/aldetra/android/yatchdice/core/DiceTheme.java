package fr.aldetra.android.yatchdice.core;

import android.graphics.drawable.Drawable;

public interface DiceTheme {

	Drawable     getSixthFace(String diceSet);
	
	Drawable[]   getFaces(String diceSet);
	
	Drawable[]   getHoverFaces(String diceSet);
	
	String       getFilePrefix();
	
	int          getIconSize();

    int[]        getFaceResIds();
}
