/*
 * Product summary holding the product id, name, model, logo and brand, plus click, add and
 * favorite counts kept as strings.
 */
package com.bribetia.vv3c.bean;

/**
 * 产品bean类
 */
public class ProductBean {
	public String productid;
	public String productname;
	public String model;
	public String logo;
	public String brandname;
	public String detailproductname;
	public String clickcount;
	public String addcount;
	public String favoritecount;
	
}
