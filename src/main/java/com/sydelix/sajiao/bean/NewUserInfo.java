/*
 * Stores the signed-in user as one JSON string under "userInfo" in the app's preferences. save
 * replaces it whole, and getAll parses it back.
 */
package com.sydelix.sajiao.bean;

import com.alibaba.fastjson.JSON;
import com.sydelix.sajiao.App;

/** The signed-in QQ user's profile, kept on this device. */
public class NewUserInfo {
	private String nickname;
	private String gender;
	/**
	 * Copied into an upload's address field when a recording is uploaded.
	 */
	private String city;
	private String figureurl_qq_2;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	public void setFigureurl_qq_2(String figureurl_qq_2) {
		this.figureurl_qq_2 = figureurl_qq_2;
	}

	public void save() {
		App.getPreferences().edit().putString("userInfo", JSON.toJSONString(this)).apply();
	}

	/** The saved user, or null before the first login. */
	public static NewUserInfo getAll() {
		String json = App.getPreferences().getString("userInfo", null);
		// Each call parses a new object, so edits to a returned one persist only through save.
		return json == null ? null : JSON.parseObject(json, NewUserInfo.class);
	}
}
