/*
 * Extends BaseModel2 and pairs a List of BaseModel2 items with a ListPage object.
 */
package com.bribetia.vv3c.bean;

import java.util.List;

/*
 * 支持分页的bean模板3
 */
public class ArrayModel3 extends BaseModel2{
	
	private static final long serialVersionUID = 1L;
	
	public List<? extends BaseModel2> arraylist;//返回列表
	
	public ListPage mListPage;
	
	
}
