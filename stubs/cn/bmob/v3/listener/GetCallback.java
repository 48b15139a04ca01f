// Bmob cloud SDK stand-in: BmobObject's local store calls GetCallback on the main looper.
package cn.bmob.v3.listener;

import org.json.JSONObject;

public abstract class GetCallback {
	public abstract void onSuccess(JSONObject object);

	public abstract void onFailure(int code, String msg);
}
