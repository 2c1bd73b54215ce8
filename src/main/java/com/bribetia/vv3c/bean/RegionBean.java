/*
 * District entry with id, name and the parent cid; toString returns name for display.
 */
package com.bribetia.vv3c.bean;

/**
 * 区bean类
 */
public class RegionBean {
	public String id;
	public String name;
	public String cid;
	
	public String toString() {
        return name;
    }
}
