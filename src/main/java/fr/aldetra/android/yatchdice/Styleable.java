package fr.aldetra.android.yatchdice;

/**
 * Attribute arrays read with obtainStyledAttributes.
 */
public class Styleable {

	public static class Gallery {
		/** Index 0 is the gallery item background. */
		public static final int[] GalleryBorder = { android.R.attr.galleryItemBackground };
	}
}
