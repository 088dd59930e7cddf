package com.evrorex.tp005;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brilavio.templte.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Shared test host: the stand-in server on the port of "site", and screens opened as a user would. */
public final class Host {

	/** Starts the stand-in server once and puts its seed data back. */
	public static ContentServer server() throws Exception {
		return ContentServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.site)).getPort());
	}

	/** Runs the main looper until the replies the screen waits for have been handled. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for the screen");
	}

	/** Opens the screen that the given one started last, with the intent it used. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
