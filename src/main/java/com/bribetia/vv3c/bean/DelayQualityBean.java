/*
 * Serializable holder for one extended-warranty option, with its record id, purchase-year value
 * and price, all stored as strings.
 */
package com.bribetia.vv3c.bean;

import java.io.Serializable;

public class DelayQualityBean implements Serializable{
	/**
	 * The fixed serialVersionUID keeps data serialized earlier readable after compatible edits to
	 * the fields.
	 */
	private static final long serialVersionUID = -1130020048808086938L;
	public String recid;
	public String buyyear;
	public String price;
	
	public String getRecid() {
		return recid;
	}
	public void setRecid(String recid) {
		this.recid = recid;
	}
	public String getBuyyear() {
		return buyyear;
	}
	public void setBuyyear(String buyyear) {
		this.buyyear = buyyear;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
}
