// Bmob cloud SDK stand-in: where-equal, order, skip and limit over the local store (BmobObject).
package cn.bmob.v3;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetCallback;
import cn.bmob.v3.listener.GetListener;

public class BmobQuery<T> {
	private final String table;
	private final Map<String, Object> where = new HashMap<>();
	private String order;
	private int skip;
	/**
	 * There is no limit unless setLimit is called, whereas Bmob's SDK returns 10 rows by default.
	 */
	private int limit = Integer.MAX_VALUE;

	/** The table is then the class that the listener names. */
	public BmobQuery() {
		this(null);
	}

	public BmobQuery(String table) {
		this.table = table;
	}

	public void addWhereEqualTo(String key, Object value) {
		where.put(key, value);
	}

	/** "-key" is descending, and objects that tie stay newest first. */
	public void order(String order) {
		this.order = order;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void findObjects(Context context, FindListener<T> listener) {
		Class<T> type = BmobObject.typeOf(listener);
		List<JSONObject> rows = BmobObject.read(context, table != null ? table : type.getSimpleName()).toJavaList(JSONObject.class);
		rows.removeIf(row -> where.entrySet().stream().anyMatch(e -> !String.valueOf(e.getValue()).equals(String.valueOf(row.get(e.getKey())))));
		if (order != null) {
			boolean descending = order.startsWith("-");
			String key = descending ? order.substring(1) : order;
			Comparator<JSONObject> byKey = (a, b) -> compare(a.get(key), b.get(key));
			if (descending) {
				Collections.reverse(rows);
				byKey = byKey.reversed();
			}
			rows.sort(byKey);
		}
		List<T> result = rows.stream().skip(skip).limit(limit).map(row -> row.toJavaObject(type)).collect(Collectors.toList());
		// onError is never called, because the query always succeeds in this stub.
		BmobObject.post(() -> listener.onSuccess(result));
	}

	public void getObject(Context context, String objectId, GetListener<T> listener) {
		Class<T> type = BmobObject.typeOf(listener);
		JSONObject row = find(context, table != null ? table : type.getSimpleName(), objectId);
		BmobObject.post(() -> {
			if (row == null) {
				listener.onFailure(101, "object not found");
			} else {
				listener.onSuccess(row.toJavaObject(type));
			}
		});
	}

	public void getObject(Context context, String objectId, GetCallback callback) {
		JSONObject row = find(context, table, objectId);
		BmobObject.post(() -> {
			try {
				if (row == null) {
					callback.onFailure(101, "object not found");
				} else {
					callback.onSuccess(new org.json.JSONObject(row.toJSONString()));
				}
			} catch (org.json.JSONException e) {
				callback.onFailure(9015, e.getMessage());
			}
		});
	}

	private static JSONObject find(Context context, String table, String objectId) {
		for (JSONObject row : BmobObject.read(context, table).toJavaList(JSONObject.class)) {
			if (objectId.equals(row.getString("objectId"))) {
				return row;
			}
		}
		return null;
	}

	private static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
