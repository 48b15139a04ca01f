/*
 * Keeps the whole follow list as one JSON array string in the app's preferences, and every lookup
 * reads it back in full.
 */
package com.sydelix.sajiao.bean;

import com.alibaba.fastjson.JSON;
import com.sydelix.sajiao.App;

import java.util.List;
import java.util.Objects;

/** A followed author, kept on this device. */
public class GuanzhuInfo {
	private String figureurl_qq_2;
	private String nickname;
	private String gender;

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	public void setFigureurl_qq_2(String figureurl_qq_2) {
		this.figureurl_qq_2 = figureurl_qq_2;
	}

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

	/**
	 * Reads, appends to and writes back the whole list. It does not check isGuanzhu, so each call
	 * adds an entry.
	 */
	public void save() {
		List<GuanzhuInfo> all = getAll();
		all.add(this);
		App.getPreferences().edit().putString("guanzhu", JSON.toJSONString(all)).apply();
	}

	public static List<GuanzhuInfo> getAll() {
		// With nothing stored, the default "[]" yields an empty list.
		return JSON.parseArray(App.getPreferences().getString("guanzhu", "[]"), GuanzhuInfo.class);
	}

	/** Whether the author with this avatar URL is followed already. */
	public static boolean isGuanzhu(String figureurl_qq_2) {
		for (GuanzhuInfo info : getAll()) {
			// Objects.equals lets a null URL match an entry saved without one.
			if (Objects.equals(figureurl_qq_2, info.getFigureurl_qq_2())) {
				return true;
			}
		}
		return false;
	}
}
