/*
 * Holds one page of a list result with a total count and a current page index.
 */
package com.bribetia.vv3c.bean;

import java.util.ArrayList;

/*
 * 支持分页的bean模板
 */
public class ArrayModel extends BaseModel{
	
	private static final long serialVersionUID = 1L;
	
	public ArrayList<? extends BaseModel2> arraylist;//返回列表
	public int allcount=0;//总数
	public int curIndex=0;//第几页
	
}
