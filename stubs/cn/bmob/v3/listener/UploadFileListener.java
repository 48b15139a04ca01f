// Bmob cloud SDK stand-in: BmobObject's local store calls UploadFileListener on the main looper.
package cn.bmob.v3.listener;

public abstract class UploadFileListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
