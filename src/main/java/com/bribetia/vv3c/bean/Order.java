/*
 * Holds a payment order number and its amount, both as strings; parse total before doing any
 * arithmetic with it.
 */
package com.bribetia.vv3c.bean;

/**
 * 支付订单
 */
public class Order extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String order_sn;//订单号
	private String total;//金额

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
