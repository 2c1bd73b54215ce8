/*
 * Read-only comment on a repair point: the commenter's avatar, nickname and text, with getters
 * only.
 */
package com.bribetia.vv3c.bean;

/**
 * 维修点评论bean类
 */
public class CommentBean {
	private String logo;//评论人头像
	private String nickname;
	private String content;

	public String getLogo() {
		return logo;
	}
	public String getNickname() {
		return nickname;
	}
	public String getContent() {
		return content;
	}

}
