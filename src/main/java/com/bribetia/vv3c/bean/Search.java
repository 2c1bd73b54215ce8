/*
 * Holds one search hit as three plain strings: an id, a display name and a type that tells a brand
 * hit from a product hit, with no checks on any of them.
 */
package com.bribetia.vv3c.bean;

/**
 * 搜索结果; type "1" 是品牌, 其它是产品
 */
public class Search extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String name;//名称
	private String type;//类型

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
