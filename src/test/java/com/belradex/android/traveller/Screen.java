/*
 * Drives MainActivity under Robolectric for the tests and Launcher. The constructor starts the web
 * services, routes AsyncTasks to a paused executor and builds the activity. settle then runs
 * queued tasks, waits for image loads and advances the main looper, and the other methods tap,
 * answer dialogs and read the screen back. Every tap and answer ends with settle, so callers see
 * the state after all follow-on work.
 */
package com.belradex.android.traveller;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.WebServices;

/** The app as a user has it under Robolectric: started by an intent, tapped, and read back. */
class Screen {

	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	/**
	 * AsyncTasks queue here and run only when settle calls runAll.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	/** Starts MainActivity as Android does for intent (the launcher's when null), with the web stand-in. */
	Screen(Intent intent) throws Exception {
		WebServices.start();
		// The executor is set before the activity is built, so tasks started during setup also
		// queue there.
		ShadowPausedAsyncTask.overrideExecutor(background);
		controller = Robolectric.buildActivity(MainActivity.class, intent);
		activity = controller.setup().get();
		// Settling here lets the first screen's data load before any check.
		settle();
	}

	/** Runs the tasks, the images' loading and the posted work, letting 20 s of the clock pass. */
	void settle() throws Exception {
		// Each of the twenty rounds runs queued tasks, waits until the image loader has been idle
		// for ten checks in a row 1 ms apart, then moves the main clock 1 s. That makes 20 s in
		// all, and work that starts other work gets up to twenty hand-offs.
		for (int i = 0; i < 20; i++) {
			background.runAll();
			// a pool's new thread counts as active only once it runs, hence the quiet time
			for (int quiet = 0; quiet < 10; quiet = imagesLoading() ? 0 : quiet + 1) {
				Thread.sleep(1);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** Whether Universal Image Loader has a load running or waiting. */
	private static boolean imagesLoading() throws Exception {
		Field engine = ImageLoader.class.getDeclaredField("engine");
		engine.setAccessible(true);
		// Reads the image loader's private engine by reflection; a field name the library lacks
		// makes getDeclaredField throw NoSuchFieldException.
		Object loader = engine.get(ImageLoader.getInstance());
		// An executor that is null or not a ThreadPoolExecutor counts as idle, and one running or
		// queued task counts as loading.
		for (String name : new String[] {"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
			Field field = loader.getClass().getDeclaredField(name);
			field.setAccessible(true);
			Object executor = field.get(loader);
			if (executor instanceof ThreadPoolExecutor
					&& ((ThreadPoolExecutor) executor).getActiveCount() + ((ThreadPoolExecutor) executor).getQueue().size() > 0) {
				return true;
			}
		}
		return false;
	}

	<T extends View> T view(int id) {
		// Generic, so callers get the view type they expect without a cast; null when the id is
		// absent.
		return activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	boolean shown(int id) {
		// isShown also requires every ancestor to be visible, and a missing id throws
		// NullPointerException.
		return view(id).isShown();
	}

	void tap(int id) throws Exception {
		view(id).performClick();
		settle();
	}

	AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed latest dialog reads as none, as does having shown none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Taps the showing dialog's button whose text starts with word. */
	void answer(String word) throws Exception {
		// The positive button is tried first, then the negative; the match is a case-insensitive
		// prefix, so yes matches Yes.
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			Button button = dialog() == null ? null : dialog().getButton(which);
			if (button != null && button.getText().toString().toLowerCase().startsWith(word.toLowerCase())) {
				button.performClick();
				settle();
				return;
			}
		}
		// Reached when no dialog shows or no button matches.
		throw new IllegalArgumentException("no dialog button " + word);
	}

	/** What the screen shows: its texts, visible buttons, dialog, map and web page. */
	String describe() {
		StringBuilder out = new StringBuilder();
		describe(activity.getWindow().getDecorView(), out);
		GoogleMap map = MapsFragment.googleMap;
		if (map != null) {
			out.append("map: ").append(map.markers.size()).append(" markers, ").append(map.polylines.size()).append(" lines\n");
		}
		AlertDialog dialog = dialog();
		if (dialog != null) {
			out.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" / ").append(shadowOf(dialog).getMessage());
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
				if (dialog.getButton(which) != null && dialog.getButton(which).isShown()) {
					out.append(" [").append(dialog.getButton(which).getText()).append("]");
				}
			}
			out.append('\n');
		}
		if (activity.isFinishing()) {
			out.append("(the activity has finished)\n");
		}
		return out.toString();
	}

	private void describe(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		// Only ids whose top byte is 0x7f, the package byte of the app's own resources, get a
		// name; framework ids stay unnamed.
		String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		// Button and ImageButton are tested before TextView because Button extends TextView. A web
		// view reports its URL, groups recurse, and unnamed leaves print nothing.
		if (view instanceof WebView) {
			out.append("web page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		} else if (name == null) {
			return;
		} else if (view instanceof Button || view instanceof ImageButton) {
			out.append("button ").append(name).append('\n');
		} else if (view instanceof TextView) {
			out.append(name).append(": ").append(((TextView) view).getText()).append('\n');
		}
	}
}
