/*
 * Holds one extended-warranty plan as an id and a display name, both plain strings with no checks,
 * so either may be null until set.
 */
package com.bribetia.vv3c.bean;

/**
 * 延保套餐
 */
public class ProductService extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String name;//名称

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
}
