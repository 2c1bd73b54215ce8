/*
 * Holds one of the user's appliances together with its warranty data. Every field except
 * productname is read-only.
 */
package com.bribetia.vv3c.bean;

/**
 * 我的电器bean类
 */
public class MyAppliancesBean {
	private String productid;
	private String productname;
	private String logo;
	private int isdef;//1为自定义电器
	/**
	 * 1过质保 2今日过质保 3无卡加急 4无卡正常 5有效卡加急 6有效卡正常
	 */
	private int qualitystate;
	/**
	 * Strip the trailing % before parsing; for example, "45%" gives 45.
	 */
	private String qualitytimerate;//质保进度，如"45%"，只能是整数
	/**
	 * Compare this as text with "0" to tell whether the appliance has a card.
	 */
	private String ticketid;//"0"表示没有保修卡

	public String getProductid() {
		return productid;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getLogo() {
		return logo;
	}
	public int getIsdef() {
		return isdef;
	}
	public int getQualitystate() {
		return qualitystate;
	}
	public String getQualitytimerate() {
		return qualitytimerate;
	}
	public String getTicketid() {
		return ticketid;
	}

}
