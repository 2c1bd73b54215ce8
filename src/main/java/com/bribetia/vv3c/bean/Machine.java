/*
 * Holds one appliance tile: product id, name, image and category id, all strings. It has no base
 * class and no serialization support. Product.getMachine builds one from a product.
 */
package com.bribetia.vv3c.bean;

/**
 * 我的电器格子里的一项, 也存进本地表 MyMachine
 */
public class Machine {

	private String productid;//产品编号

	private String productname;//产品名称

	private String image;//产品图片

	private String categoryId;//分类编号

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
