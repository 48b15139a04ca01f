/*
 * Streams a URL into a file on a new thread and reports back on the main thread through a handler.
 * It posts the percent after each chunk and the path at the end. On failure it deletes the partial
 * file and posts the exception. The two public methods differ only in the target folder.
 */
package com.sydelix.sajiao.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sydelix.sajiao.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Downloads off the main thread; onPro gets the percent done, onsuccess the saved file's path. */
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
				URLConnection connection = new URL(url).openConnection();
				long total = connection.getContentLengthLong();
				long done = 0;
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
						done += n;
						// A missing length reads as -1, so max makes the divisor done and every
						// chunk reports 100. Otherwise 8192 bytes done of 20000 total gives 40.
						int percent = (int) (done * 100 / Math.max(total, done));
						// percent is a fresh local on each pass because the lambda may only
						// capture effectively final values, and done changes.
						handler.post(() -> listener.onPro(percent));
					}
				}
				handler.post(() -> listener.onsuccess(file.getAbsolutePath()));
			} catch (IOException e) {
				file.delete();
				handler.post(() -> listener.onfailed(e));
			}
		}).start();
	}
}
