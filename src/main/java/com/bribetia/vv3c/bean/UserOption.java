/*
 * Holds two flags for the current user on one piece of content, liked and collected; both are
 * false until set.
 */
package com.bribetia.vv3c.bean;

/**
 * 用户对内容的操作状态
 */
public class UserOption extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private boolean like;//已点赞
	private boolean collect;//已收藏

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}
}
