/*
 * Carries one repair shop record: identity, category and brand numbers, location, contact details,
 * repair type and a grade. Each field has a plain setter and getter that store and return the
 * value unchanged, and the setters are grouped before the getters. Every field is a String except
 * grade, a float that reads 0.0 until set, while the String fields read null.
 */
package com.bribetia.vv3c.bean;

public class RepariShop extends BaseModel2{
	
	// id
	private String id;
	
	// 门店名称
	private String name;
	
	// 分类编号
	private String category_id;
	
	// 品牌编号
	private String brand_id;
	
	// 经度
	private String Longitude;
	
	// 纬度
	private String Latitude;
	
	// 省份
	private String ProvinceID;
	
	// 城市
	private String CityID;
	
	// 区域
	private String RegionID;
	
	// 详细地址
	private String address;
	
	// 电话
	private String phone;
	
	// 是否官方
	private String is_official;
	
	// 维修类型
	private String RepairType;
	
	// 添加时间
	private String addtime;
	
	// 坐标距离
	private String distance;
	
	// 门店等级
	private float grade;
	
	// 维修工人数
	private String employ;
	
	// 状态
	private String status;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	/**
	 * Longitude and latitude are kept as text, so any distance or map calculation must parse them
	 * first and cope with null or malformed values.
	 */
	public void setLongitude(String Longitude) {
		this.Longitude = Longitude;
	}

	public void setLatitude(String Latitude) {
		this.Latitude = Latitude;
	}

	/**
	 * Province, city and region are stored as separate IDs, and this class does not check that
	 * they belong together.
	 */
	public void setProvinceID(String ProvinceID) {
		this.ProvinceID = ProvinceID;
	}

	public void setCityID(String CityID) {
		this.CityID = CityID;
	}

	public void setRegionID(String RegionID) {
		this.RegionID = RegionID;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIs_official(String is_official) {
		this.is_official = is_official;
	}

	public void setRepairType(String RepairType) {
		this.RepairType = RepairType;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public void setEmploy(String employ) {
		this.employ = employ;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Distance is a String set on its own, and nothing here computes it from Longitude and
	 * Latitude.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getProvinceID() {
		return ProvinceID;
	}

	public String getCityID() {
		return CityID;
	}

	public String getRegionID() {
		return RegionID;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getIs_official() {
		return is_official;
	}

	public String getRepairType() {
		return RepairType;
	}

	public String getAddtime() {
		return addtime;
	}

	/**
	 * Returns 0.0 for a shop whose grade was never set, which cannot be told apart from a real
	 * grade of zero.
	 */
	public float getGrade() {
		return grade;
	}

	public String getEmploy() {
		return employ;
	}

	public String getStatus() {
		return status;
	}

	public String getDistance() {
		return distance;
	}
	
}
