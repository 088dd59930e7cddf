/*
 * Resolves layout, view and drawable ids from their names through the app's resources, and caches
 * one instance bound to the application context. Screens call getInstance(this) in their
 * setContentView, then look up each view by name.
 */
package com.evrorex.tp005;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the application's package, so screens need no compiled ids.
 * An unknown name gives 0.
 */
public class MCResource {

	private static MCResource instance;
	private Context context;

	private MCResource(Context context) {
		this.context = context;
	}

	/**
	 * Rebuilds the instance when the stored context is not this app's application context. Only
	 * the application context is stored, so no screen is kept alive after it closes.
	 */
	public static MCResource getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new MCResource(context.getApplicationContext());
		}
		return instance;
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	/**
	 * An unknown name gives the id 0, which getDrawable rejects by throwing.
	 */
	public Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getDrawableId(name));
	}
}
