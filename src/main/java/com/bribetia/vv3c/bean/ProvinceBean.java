/*
 * Province entry with id and name; toString returns name so it displays directly.
 */
package com.bribetia.vv3c.bean;

/**
 * 省bean类
 */
public class ProvinceBean {
	public String id;
	public String name;

	public String toString() {
		return name;
	}
}
