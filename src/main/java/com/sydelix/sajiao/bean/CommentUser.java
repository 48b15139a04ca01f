/*
 * A store row that copies the commenter's nickname, gender, address and avatar URL next to the
 * comment text, so a row can show them directly. It has only getters and setters.
 */
package com.sydelix.sajiao.bean;

import cn.bmob.v3.BmobObject;

/** A comment on the upload whose objectId is commentid. */
public class CommentUser extends BmobObject {
	/**
	 * Holds an upload's objectId as text, the only link between the two tables.
	 */
	private String commentid;
	private String commentNickname;
	private String commentGender;
	private String commentAddress;
	private String commentAvatarUrl;
	/**
	 * The comment text itself; the other fields describe who wrote it.
	 */
	private String commentContent;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getCommentNickname() {
		return commentNickname;
	}

	public void setCommentNickname(String commentNickname) {
		this.commentNickname = commentNickname;
	}

	public String getCommentGender() {
		return commentGender;
	}

	public void setCommentGender(String commentGender) {
		this.commentGender = commentGender;
	}

	public String getCommentAddress() {
		return commentAddress;
	}

	public void setCommentAddress(String commentAddress) {
		this.commentAddress = commentAddress;
	}

	public String getCommentAvatarUrl() {
		return commentAvatarUrl;
	}

	public void setCommentAvatarUrl(String commentAvatarUrl) {
		this.commentAvatarUrl = commentAvatarUrl;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}
