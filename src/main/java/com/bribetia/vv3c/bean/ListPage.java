/*
 * Holds the paging counts of a list response; the item array stays as unparsed text in the
 * inherited data field.
 */
package com.bribetia.vv3c.bean;

/**
 * 分页层: {"total":N,"totalPage":P,"data":[...]}, data 是未解析的数组
 */
public class ListPage extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private int total;//总条数

	private int totalPage;//总页数

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
