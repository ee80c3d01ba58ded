/*
 * Asserts nothing; its output is meant to be read by a person. The native graphics mode makes
 * Robolectric draw real pixels, so the PNG shows the menu rather than an empty image. The launcher
 * activity is found through the package's launch intent, not named in code, so the file still
 * works if the launcher entry in the manifest moves to another class.
 */
package fr.aldetra.android.yatchdice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way a device does: the application from the manifest, then the activity
 * that the launcher intent resolves to. Prints the main menu's button labels and writes a
 * screenshot to target/menu.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent's component holds the activity's class name. asSubclass throws
		// ClassCastException if that class is not an Activity, and a package with no launcher
		// entry gives a null intent, which fails here.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, so the view tree
		// is laid out and has a size before it is measured and drawn below.
		Activity menu = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("Application: " + app.getClass().getName() + ", launcher: " + main.getName());
		printButtons(menu.getWindow().getDecorView());
		View root = menu.getWindow().getDecorView();
		// The bitmap matches the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, which under Maven is the module root; the
		// target directory must already exist or the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/menu.png");
	}

	/**
	 * Depth-first walk. Only the view's own visibility is read, so a visible button inside a
	 * hidden parent is still printed.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			System.out.println("Button: " + ((Button) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
