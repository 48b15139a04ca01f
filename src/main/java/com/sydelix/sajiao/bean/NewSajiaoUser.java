/*
 * A store row for one clip. The author's profile fields are copied in at upload time, next to the
 * file's URL, the file name and two counters.
 */
package com.sydelix.sajiao.bean;

import cn.bmob.v3.BmobObject;

/** One uploaded clip with its author's profile, likes and comment count. */
public class NewSajiaoUser extends BmobObject {
	private String nickname;
	private String gender;
	private String address;
	/**
	 * The author's avatar URL; the follow list also keys authors by this value.
	 */
	private String figureurl_qq_2;
	private String sajiaoUrl;
	/**
	 * The local file's name, not its path; App.proceMusicFile turns it back into the local copy's
	 * File.
	 */
	private String filename;
	/**
	 * Boxed, so a row without the value reads as null; a new upload sets both counters to 0.
	 */
	private Integer zanNumber;
	private Integer commentNumber;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	public void setFigureurl_qq_2(String figureurl_qq_2) {
		this.figureurl_qq_2 = figureurl_qq_2;
	}

	public String getSajiaoUrl() {
		return sajiaoUrl;
	}

	public void setSajiaoUrl(String sajiaoUrl) {
		this.sajiaoUrl = sajiaoUrl;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Integer getZanNumber() {
		return zanNumber;
	}

	public void setZanNumber(Integer zanNumber) {
		this.zanNumber = zanNumber;
	}

	public Integer getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(Integer commentNumber) {
		this.commentNumber = commentNumber;
	}
}
