/*
 * Holds one discover item: its id, title, time, a share image and a list icon, plus the fields
 * inherited from BaseModel2.
 */
package com.bribetia.vv3c.bean;

/**
 * 发现; 列表摘要用继承来的 tips
 */
public class Discover extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String title;//标题
	/**
	 * The time is in seconds and stored as a string; parse it and multiply by 1000 before
	 * formatting it as a date.
	 */
	private String addtime;//添加时间(秒)
	private String background;//分享图片
	private String icon;//列表图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
