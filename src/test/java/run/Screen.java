package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The player's eyes and hands under Robolectric: lets the app's threads and the main looper run, follows
 * the activities it starts and tells what a screen shows (texts, progress, web page, dialog, toast).
 */
public final class Screen {
	/**
	 * Remembered so that describe tells each dialog and toast once, not on every print.
	 */
	private static AlertDialog seenDialog;
	private static Toast seenToast;

	/** Lets the app's own threads work for ms milliseconds, running what they post to the main looper. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Each round idles the main looper for 20 ms and then sleeps 20 ms of real time. This lets
		// both the delayed tasks and the app's own threads move on. Because this is a do-while, an
		// ms of 0 still runs one round.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and skips the final idle.
				return;
			}
		} while (System.currentTimeMillis() < end);
		// Runs whatever the threads posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app starts within ms milliseconds, or null. */
	public static Intent next(long ms) {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Idles first, so that a start posted to the main looper is seen before the check.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			// The deadline is checked only after a look, so an ms of 0 still returns an activity
			// that has already been started.
			if (intent != null || System.currentTimeMillis() > end) {
				return intent;
			}
			run(50);
		}
	}

	/** Presses a dialog's button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
	public static void press(AlertDialog dialog, int which) {
		// Throws NullPointerException if the dialog has no such button. The run(50) after the
		// click lets its effects happen.
		dialog.getButton(which).performClick();
		run(50);
	}

	/** The latest dialog, or null. */
	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The latest toast's text, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Everything shown now: the activity's visible views, and a dialog or toast not told before. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
		if (activity.getWindow() != null) {
			views(activity.getWindow().getDecorView(), out);
		}
		AlertDialog dialog = dialog();
		// isShowing leaves out a dismissed dialog that is still the latest one.
		if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
			seenDialog = dialog;
			out.append("\n  dialog: ").append(shadowOf(dialog).getTitle()).append(" / ")
					.append(shadowOf(dialog).getMessage());
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				// Buttons with empty text are left out.
				if (dialog.getButton(which) != null && dialog.getButton(which).getText().length() > 0) {
					out.append(" [").append(dialog.getButton(which).getText()).append("]");
				}
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != seenToast) {
			seenToast = toast;
			out.append("\n  toast: ").append(toast());
		}
		return out.toString();
	}

	/** Prints what the screen shows. */
	public static void print(Activity activity) {
		System.out.println(describe(activity));
	}

	private static void views(View view, StringBuilder out) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(view.getClass().getSimpleName()).append(": ")
					.append(((TextView) view).getText());
		} else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
			out.append("\n  progress: ").append(((ProgressBar) view).getProgress()).append("/")
					.append(((ProgressBar) view).getMax());
		} else if (view instanceof WebView) {
			out.append("\n  web page: ").append(shadowOf((WebView) view).getLastLoadedUrl());
		}
		// A WebView is a ViewGroup, but its children are not walked; only its URL is told.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				views(group.getChildAt(i), out);
			}
		}
	}
}
