/*
 * Checks the dice-style gallery on the solo setup screen: it offers eight built-in sets, the
 * chosen set draws the dice on the game screen in both normal and held states, and a saved style
 * index past the list falls back to a built-in set. Each screen is reached the way a user gets
 * there. The test clicks a button, takes the intent that the activity recorded as started, and
 * builds the next activity from it. Sound is switched off in the settings before every test.
 */
package fr.aldetra.android.yatchdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiceStyleTest {

	/**
	 * Drawable name prefixes, indexed by the set's position 0..7 in the gallery.
	 */
	private static final String[] SETS = { "d", "d1", "d2", "d3", "d4", "d5", "d6", "d7" };

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("settings", 0).edit().putBoolean("Sound", false).commit();
	}

	/** The drawable of face 1..6 of a built-in set, normal or held. */
	private int face(int set, int value, boolean held) {
		// Set 7 carries an extra "_normal" before the suffix. Face 2 held of set 7 becomes
		// d72_normalh_normal, while face 3 normal of set 0 becomes d3_normal.
		String name = SETS[set] + value + (set == 7 ? "_normal" : "") + (held ? "h_normal" : "_normal");
		int id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, so a missing face fails here,
		// with the name as the message.
		assertTrue(name, id != 0);
		return id;
	}

	private static int shown(Button die) {
		// Index 1 of the compound drawables is the top one; the shadow reports the resource it was
		// loaded from.
		return shadowOf(die.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	private NewGameSolo openSetup() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		yahtzi menu = Robolectric.buildActivity(yahtzi.class, launch).setup().get();
		menu.findViewById(R.id.DBBtnNewGame).performClick();
		// With the purchasable sets locked there is nothing to download: straight to the setup.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(NewGameSolo.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(NewGameSolo.class, next).setup().get();
	}

	private TheYahtzi play(NewGameSolo setup) {
		setup.findViewById(R.id.NGBtnJouer).performClick();
		return Robolectric.buildActivity(TheYahtzi.class, shadowOf(setup).getNextStartedActivity()).setup().get();
	}

	@Test
	public void galleryShowsTheEightBuiltInSetsAndTheChosenOneDrawsTheDice() {
		NewGameSolo setup = openSetup();
		Gallery gallery = setup.findViewById(R.id.NGSG);
		assertEquals(8, gallery.getCount());
		for (int set = 0; set < 8; set++) {
			ImageView item = (ImageView) gallery.getAdapter().getView(set, null, gallery);
			// Every gallery item shows face six of its own set.
			assertEquals(face(set, 6, false), shadowOf(item.getDrawable()).getCreatedFromResId());
		}
		gallery.setSelection(5);
		// Idling the main looper runs work posted by the selection before the item click records
		// the choice.
		shadowOf(Looper.getMainLooper()).idle();
		gallery.performItemClick(gallery.getSelectedView(), 5, 5);

		TheYahtzi game = play(setup);
		Button die = game.findViewById(R.id.BtnDE1);
		assertEquals(face(5, 1, false), shown(die));
		// After a roll the face is unknown. The loop finds the first value whose normal drawable
		// matches and stops at 6, so the assert after it fails if no face from 1 to 6 matched.
		Rolls.roll(game);
		int value = 1;
		while (value < 6 && face(5, value, false) != shown(die)) {
			value++;
		}
		assertEquals(face(5, value, false), shown(die));
		// Clicking a die holds it, which switches it to the held drawable of the same face.
		die.performClick();
		assertEquals(face(5, value, true), shown(die));
	}

	@Test
	public void aStyleNoLongerOfferedFallsBackToABuiltInSet() {
		// A style index saved while a purchasable set was listed (8 and up) is past the gallery now.
		app.getSharedPreferences("settings", 0).edit().putInt("StyleDe", 12).commit();
		NewGameSolo setup = openSetup();
		// The setup screen shows the out-of-range index 12 as the last set, 7, and the game then
		// draws that set.
		assertEquals(7, ((Gallery) setup.findViewById(R.id.NGSG)).getSelectedItemPosition());
		TheYahtzi game = play(setup);
		assertEquals(face(7, 1, false), shown(game.findViewById(R.id.BtnDE1)));

		// A saved game restores its own style, and one past the list draws the first set.
		game.getSharedPreferences("saved", 0).edit().putInt("nblance", 0).putInt("stylede", 3).commit();
		// WHAT=RESUME makes the game screen read its state, including the dice style, from the
		// "saved" preferences rather than from the setup screen.
		Intent resume = new Intent(app, TheYahtzi.class).putExtra("WHAT", "RESUME");
		game = Robolectric.buildActivity(TheYahtzi.class, resume).setup().get();
		assertEquals(face(3, 1, false), shown(game.findViewById(R.id.BtnDE1)));
		game.getSharedPreferences("saved", 0).edit().putInt("stylede", 12).commit();
		game = Robolectric.buildActivity(TheYahtzi.class, resume).setup().get();
		// Unlike the setup screen, which shows set 7 for index 12, the resumed game falls back to
		// set 0.
		assertEquals(face(0, 1, false), shown(game.findViewById(R.id.BtnDE1)));
	}
}
