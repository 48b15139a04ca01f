// Stand-in for the QQ sign-in service's profile call: answers the one local account's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Map;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		// The token is ignored, and onError and onCancel are never called.
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject(Map.of("nickname", "本机用户", "gender", "男", "city", "本地", "figureurl_qq_2", "qq:local"))));
	}
}
