// Bmob cloud SDK stand-in: BmobObject's local store calls UpdateListener on the main looper.
package cn.bmob.v3.listener;

public abstract class UpdateListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
