/*
 * Holds one points-mall item: its id, name, picture, the points it costs and an html description,
 * plus the BaseModel2 fields.
 */
package com.bribetia.vv3c.bean;

/**
 * 积分商城商品
 */
public class Mall extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String name;//名称
	private String picture;//图片
	/**
	 * The cost is text; parse it to an integer before comparing it with a user's points.
	 */
	private String score;//所需积分
	private String content;//详情html

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
