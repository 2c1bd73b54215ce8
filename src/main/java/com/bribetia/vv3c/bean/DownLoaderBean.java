/*
 * Describes a downloadable video: its file URL, size, title, record id and integer file type.
 */
package com.bribetia.vv3c.bean;

/**
 * 可下载视频bean类
 */
public class DownLoaderBean {
	public String fileurl;
	public String filesize;
	public String title;
	public String recid;
	public int filetype;
}
