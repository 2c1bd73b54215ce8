/*
 * Paging holder like ArrayModel, but its list may hold any BaseModel items rather than BaseModel2.
 */
package com.bribetia.vv3c.bean;

import java.util.List;

/*
 * 支持分页的bean模板2
 */
public class ArrayModel2 extends BaseModel{
	
	private static final long serialVersionUID = 1L;
	
	public List<? extends BaseModel> arraylist;//返回列表
	public int allcount=0;//总数
	public int curIndex=0;//第几页
	
}
