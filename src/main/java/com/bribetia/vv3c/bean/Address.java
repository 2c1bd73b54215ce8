/*
 * Holds one shipping address as the server returns it, with every field kept as a string,
 * including the default flag and the province, city and region ids. It extends BaseModel2, so it
 * also carries the rs, tips and data fields and is Serializable.
 */
package com.bribetia.vv3c.bean;

/**
 * 收货地址; is_default 为 "1" 的是默认地址
 */
public class Address extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String name;//联系人
	private String phone;//电话
	private String address;//详细地址
	private String is_default;//是否默认
	/**
	 * The ready-made display text for province, city and region is kept apart from the three id
	 * fields below, so changing an id does not update it.
	 */
	private String city;//省市区显示文字
	private String ProvinceID;//省份
	private String CityID;//城市
	private String RegionID;//区域
	private String gender;//性别

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvinceID() {
		return ProvinceID;
	}

	public void setProvinceID(String ProvinceID) {
		this.ProvinceID = ProvinceID;
	}

	public String getCityID() {
		return CityID;
	}

	public void setCityID(String CityID) {
		this.CityID = CityID;
	}

	public String getRegionID() {
		return RegionID;
	}

	public void setRegionID(String RegionID) {
		this.RegionID = RegionID;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
