/*
 * Lets the app be run from the command line: main hands its arguments to the single test, which
 * drives a Screen and prints it after each tap.
 */
package com.belradex.android.traveller;

import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric as Android does (the manifest's Application, the
 * launcher activity) with the stand-ins of stubs/, prints the first screen once its photo text is
 * set, then taps each argument in turn (a view id such as goSampleButton, or the first word of a
 * dialog button such as Yes) and prints the screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		// JUnitCore builds its own Launcher instance, so the taps pass to it through a system
		// property, joined with spaces.
		System.setProperty("traveller.taps", String.join(" ", args));
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit status is 1 when the start or any tap failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Screen screen = new Screen(null);
		// The start fails only when neither photo text nor a dialog is on screen.
		if (screen.text(R.id.PhotoData).isEmpty() && screen.dialog() == null) {
			throw new AssertionError("the first screen did not load:\n" + screen.describe());
		}
		System.out.println("== Traveller\n" + screen.describe());
		for (String tap : System.getProperty("traveller.taps").split(" ")) {
			// With no arguments the split gives one empty word, which is skipped.
			if (tap.isEmpty()) {
				continue;
			}
			// getIdentifier returns 0 for an unknown name; in that case, or when the id exists but
			// is not on screen, the word is taken as a dialog button, and answer throws if none
			// matches.
			int id = screen.activity.getResources().getIdentifier(tap, "id", screen.activity.getPackageName());
			View view = id == 0 ? null : screen.view(id);
			if (view != null) {
				screen.tap(id);
			} else {
				screen.answer(tap);
			}
			System.out.println("== after " + tap + "\n" + screen.describe());
		}
	}
}
