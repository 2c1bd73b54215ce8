/*
 * Holds one comment with the author's nickname and avatar, the text, the time and the like count.
 * It links to the item it belongs to through baike_id, discover_id and explore_id, and it inherits
 * the BaseModel2 fields.
 */
package com.bribetia.vv3c.bean;

/**
 * 评论; isup 表示当前用户是否已点赞
 */
public class Commect extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//评论编号
	private String nickname;//昵称
	private String avatar;//头像
	private String content;//内容
	/**
	 * The time is in seconds and held as text. After parsing, multiply it by 1000 before building
	 * a java.util.Date, which expects milliseconds.
	 */
	private String addtime;//添加时间(秒)
	private String up;//点赞数
	/**
	 * This is a primitive boolean, so it stays false until set. The like count next to it is kept
	 * as text.
	 */
	private boolean isup;//我是否已点赞
	private String baike_id;//百科编号
	private String discover_id;//发现编号
	private String explore_id;//探索编号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public boolean getIsup() {
		return isup;
	}

	public void setIsup(boolean isup) {
		this.isup = isup;
	}

	public String getBaike_id() {
		return baike_id;
	}

	public void setBaike_id(String baike_id) {
		this.baike_id = baike_id;
	}

	public String getDiscover_id() {
		return discover_id;
	}

	public void setDiscover_id(String discover_id) {
		this.discover_id = discover_id;
	}

	public String getExplore_id() {
		return explore_id;
	}

	public void setExplore_id(String explore_id) {
		this.explore_id = explore_id;
	}
}
