/*
 * Serializable repair-order record that carries the customer, address, product, fee, schedule,
 * status and worker details together. The province, city and region each appear as both an id and
 * a name. All money and time values are kept as strings, and only orderstatus is numeric.
 */
package com.bribetia.vv3c.bean;

import java.io.Serializable;

/**
 * 订单bean类
 */
public class OrderBean implements Serializable{
	/**
	 * The fixed serialVersionUID keeps earlier serialized orders readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 3293360166224207688L;
	public String orderid;
	public String realname;
	public String phone;
	public String provinceid;
	public String cityid;
	public String regionid;
	public String provincename;
	public String cityname;
	public String regionname;
	public String address;
	public String productname;
	public String model;
	public String repairfee;
	public String servicefee;
	public String repairtime;
	/**
	 * Status code held as an int, unlike the other string fields.
	 */
	public int orderstatus;
	public String logo;
	public String repairworkerid;
	public String repairworkername;
	public String telephone;
	public String repairid;
	public String brandname;
	
}
