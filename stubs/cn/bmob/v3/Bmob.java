// Stand-in for the Bmob cloud SDK: data lives in a local store (see BmobObject), so no app key is needed.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
	/**
	 * Ignores both arguments, whereas Bmob's SDK keeps the app id for its later requests.
	 */
	public static void initialize(Context context, String appId) {
	}
}
