// Stand-in for the QQ sign-in service's profile call: answers the one local account's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				listener.onComplete(new JSONObject().put("nickname", "本机用户").put("gender", "男").put("city", "本地").put("figureurl_qq_2", "qq:local"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
