/*
 * Refund reason item; toString gives reasonname, which spinner adapters display.
 */
package com.bribetia.vv3c.order;

public class RefundReason {
	public String reasonid;
	public String reasonname;
	@Override
	public String toString() {
		return reasonname;
	}
}
