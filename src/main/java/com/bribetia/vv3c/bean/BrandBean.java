/*
 * Read-only brand record: id and name have getters but no setters.
 */
package com.bribetia.vv3c.bean;

/**
 * 品牌bean类
 */
public class BrandBean {
	private String brandid;
	private String brandname;

	public String getBrandid() {
		return brandid;
	}
	public String getBrandname() {
		return brandname;
	}

}
