/*
 * Test helper that presses the game's roll button and blocks until the button label changes. It
 * fails if the button is disabled or if the label never changes.
 */
package fr.aldetra.android.yatchdice;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

/** Clicks Roll on the game screen and waits for the animation to end (the roll count on the button changes). */
final class Rolls {

	static void roll(Activity game) {
		Button b = game.findViewById(R.id.BtnLance);
		assertTrue(b.isEnabled());
		String before = b.getText().toString();
		b.performClick();
		// Gives up after 300 polls of 20 ms, about six seconds. Each poll runs pending main-looper
		// work so the roll animation can advance.
		for (int i = 0; i < 300 && before.equals(b.getText().toString()); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotEquals(before, b.getText().toString());
	}
}
