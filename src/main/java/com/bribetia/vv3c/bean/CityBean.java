/*
 * Holds a city's id, name and parent pid; toString returns name so lists of cities display by
 * name.
 */
package com.bribetia.vv3c.bean;

/**
 * 城市bean类
 */
public class CityBean {
	public String id;
	public String name;
	public String pid;
	
	public String toString() {
        return name;
    }
}
