/*
 * One row of an order list, with the product, fees, brand, order number and three levels of
 * category id and name.
 */
package com.bribetia.vv3c.bean;

/**
 * 订单列表bean类
 */
public class OrderListBean {
	public String repairorderid;
	public String productname;
	public String model;
	public String repairfee;
	public String servicefee;
	public String logo;
	public String typeid1;
	public String typename1;
	public String typeid2;
	public String typename2;
	public String typeid3;
	public String typename3;
	public String brandname;
	public String repairorderno;
}
