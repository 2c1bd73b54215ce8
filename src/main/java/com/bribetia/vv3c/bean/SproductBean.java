/*
 * Product entry for the points mall or for work orders. It covers brand, start and end times, a
 * redemption flag, a score and three category levels. type is 1 for not started, 2 for in progress
 * and 3 for ended.
 */
package com.bribetia.vv3c.bean;

/**
 * 积分商城/工单(未开始，进行中，已经结束)
 */
public class SproductBean {
	public String productid;
	public String productname;
	public String model;
	public String logo;	
	public String brandname;
	public String brandid;
	public String starttime;
	public String endtime;
	/**
	 * 1 means redeemed, 0 means not redeemed.
	 */
	public int isconvert;//1：已兑换，0：未兑换
	public String score;//积分
	public String productdetail;//产品内容
	public String scope;//产品说明
	public String exchangenote;//兑换须知
	public String typeid1;
	public String typename1;
	public String typeid2;
	public String typename2;
	public String typeid3;
	public String typename3;
	public int type;//1：未开始,2：进行中,3：已经结束
}
