/*
 * Carries one repair order as the client sees it: id, a numeric status code, the product's name,
 * model and picture, and the repair fee. Every field is set and read through plain getters and
 * setters with no checks.
 */
package com.bribetia.vv3c.bean;

/**
 * 维修单; status 2 待付款, 5/6 已完成
 */
public class Repair extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	/**
	 * status is a bare int with no range check; 0 until a setter or the deserializer fills it.
	 */
	private int status;//状态
	private String product_name;//产品名称
	private String product_model;//产品型号
	private String product_thumb;//产品图片
	/**
	 * repair_fee is kept as text, so any number formatting or arithmetic is up to the caller.
	 */
	private String repair_fee;//维修费用

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_model() {
		return product_model;
	}

	public void setProduct_model(String product_model) {
		this.product_model = product_model;
	}

	public String getProduct_thumb() {
		return product_thumb;
	}

	public void setProduct_thumb(String product_thumb) {
		this.product_thumb = product_thumb;
	}

	public String getRepair_fee() {
		return repair_fee;
	}

	public void setRepair_fee(String repair_fee) {
		this.repair_fee = repair_fee;
	}
}
