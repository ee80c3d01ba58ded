/*
 * Supplies the dice face images for the game: a preview list where positions 0 to 7 are eight
 * built-in sets packaged as resources, and later positions are extra themes unlocked through
 * SwarmIdStore. The constructor and reset fill the previews with loadDefaults first and
 * loadCategories second, which keeps list index and theme index aligned so that selected minus 8
 * picks the theme. select stores an index, and getDrawables and getHighlightDrawables then build
 * fresh six-face arrays for that set. Theme images come from files under the store's files path,
 * and hasMissingFiles reports whether any of a theme's twelve files is absent.
 */
package fr.aldetra.android.yatchdice.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import fr.aldetra.android.yatchdice.R;
import fr.aldetra.android.yatchdice.categories.ThemeD10;
import fr.aldetra.android.yatchdice.categories.ThemeD11;
import fr.aldetra.android.yatchdice.categories.ThemeD12;
import fr.aldetra.android.yatchdice.categories.ThemeD13;
import fr.aldetra.android.yatchdice.categories.ThemeD8;
import fr.aldetra.android.yatchdice.categories.ThemeD9;
import fr.aldetra.android.yatchdice.core.DiceTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiceImages {
	/**
	 * Preview images shown for choosing a set, one per entry: the eight built-ins, then one per
	 * entry of categories in the same order.
	 */
	private List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Unlocked themes; entry i matches preview and selection index i + 8.
	 */
	private List<DiceTheme> categories = new ArrayList<DiceTheme>();
	/**
	 * Index into drawables of the set that the face getters build; starts at the first built-in
	 * set.
	 */
	private int selected = 0;
	private SwarmIdStore swarmIds;
	private Context context;

	public DiceImages(Context context) {
		swarmIds = new SwarmIdStore(context);
		this.context = context;

		// Defaults must come first so the themes land at indexes 8 and up; passing false admits
		// unlocked themes even when some of their files are absent.
		loadDefaults();

		loadCategories(false);
	}

	/**
	 * Any index at or past the preview count falls back to 0, the first built-in set; e.g. with
	 * two unlocked themes there are 10 previews, so select(10) picks 0.
	 */
	public void select(int index) {
		if (index < drawables.size()) {
			selected = index;
		} else {
			selected = 0;
		}
	}

	/**
	 * Builds a new array of six faces on each call, loaded from resources for the built-ins or
	 * from the selected theme otherwise.
	 */
	public Drawable[] getDrawables() {
		Drawable[] images;
		// Indexes below 8 are the built-in resource sets; the default branch repeats case 0.
		if (selected < 8) {
			switch (selected) {
			case 0:
				images = new Drawable[] { loadDrawable(R.drawable.d1_normal),
						loadDrawable(R.drawable.d2_normal), loadDrawable(R.drawable.d3_normal),
						loadDrawable(R.drawable.d4_normal), loadDrawable(R.drawable.d5_normal),
						loadDrawable(R.drawable.d6_normal) };
				break;
			case 1:
				images = new Drawable[] { loadDrawable(R.drawable.d11_normal),
						loadDrawable(R.drawable.d12_normal), loadDrawable(R.drawable.d13_normal),
						loadDrawable(R.drawable.d14_normal), loadDrawable(R.drawable.d15_normal),
						loadDrawable(R.drawable.d16_normal) };
				break;
			case 2:
				images = new Drawable[] { loadDrawable(R.drawable.d21_normal),
						loadDrawable(R.drawable.d22_normal), loadDrawable(R.drawable.d23_normal),
						loadDrawable(R.drawable.d24_normal), loadDrawable(R.drawable.d25_normal),
						loadDrawable(R.drawable.d26_normal) };
				break;
			case 3:
				images = new Drawable[] { loadDrawable(R.drawable.d31_normal),
						loadDrawable(R.drawable.d32_normal), loadDrawable(R.drawable.d33_normal),
						loadDrawable(R.drawable.d34_normal), loadDrawable(R.drawable.d35_normal),
						loadDrawable(R.drawable.d36_normal) };
				break;
			case 4:
				images = new Drawable[] { loadDrawable(R.drawable.d41_normal),
						loadDrawable(R.drawable.d42_normal), loadDrawable(R.drawable.d43_normal),
						loadDrawable(R.drawable.d44_normal), loadDrawable(R.drawable.d45_normal),
						loadDrawable(R.drawable.d46_normal) };
				break;
			case 5:
				images = new Drawable[] { loadDrawable(R.drawable.d51_normal),
						loadDrawable(R.drawable.d52_normal), loadDrawable(R.drawable.d53_normal),
						loadDrawable(R.drawable.d54_normal), loadDrawable(R.drawable.d55_normal),
						loadDrawable(R.drawable.d56_normal) };
				break;
			case 6:
				images = new Drawable[] { loadDrawable(R.drawable.d61_normal),
						loadDrawable(R.drawable.d62_normal), loadDrawable(R.drawable.d63_normal),
						loadDrawable(R.drawable.d64_normal), loadDrawable(R.drawable.d65_normal),
						loadDrawable(R.drawable.d66_normal) };
				break;
			case 7:
				images = new Drawable[] { loadDrawable(R.drawable.d71_normal_normal),
						loadDrawable(R.drawable.d72_normal_normal),
						loadDrawable(R.drawable.d73_normal_normal),
						loadDrawable(R.drawable.d74_normal_normal),
						loadDrawable(R.drawable.d75_normal_normal),
						loadDrawable(R.drawable.d76_normal_normal) };
				break;
			default:
				images = new Drawable[] { loadDrawable(R.drawable.d1_normal),
						loadDrawable(R.drawable.d2_normal), loadDrawable(R.drawable.d3_normal),
						loadDrawable(R.drawable.d4_normal), loadDrawable(R.drawable.d5_normal),
						loadDrawable(R.drawable.d6_normal) };
				break;
			}
		} else {
			// Selection 9 maps to categories entry 1. A theme whose type is -100 instead yields
			// the resource ids of the last theme in the list, loaded one by one.
			if (categories.get(selected - 8).getType() != -100) {
				images = categories.get(selected - 8).getFaces(swarmIds.filesPath);
			} else {
				int[] res = categories.get(categories.size() - 1).getFaceResIds();
				images = new Drawable[res.length];
				for (int i = 0; i < res.length; i++) {
					images[i] = loadDrawable(res[i]);
				}
			}
		}

		// Bounds at intrinsic size give each face its natural drawing rectangle.
		for (int i = 0; i < images.length; i++) {
			if (images != null && images.length > 0)
				images[i].setBounds(0, 0, images[i].getIntrinsicWidth(),
						images[i].getIntrinsicHeight());
		}

		return images;
	}

	/**
	 * Same selection rules as getDrawables, but with the highlighted resources and the theme's
	 * hover faces; the -100 branch loads the same resource ids as in getDrawables.
	 */
	public Drawable[] getHighlightDrawables() {
		Drawable[] images;
		if (selected < 8) {
			switch (selected) {
			case 0:
				images = new Drawable[] { loadDrawable(R.drawable.d1h_normal),
						loadDrawable(R.drawable.d2h_normal), loadDrawable(R.drawable.d3h_normal),
						loadDrawable(R.drawable.d4h_normal), loadDrawable(R.drawable.d5h_normal),
						loadDrawable(R.drawable.d6h_normal) };
				break;
			case 1:
				images = new Drawable[] { loadDrawable(R.drawable.d11h_normal),
						loadDrawable(R.drawable.d12h_normal),
						loadDrawable(R.drawable.d13h_normal),
						loadDrawable(R.drawable.d14h_normal),
						loadDrawable(R.drawable.d15h_normal),
						loadDrawable(R.drawable.d16h_normal) };
				break;
			case 2:
				images = new Drawable[] { loadDrawable(R.drawable.d21h_normal),
						loadDrawable(R.drawable.d22h_normal),
						loadDrawable(R.drawable.d23h_normal),
						loadDrawable(R.drawable.d24h_normal),
						loadDrawable(R.drawable.d25h_normal),
						loadDrawable(R.drawable.d26h_normal) };
				break;
			case 3:
				images = new Drawable[] { loadDrawable(R.drawable.d31h_normal),
						loadDrawable(R.drawable.d32h_normal),
						loadDrawable(R.drawable.d33h_normal),
						loadDrawable(R.drawable.d34h_normal),
						loadDrawable(R.drawable.d35h_normal),
						loadDrawable(R.drawable.d36h_normal) };
				break;
			case 4:
				images = new Drawable[] { loadDrawable(R.drawable.d41h_normal),
						loadDrawable(R.drawable.d42h_normal),
						loadDrawable(R.drawable.d43h_normal),
						loadDrawable(R.drawable.d44h_normal),
						loadDrawable(R.drawable.d45h_normal),
						loadDrawable(R.drawable.d46h_normal) };
				break;
			case 5:
				images = new Drawable[] { loadDrawable(R.drawable.d51h_normal),
						loadDrawable(R.drawable.d52h_normal),
						loadDrawable(R.drawable.d53h_normal),
						loadDrawable(R.drawable.d54h_normal),
						loadDrawable(R.drawable.d55h_normal),
						loadDrawable(R.drawable.d56h_normal) };
				break;
			case 6:
				images = new Drawable[] { loadDrawable(R.drawable.d61h_normal),
						loadDrawable(R.drawable.d62h_normal),
						loadDrawable(R.drawable.d63h_normal),
						loadDrawable(R.drawable.d64h_normal),
						loadDrawable(R.drawable.d65h_normal),
						loadDrawable(R.drawable.d66h_normal) };
				break;
			case 7:
				images = new Drawable[] { loadDrawable(R.drawable.d71_normalh_normal),
						loadDrawable(R.drawable.d72_normalh_normal),
						loadDrawable(R.drawable.d73_normalh_normal),
						loadDrawable(R.drawable.d74_normalh_normal),
						loadDrawable(R.drawable.d75_normalh_normal),
						loadDrawable(R.drawable.d76_normalh_normal) };
				break;
			default:
				images = new Drawable[] { loadDrawable(R.drawable.d1h_normal),
						loadDrawable(R.drawable.d2h_normal), loadDrawable(R.drawable.d3h_normal),
						loadDrawable(R.drawable.d4h_normal), loadDrawable(R.drawable.d5h_normal),
						loadDrawable(R.drawable.d6h_normal) };
				break;
			}
		} else {
			if (categories.get(selected - 8).getType() != -100) {
				images = categories.get(selected - 8).getHoverFaces(swarmIds.filesPath);
			} else {
				int[] res = categories.get(categories.size() - 1).getFaceResIds();
				images = new Drawable[res.length];
				for (int i = 0; i < res.length; i++) {
					images[i] = loadDrawable(res[i]);
				}
			}
		}

		for (int i = 0; i < images.length; i++) {
			images[i].setBounds(0, 0, images[i].getIntrinsicWidth(), images[i].getIntrinsicHeight());
		}

		return images;
	}

	/**
	 * Resolves a resource id through the context held since construction.
	 */
	public Drawable loadDrawable(int id) {
		return context.getResources().getDrawable(id);
	}

	/**
	 * Index runs over the same range as select accepts: 0 to getDrawableCount() - 1.
	 */
	public Drawable getPreview(int index) {
		return drawables.get(index);
	}

	public int getDrawableCount() {
		return drawables.size();
	}

	/**
	 * Checks the six themes in a fixed order, so their positions depend on which are unlocked:
	 * with only D9 and D12 unlocked, D9 sits at index 0 (selection 8) and D12 at 1 (selection 9).
	 */
	private void loadCategories(boolean finish) {
		categories.clear();

		// The condition reduces to having all files or finish being false: with finish true, an
		// unlocked theme with any file absent is left out.
		if (swarmIds.isUnlocked(SwarmIdStore.D8Num)
				&& (!hasMissingFiles("d8") || (hasMissingFiles("d8") && !finish))) {
			categories.add(new ThemeD8());
		}

		if (swarmIds.isUnlocked(SwarmIdStore.D9Num)
				&& (!hasMissingFiles("d9") || (hasMissingFiles("d9") && !finish))) {
			categories.add(new ThemeD9());
		}

		if (swarmIds.isUnlocked(SwarmIdStore.D10Num)
				&& (!hasMissingFiles("d10") || (hasMissingFiles("d10") && !finish))) {
			categories.add(new ThemeD10());
		}

		if (swarmIds.isUnlocked(SwarmIdStore.D11Num)
				&& (!hasMissingFiles("d11") || (hasMissingFiles("d11") && !finish))) {
			categories.add(new ThemeD11());
		}

		if (swarmIds.isUnlocked(SwarmIdStore.D12Num)
				&& (!hasMissingFiles("d12") || (hasMissingFiles("d12") && !finish))) {
			categories.add(new ThemeD12());
		}

		if (swarmIds.isUnlocked(SwarmIdStore.D13Num)
				&& (!hasMissingFiles("d13") || (hasMissingFiles("d13") && !finish))) {
			categories.add(new ThemeD13());
		}

		// Appends one preview per theme after the existing entries; drawables is not cleared here,
		// so callers clear it and reload the defaults first.
		for (int i = 0; i < categories.size(); i++) {
			drawables.add(categories.get(i).getSixthFace(swarmIds.filesPath));
		}

	}

	/**
	 * Lists all twelve file names, six normal and six hover, of each theme with at least one file
	 * absent, including names already present; for a prefix d8 the first pair is d81_normal.png
	 * and d81h_normal.png.
	 */
	public List<String> getImageNames() {
		List<String> list = new ArrayList<String>();

		for (int i = 0; i < categories.size(); i++) {

			if (hasMissingFiles(categories.get(i).getFilePrefix())) {
				for (int j = 0; j < 6; j++) {
					list.add(categories.get(i).getFilePrefix() + (j + 1) + "_normal.png");
					list.add(categories.get(i).getFilePrefix() + (j + 1) + "h_normal.png");
				}
			}

		}

		return list;
	}

	/**
	 * True as soon as one theme whose type is not -100 has any file absent; false when categories
	 * is empty.
	 */
	public boolean isAnyCategoryAvailable() {
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).getType() != -100
					&& hasMissingFiles(categories.get(i).getFilePrefix())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds each name as files path + prefix + face number 1 to 6 + suffix, checking the normal
	 * file before its hover file and stopping at the first one absent.
	 */
	private boolean hasMissingFiles(String categorie) {
		for (int j = 0; j < 6; j++) {
			File file = new File(swarmIds.filesPath + categorie + (j + 1) + "_normal.png");
			if (!file.exists()) {
				return true;
			}

			File fileHover = new File(swarmIds.filesPath + categorie + (j + 1) + "h_normal.png");
			if (!fileHover.exists()) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Rebuilds previews and themes from scratch so a changed unlock state or newly stored files
	 * are picked up; selected keeps its value.
	 */
	public void reset(boolean finish) {
		drawables.clear();
		categories.clear();

		loadDefaults();

		loadCategories(finish);
	}

	/**
	 * Each built-in set's preview is its sixth face, added in selection order 0 to 7; these eight
	 * get fixed 60 by 60 bounds here.
	 */
	private void loadDefaults() {
		drawables.add(loadDrawable(R.drawable.d6_normal));

		drawables.add(loadDrawable(R.drawable.d16_normal));

		drawables.add(loadDrawable(R.drawable.d26_normal));

		drawables.add(loadDrawable(R.drawable.d36_normal));

		drawables.add(loadDrawable(R.drawable.d46_normal));

		drawables.add(loadDrawable(R.drawable.d56_normal));

		drawables.add(loadDrawable(R.drawable.d66_normal));

		drawables.add(loadDrawable(R.drawable.d76_normal_normal));

		for (int i = 0; i < drawables.size(); i++) {
			drawables.get(i).setBounds(0, 0, 60, 60);
		}
	}

}
