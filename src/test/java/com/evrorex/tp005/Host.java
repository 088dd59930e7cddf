package com.evrorex.tp005;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavio.templte.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Shared test host: the stand-in server on the port of "site", and screens opened as a user would. */
public final class Host {

	/** Starts the stand-in server once and puts its seed data and the app's shared counters back. */
	public static ContentServer server() throws Exception {
		// These statics outlive a test, so they are put back before each one.
		Constant.comment = 0;
		Constant.tel = "";
		// The port is taken from the site resource, so the app's requests reach this server.
		return ContentServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.site)).getPort());
	}

	/** Runs the main looper until the replies the screen waits for have been handled. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 10 s, running the main looper every 10 ms so replies posted from request
		// threads get delivered.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for the screen");
	}

	/** Taps the control that shows the text, as a user would. */
	public static void tap(Activity screen, String text) {
		find(screen.getWindow().getDecorView(), text).performClick();
	}

	/** The first clickable view that is, or holds, a visible TextView showing the text. */
	private static View find(View view, String text) {
		// Hidden views and everything under them are skipped, so a hidden label cannot be tapped.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// Walks up from the label to the nearest clickable ancestor, since labels often sit
			// inside a clickable layout.
			for (View control = view; control != null; control = control.getParent() instanceof View ? (View) control.getParent() : null) {
				if (control.isClickable()) {
					return control;
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The data rows of a list, headers and footers left out. */
	public static int rows(ListView lv) {
		// The adapter counts headers and footers too: 10 rows with one header and one footer give
		// 12.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Pulls the list down well past its head and lets go. */
	public static void pull(ListView lv) {
		// A drag from y 10 to 600 counts as 295 after halving. The list must already be at its
		// first row.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Opens the screen that the given one started last, with the intent it used. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
		// setup() runs the screen through create, start and resume.
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
