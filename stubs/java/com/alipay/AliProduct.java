/*
 * Plain stand-in for the app's Alipay order bean (a helper around the Alipay SDK, which is not
 * here): what is to be paid, handed to AliPayUtil.pay().
 */
package com.alipay;

public class AliProduct {

	private String subject;
	private String body;
	private String orderID;
	private String price;

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
