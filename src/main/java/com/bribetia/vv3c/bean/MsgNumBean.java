/*
 * Holds four separate integer message counts named sum, recommend, maintain and system.
 */
package com.bribetia.vv3c.bean;

/**
 * 消息数对象
 */
public class MsgNumBean {
	public int sum;
	public int recommend;
	public int maintain;
	public int system;
	
}
