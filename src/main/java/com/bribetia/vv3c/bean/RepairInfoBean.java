package com.bribetia.vv3c.bean;

import java.io.Serializable;

/**
 * 维修点bean类
 */
public class RepairInfoBean implements Serializable {
	private static final long serialVersionUID = 5126638890471372957L;
	private String repairid;
	private String repairname;
	private String address;
	/**
	 * distance (km), longitude and latitude are kept as the server's text: they are shown and
	 * sent back as they are.
	 */
	private String distance;//距离，单位公里
	private String longitude;
	private String latitude;

	public String getRepairid() {
		return repairid;
	}
	public String getRepairname() {
		return repairname;
	}
	public String getAddress() {
		return address;
	}
	public String getDistance() {
		return distance;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getLatitude() {
		return latitude;
	}

}
