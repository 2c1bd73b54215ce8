/*
 * Push, Wi-Fi and data-use switches, each held as an int.
 */
package com.bribetia.vv3c.bean;

/**
 * 推送，wifi，流量设置bean类
 */
public class SetBean {
	public int ispush;
	public int iswifi;
	public int isouto;
}
