// Stand-in for the Bmob cloud SDK's BmobObject and its cloud: a local store, each table a JSON array in
// files/bmob/<table>.json; callbacks go to the main looper.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private String objectId;
	private String createdAt;

	static File dir(Context context) {
		File dir = new File(context.getFilesDir(), "bmob");
		dir.mkdirs();
		return dir;
	}

	static JSONArray read(Context context, String table) {
		File file = new File(dir(context), table + ".json");
		try {
			return file.exists() ? JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
		} catch (IOException e) {
			// A storage error throws here instead of reaching onFailure, the way errors reach it
			// in Bmob's SDK.
			throw new IllegalStateException(e);
		}
	}

	static void write(Context context, String table, JSONArray rows) {
		try {
			Files.write(new File(dir(context), table + ".json").toPath(), rows.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The bean class that an anonymous listener such as new FindListener<NewSajiaoUser>(){} names. */
	@SuppressWarnings("unchecked")
	static <T> Class<T> typeOf(Object listener) {
		return (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	static void post(Runnable callback) {
		handler.post(callback);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void save(Context context, SaveListener listener) {
		String table = getClass().getSimpleName();
		JSONArray rows = read(context, table);
		// The objectId is made here from 10 characters of a random UUID, while in Bmob's SDK the
		// server assigns it.
		objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		rows.add(JSON.parseObject(JSON.toJSONString(this)));
		write(context, table, rows);
		// Save always succeeds in this stub, and onFailure is never called.
		post(listener::onSuccess);
	}

	/** Writes this object's non-null fields over the stored object objectId; the others stay. */
	public void update(Context context, String objectId, UpdateListener listener) {
		String table = getClass().getSimpleName();
		JSONArray rows = read(context, table);
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (objectId.equals(row.getString("objectId"))) {
				JSONObject fields = JSON.parseObject(JSON.toJSONString(this));
				fields.remove("objectId");
				fields.remove("createdAt");
				row.putAll(fields);
				write(context, table, rows);
				post(listener::onSuccess);
				return;
			}
		}
		post(() -> listener.onFailure(101, "object not found"));
	}
}
