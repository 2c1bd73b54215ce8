/*
 * Describes one uploaded file as the server reports it: its name, size, type, file and thumbnail
 * URLs, and the URL and method for deleting it.
 */
package com.bribetia.vv3c.bean;

/**
 * 上传接口返回的文件 (files 数组的一项)
 */
public class MyFile extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String name;//文件名
	/**
	 * This is a long, so it starts at 0 until set and can hold sizes past the int range.
	 */
	private long size;//大小
	private String type;//类型
	private String url;//地址
	private String thumbnailUrl;//缩略图
	private String deleteUrl;//删除地址
	/**
	 * This works together with deleteUrl: the two give the request needed to remove the upload.
	 */
	private String deleteType;//删除方式

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getDeleteUrl() {
		return deleteUrl;
	}

	public void setDeleteUrl(String deleteUrl) {
		this.deleteUrl = deleteUrl;
	}

	public String getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(String deleteType) {
		this.deleteType = deleteType;
	}
}
