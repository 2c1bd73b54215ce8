package com.bribetia.vv3c.bean;

/**
 * 活动bean类
 */
public class ActivityBean {
	public String activeid;
	public String activename;
	public String logo;
	/**
	 * goodcount is only displayed, so it is kept as text like the other counts.
	 */
	public String goodcount;//点赞数
	public int isgood;//1为已点赞

	public String getActiveid() {
		return activeid;
	}

}
