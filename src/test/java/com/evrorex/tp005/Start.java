/*
 * Prints the visible texts of the launcher, and then of the screen its first control opens, to
 * show the app without a device. start gets the server from Host, builds MainActivity, taps, waits
 * until the news list has its adapter, and then walks each view tree with print.
 */
package com.evrorex.tp005;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.activity.InformationActivity;
import com.evrorex.tp005.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the stand-in server and the launcher under Robolectric, then the news section as the
 * news control opens it. Not part of the test suite; run by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== Launcher");
		ViewGroup controls = (ViewGroup) main.findViewById(android.R.id.content);
		print(controls);
		((ViewGroup) controls.getChildAt(0)).getChildAt(0).performClick();
		final InformationActivity news = Host.follow(main);
		Host.await(() -> news.lv != null && news.lv.getAdapter() != null);
		System.out.println("== News");
		print(news.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// An invisible view prints nothing, and neither do any of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			if (!text.isEmpty()) {
				System.out.println(text);
			}
		}
	}
}
