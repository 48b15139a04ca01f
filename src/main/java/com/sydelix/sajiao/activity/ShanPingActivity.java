/*
 * Splash screen that initializes Bmob and then opens SideActivity and finishes, either three
 * seconds later when the ads flag is already on or once a remote lookup answers. The lookup reads
 * one record from the "visible" table and turns the app-wide ads flag on if it says visible. A
 * failed lookup still moves on and leaves the flag as it was.
 */
package com.sydelix.sajiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetCallback;

import com.alibaba.fastjson.JSON;
import com.sydelix.sajiao.App;
import com.sydelix.sajiao.R;
import com.sydelix.sajiao.bean.AdsVisible;

import org.json.JSONObject;

public class ShanPingActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// Must run before the query below, which uses the Bmob client.
		Bmob.initialize(this, "YOUR_BMOB_APP_ID"); 
		if(App.isAppsVisible()){
			// The fixed delay applies only on this path; the lookup path waits for the network
			// instead.
			handler.sendEmptyMessageDelayed(1, 3000);
		}else{ //否则读取后台广告开关信息 
			getAdsIsVisible();
		}
	}
	
	void getAdsIsVisible(){
		BmobQuery query=new BmobQuery("visible");
		query.getObject(this, "nCc9555E", new GetCallback() {
			
			@Override
			public void onSuccess(JSONObject obj) {
				AdsVisible adsvisible=JSON.parseObject(obj.toString(),AdsVisible.class);
				// This only ever turns the flag on; a false answer leaves it as it was.
				if(adsvisible.isVisible()){
					App.setAppsVisible(true);
				}
				Intent intent=new Intent(ShanPingActivity.this,SideActivity.class);
				startActivity(intent);
				finish();
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.d("CUI", "ARG0:"+code);
				Intent intent=new Intent(ShanPingActivity.this,SideActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Any message, whatever its value, opens SideActivity and closes the splash, unless the user left it.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing()) return;
			Intent intent=new Intent(ShanPingActivity.this,SideActivity.class);
			startActivity(intent);
			finish();
		}
	};
}
