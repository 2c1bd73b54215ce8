/*
 * One notice message; idread is 0 for unread and 1 for read.
 */
package com.bribetia.vv3c.bean;

/**
 * 消息对象
 */
public class MsgBean {
	public String noticeid;
	public String title;
	public String content;
	public int idread;//0：未读，1：已读
	public String createtime;
}
