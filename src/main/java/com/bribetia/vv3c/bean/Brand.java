/*
 * Holds one brand record as plain text fields. Each field is read and written through a matching
 * getter and setter, with no checks or conversion. Every field is a String, including the sort
 * value and the add time, and reads null until it is set.
 */
package com.bribetia.vv3c.bean;

public class Brand extends BaseModel{
	
	/**
	 * 品牌
	 */
	private static final long serialVersionUID = 1L;
	
	
		//品牌的id
		private String id;
		
		//品牌中文名称
		private String cn_name;
		
		//品牌是否发布
		private String is_publish;
		
		//品牌英文名称
		private String en_name;
		
		//品牌索引名称
		private String index_name;
		
		//品牌logo
		private String brand_logo;
		
		//创建者
		private String creator;
		
		//办公电话
		private String office_phone;
		
		//备注
		private String remark;
		
		//站点地址
		private String site_url;
		
		//状态
		private String status;
		
		//添加时间
		private String addtime;
		
		//排序
		private String sort;
		
		//旧品牌编号
		private String old_id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCn_name() {
			return cn_name;
		}

		public void setCn_name(String cn_name) {
			this.cn_name = cn_name;
		}

		/**
		 * The publish flag is a String, not a boolean, and this class does not fix which values it
		 * may take.
		 */
		public String getIs_publish() {
			return is_publish;
		}

		public void setIs_publish(String is_publish) {
			this.is_publish = is_publish;
		}

		public String getEn_name() {
			return en_name;
		}

		public void setEn_name(String en_name) {
			this.en_name = en_name;
		}

		public String getIndex_name() {
			return index_name;
		}

		public void setIndex_name(String index_name) {
			this.index_name = index_name;
		}

		public String getBrand_logo() {
			return brand_logo;
		}

		public void setBrand_logo(String brand_logo) {
			this.brand_logo = brand_logo;
		}

		public String getCreator() {
			return creator;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public String getOffice_phone() {
			return office_phone;
		}

		public void setOffice_phone(String office_phone) {
			this.office_phone = office_phone;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getSite_url() {
			return site_url;
		}

		public void setSite_url(String site_url) {
			this.site_url = site_url;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * Returns the add time as the stored text, and no date format is checked here.
		 */
		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		/**
		 * Sort order comes back as text, so two brands compared by it put "10" before "9" unless
		 * the caller parses the values first.
		 */
		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		/**
		 * The old brand number is kept apart from id, so one record can carry both.
		 */
		public String getOld_id() {
			return old_id;
		}

		public void setOld_id(String old_id) {
			this.old_id = old_id;
		}
}
