/*
 * Initializes the image loader once and keeps itself in a static field. That lets the static
 * helpers reach one preferences file, which holds two boolean flags, and an internal folder for
 * audio copies. Every helper needs onCreate to have run first.
 */
package com.sydelix.sajiao;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** Holds the ad switch and the save reward across starts, and the folder of local audio copies. */
public class App extends Application {
	private static App app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// This must run before any displayImage call from the adapters.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static SharedPreferences getPreferences() {
		return app.getSharedPreferences("sajiao", MODE_PRIVATE);
	}

	public static boolean isAppsVisible() {
		return getPreferences().getBoolean("appsVisible", false);
	}

	public static void setAppsVisible(boolean visible) {
		getPreferences().edit().putBoolean("appsVisible", visible).apply();
	}

	public static boolean isSave() {
		return getPreferences().getBoolean("save", false);
	}

	public static void setSave(boolean save) {
		getPreferences().edit().putBoolean("save", save).apply();
	}

	/** The local copy of the audio file of that name. */
	public static File proceMusicFile(String filename) {
		File dir = new File(app.getFilesDir(), "music");
		// The result is ignored because an existing folder is fine; the file itself is not created
		// here.
		dir.mkdirs();
		return new File(dir, filename);
	}
}
