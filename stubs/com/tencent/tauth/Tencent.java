// Stand-in for the QQ sign-in service: login signs in one local account at once, without a QQ client.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		// Skips the QQ client and the activity result through which the QQ SDK's login answers.
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject(Collections.singletonMap("access_token", "local"))));
	}

	public QQToken getQQToken() {
		return token;
	}
}
