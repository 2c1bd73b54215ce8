/*
 * Holds one category listed under a brand, with its own id, parent_id, level and child count.
 * Every value is stored as a string, and the class adds only getters and setters on top of
 * BaseModel2.
 */
package com.bribetia.vv3c.bean;

/**
 * 品牌下的分类; org.json 逐项 set
 */
public class Categorys extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String status;//状态
	private String old_id;//旧编号
	/**
	 * The child count is held as text; parse it before any numeric comparison, for example against
	 * zero.
	 */
	private String child_num;//子分类数
	private String level;//层级
	private String logo;//图标
	private String parent_id;//上级编号
	private String name;//名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOld_id() {
		return old_id;
	}

	public void setOld_id(String old_id) {
		this.old_id = old_id;
	}

	public String getChild_num() {
		return child_num;
	}

	public void setChild_num(String child_num) {
		this.child_num = child_num;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
