/*
 * One product filter group with a list of choosable detail options.
 */
package com.bribetia.vv3c.bean;

import java.util.ArrayList;

/**
 * 产品筛选条件bean类
 */
public class ProductFilterBean {
	
	public String recid;
	public String selectid;
	public String selectname;
	public int istype;
	public ArrayList<Detaillist> detaillist;
	/**
	 * Non-static inner class, so each instance is tied to an enclosing ProductFilterBean.
	 * isChecked keeps the selection state alongside the option's id and name.
	 */
	public class Detaillist {
		public String selectdetailid;
		public String selectdetailname;
		public boolean isChecked;
	}
}
