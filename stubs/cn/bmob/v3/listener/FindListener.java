// Bmob cloud SDK stand-in: BmobObject's local store calls FindListener on the main looper.
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {
	public abstract void onSuccess(List<T> list);

	public abstract void onError(int code, String msg);
}
