/*
 * Stores one shipping address for the local greenDAO table and for passing around through Java
 * serialization. The empty constructor with setters and the full constructor fill the same eleven
 * fields. Unlike Address, it keeps the default flag as an int and holds both the ids and the names
 * of city and region.
 */
package com.bribetia.vv3c.bean;

import java.io.Serializable;

/**
 * 收货地址bean类，也是greenDAO实体（表ADDRESS_INFOR，主键addressid）
 */
public class AddressInfor implements Serializable {
	/**
	 * The version id is fixed, so serialized copies can still be read after compatible changes
	 * such as adding a field.
	 */
	private static final long serialVersionUID = 7310559482917306114L;
	/**
	 * Every field except realname goes into a NOT NULL column, so it must not be null when the
	 * bean is stored.
	 */
	private String addressid;
	private String userid;
	private String realname;//收货人
	private String phone;
	private String provinceid;
	private String cityid;
	private String cityname;
	private String regionid;
	private String regionname;
	private String address;//详细地址
	/**
	 * This is a primitive, so a new bean starts at 0, which means not default, until a value is
	 * set.
	 */
	private int isdefault;//1为默认地址

	/**
	 * Every string starts null and must be set before the bean is stored, because of the NOT NULL
	 * rule above.
	 */
	public AddressInfor() {
	}

	/**
	 * Used by AddressInforDao; arguments follow the column order.
	 */
	public AddressInfor(String addressid, String userid, String realname, String phone,
			String provinceid, String cityid, String cityname, String regionid, String regionname,
			String address, int isdefault) {
		// Each value is stored exactly as given; there are no null, format or range checks.
		this.addressid = addressid;
		this.userid = userid;
		this.realname = realname;
		this.phone = phone;
		this.provinceid = provinceid;
		this.cityid = cityid;
		this.cityname = cityname;
		this.regionid = regionid;
		this.regionname = regionname;
		this.address = address;
		this.isdefault = isdefault;
	}

	public String getAddressid() {
		return addressid;
	}
	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getProvinceid() {
		return provinceid;
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getRegionid() {
		return regionid;
	}
	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}
	public String getRegionname() {
		return regionname;
	}
	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

}
