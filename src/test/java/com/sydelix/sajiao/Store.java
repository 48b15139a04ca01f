/*
 * Shared test helpers: draining the main looper, checking the next started activity, reading a
 * view's text, and writing or reading store rows. The store keeps each table as a JSON file under
 * bmob/ in the app's files folder.
 */
package com.sydelix.sajiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.listener.SaveListener;

import com.alibaba.fastjson.JSON;
import com.sydelix.sajiao.bean.NewSajiaoUser;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Test data in the Bmob stand-in's store, saved as the app saves it, and the main looper. */
public class Store {
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent that from started last, which must open the activity to. */
	public static Intent opened(Activity from, Class<?> to) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk through
		// the started activities in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static <T extends BmobObject> T save(T object) {
		object.save(RuntimeEnvironment.getApplication(), new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		// Runs the save's queued callbacks before the object is returned.
		idle();
		return object;
	}

	public static NewSajiaoUser upload(String figureurl, String nickname, int zan, int comments) {
		NewSajiaoUser upload = new NewSajiaoUser();
		upload.setFigureurl_qq_2(figureurl);
		upload.setNickname(nickname);
		upload.setGender("女");
		upload.setAddress("成都");
		// Derived from the nickname so tests can match a row's URL; for example, "b" gives
		// file:/sajiao/b.amr.
		upload.setSajiaoUrl("file:/sajiao/" + nickname + ".amr");
		upload.setFilename(nickname + ".amr");
		upload.setZanNumber(zan);
		upload.setCommentNumber(comments);
		return save(upload);
	}

	/** Every stored object of that table, oldest first. */
	public static <T> List<T> all(Class<T> table) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/" + table.getSimpleName() + ".json");
		// A table never written reads as an empty list.
		return JSON.parseArray(file.exists() ? Files.readString(file.toPath()) : "[]", table);
	}
}
