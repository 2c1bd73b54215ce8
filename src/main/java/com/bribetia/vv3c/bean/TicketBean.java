/*
 * Warranty-card record with product, purchase and review-status details. It has two parallel sets
 * of quality fields: one for the base warranty and one, prefixed delay_, for the extended
 * warranty.
 */
package com.bribetia.vv3c.bean;

/**
 * 保修卡bean类
 */
public class TicketBean {
	public String recid;
	public String productid;
	public String typeid;
	public String typename1;
	public String typeid2;
	public String typename2;
	public String userid;
	public String productname;
	public String brandid;
	public String brandname;
	public String buytime;
	public String model;
	public String sn;
	public String ticketlogo;//保修卡图片
	public String price;
	/**
	 * Held as a string: "0" means unreviewed, "1" approved and "2" rejected.
	 */
	public String checkstatus;//审核状态  0：未审核，1：审核通过，2：审核未通过
	public String qualityyear;
	public String qualitystarttime;
	public String quantityendtime;
	public String quantitytimeday;
	public String quantitytimerate;
	public String delay_qualityyear;
	public String delay_qualitystarttime;
	public String delay_qualityendtime;
	public String delay_qualitytimeday;
	public String delay_qualitytimerate;
}
