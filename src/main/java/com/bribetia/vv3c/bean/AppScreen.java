/*
 * Describes the launch-screen ad: the image to show, the link opened on a tap and how many seconds
 * it stays up. It also inherits the BaseModel2 fields.
 */
package com.bribetia.vv3c.bean;

/**
 * 启动页广告
 */
public class AppScreen extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String picture;//图片
	private String url;//点击链接
	private int time;//显示秒数

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
