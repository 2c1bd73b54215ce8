/*
 * Holds one product with its model, thumbnail, manual and guide links, and the ids and names of
 * its category and brand, all kept as strings. Apart from getters and setters it has one method,
 * getMachine, which copies the fields an appliance tile needs into a new Machine.
 */
package com.bribetia.vv3c.bean;

/**
 * 产品; 列表解析器逐项 set, 详情由 fastjson 填充
 */
public class Product extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//产品编号
	private String name;//名称
	/**
	 * A second name that getMachine falls back on when name is empty.
	 */
	private String show_name;//显示名称
	private String model;//型号
	private String thumb;//缩略图
	private String pdf;//说明书pdf
	private String guide_url;//指南地址
	private String category_id;//分类编号
	private String category_name;//分类名称
	private String brand_id;//品牌编号
	private String brand_name;//品牌名称
	private String brand_phone;//品牌电话
	private String addtime;//添加时间
	private String sort;//排序
	private String status;//状态
	/**
	 * The click count is text; parse it before adding to it or comparing it.
	 */
	private String hit;//点击数
	private String is_commend;//是否推荐
	private String is_publish;//是否发布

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

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public String getGuide_url() {
		return guide_url;
	}

	public void setGuide_url(String guide_url) {
		this.guide_url = guide_url;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_phone() {
		return brand_phone;
	}

	public void setBrand_phone(String brand_phone) {
		this.brand_phone = brand_phone;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHit() {
		return hit;
	}

	public void setHit(String hit) {
		this.hit = hit;
	}

	public String getIs_commend() {
		return is_commend;
	}

	public void setIs_commend(String is_commend) {
		this.is_commend = is_commend;
	}

	public String getIs_publish() {
		return is_publish;
	}

	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}

	/**
	 * 我的电器格子用的 Machine; 名称取 name, 没有时取 show_name
	 */
	public Machine getMachine() {
		// Each call builds a new Machine, so later changes to the product do not reach a Machine
		// already returned.
		Machine machine = new Machine();
		// The id is copied as it is with no check, so a null id gives a Machine with a null id.
		machine.setProductid(id);
		// Falls back to show_name when name is null or empty. For example, name "" with show_name
		// "Fridge A" gives "Fridge A", while name "B1" gives "B1". If both are missing, the result
		// is whatever show_name holds, which may be null.
		machine.setProductname(name == null || name.length() == 0 ? show_name : name);
		// The thumbnail becomes the tile image without any check, so a null thumb leaves the tile
		// with no image URL.
		machine.setImage(thumb);
		machine.setCategoryId(category_id);
		return machine;
	}
}
