package com.evrorex.tp005;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the shared image loader and the app's key-value storage.
 */
public class IApplication extends Application {

	private static IApplication instance;
	public ImageLoader imageLoader;
	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance works from any screen. It is null until the application is
		// created.
		instance = this;
		preferences = getSharedPreferences("app", MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		// init must run once before any displayImage call; the adapters use this loader.
		imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
	}

	public static IApplication getInstance() {
		return instance;
	}

	/** Returns null when the key was never saved. */
	public String getStrValue(String key) {
		return preferences.getString(key, null);
	}

	/** Returns false when the key was never saved. */
	public boolean getBooleanValue(String key) {
		return preferences.getBoolean(key, false);
	}

	public void saveValue(String key, String value) {
		// commit blocks until the write finishes, so the value is on disk when this returns.
		preferences.edit().putString(key, value).commit();
	}

	public void saveValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
