/*
 * Holds one carousel slide, filled field by field. Every value, including the id, sort order and
 * status, is kept as a string, and the slide inherits the rs, tips and data fields of BaseModel2.
 */
package com.bribetia.vv3c.bean;

/**
 * 轮播图; org.json 逐项 set
 */
public class Banner extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String B_ID;//编号
	private String addtime;//添加时间
	private String module;//模块
	private String picture;//图片
	/**
	 * The sort order is stored as text, so sorting slides by it as strings would put "10" before
	 * "9". Parse it to a number first.
	 */
	private String sort;//排序
	private String status;//状态
	private String title;//标题
	private String url;//链接

	public String getB_ID() {
		return B_ID;
	}

	public void setB_ID(String B_ID) {
		this.B_ID = B_ID;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
