/*
 * Record of one past repair, holding product details and the URL, size and name of a related video
 * file.
 */
package com.bribetia.vv3c.bean;

/**
 * 历史维修记录对象
 */
public class HistoryBean {
	public String recid;
	public String productid;
	public String productname;
	public String logo;
	public String createtime;
	public String fileurl;
	public String filesize;
	public String videoname;
}
