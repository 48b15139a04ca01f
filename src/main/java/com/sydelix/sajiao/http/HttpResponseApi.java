package com.sydelix.sajiao.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sydelix.sajiao.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Downloads off the main thread; onsuccess gets the saved file's path. */
public class HttpResponseApi {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** Into the local copy that App.proceMusicFile(filename) names. */
	public static void downloadFile(HttpResponseInterface listener, String url, String filename) {
		download(listener, url, App.proceMusicFile(filename));
	}

	/** Into the public music folder, where the user keeps it. */
	public static void downloadAndSaveFile(HttpResponseInterface listener, String url, String filename) {
		download(listener, url, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "sajiao/" + filename));
	}

	private static void download(final HttpResponseInterface listener, final String url, final File file) {
		new Thread(() -> {
			try {
				file.getParentFile().mkdirs();
				try (InputStream in = new URL(url).openStream()) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				handler.post(() -> listener.onsuccess(file.getAbsolutePath()));
			} catch (IOException e) {
				file.delete();
				handler.post(() -> listener.onfailed(e));
			}
		}).start();
	}
}
