/*
 * Launches the menu through the launcher intent and checks three things: its theme defines the
 * GainPropose attribute, all six buttons are shown with a left drawable, and the Resume button is
 * disabled with no saved game but enabled once "saved" holds an nblance value.
 */
package fr.aldetra.android.yatchdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static final int[] BUTTONS = { R.id.DBBtnNewGame, R.id.DBBtnNewGameMulti, R.id.DBBtnResume,
			R.id.DBBtnRules, R.id.DBBtnHS, R.id.DBBtnSettings };

	@Test
	public void launcherShowsThemedMenuAndResumeFollowsSavedGame() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(yahtzi.class.getName(), launch.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(yahtzi.class, launch).setup().get();

		// resolveAttribute returns false when the theme does not define the attribute.
		assertTrue(menu.getTheme().resolveAttribute(R.attr.GainPropose, new TypedValue(), true));
		for (int id : BUTTONS) {
			Button button = menu.findViewById(id);
			assertTrue(button.isShown());
			// Index 0 of the compound drawables is the left one.
			assertNotNull(button.getCompoundDrawables()[0]);
		}
		assertFalse(menu.findViewById(R.id.DBBtnResume).isEnabled());

		app.getSharedPreferences("saved", 0).edit().putInt("nblance", 1).commit();
		// A new menu is built so that the saved state is read again at creation.
		menu = Robolectric.buildActivity(yahtzi.class, launch).setup().get();
		assertTrue(menu.findViewById(R.id.DBBtnResume).isEnabled());
	}
}
