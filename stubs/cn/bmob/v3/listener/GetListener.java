// Bmob cloud SDK stand-in: BmobObject's local store calls GetListener on the main looper.
package cn.bmob.v3.listener;

public abstract class GetListener<T> {
	public abstract void onSuccess(T object);

	public abstract void onFailure(int code, String msg);
}
