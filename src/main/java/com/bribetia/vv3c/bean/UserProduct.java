/*
 * Carries one product owned by a user. It holds the ids linking user and product, the invoice
 * review state and picture, the purchase date and amount, and the extended warranty window and
 * order, plus category, brand and model names for display. Fields are set and read through plain
 * accessors that store values unchanged. The purchase date and the warranty start and end are
 * longs that read 0 until set, while the official service date and add time are text.
 */
package com.bribetia.vv3c.bean;

public class UserProduct extends BaseModel2{
	
	private String id;//用户产品编号
	
	private String uid;//用户编号

	private String product_id;//产品编号
	
	/**
	 * The review state is a String, and this class does not fix which values it may take.
	 */
	private String ticket_status;//发票审核状态
	
	private String ticket_result;//反馈结果
	
	private String ticket_picture;//发票图片

	/**
	 * Reads 0 when never set, which a caller cannot tell apart from a stored 0.
	 */
	private long buy_date;//购买时间
	
	/**
	 * The amount is text, so sums or comparisons need parsing first; compared as text, "100" sorts
	 * before "99.5".
	 */
	private String money;//购买金额
	
	/**
	 * The warranty start and end are two separate longs, and nothing here checks that the start is
	 * not after the end.
	 */
	private long extend_start;//延保开始
	
	private long extend_end;//延保结束时间
	
	/**
	 * Unlike extend_start and extend_end, this date is a String, so it cannot be compared with
	 * them without conversion.
	 */
	private String official_service_date;//官方三包到期时间
	
	private String extend_order_id;//延保订单编号

	private String addtime;//添加时间
	
	private String status;//状态
	
	private String sn;//扫码编号
	
	private String product_extend_id;//延保编号
	
	/**
	 * Category, brand and model names are display text carried alongside product_id, and nothing
	 * here keeps them in step with it.
	 */
	private String category_name;//产品分类名称
	
	private String brand_name;//产品品牌名称
	
	private String product_model;//产品型号
	


	public String getId() {
		return id;
	}
	public String getUid() {
		return uid;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getTicket_status() {
		return ticket_status;
	}
	public String getTicket_result() {
		return ticket_result;
	}
	public String getTicket_picture() {
		return ticket_picture;
	}
	public long getBuy_date() {
		return buy_date;
	}
	public String getMoney() {
		return money;
	}
	public long getExtend_start() {
		return extend_start;
	}
	public long getExtend_end() {
		return extend_end;
	}
	public String getOfficial_service_date() {
		return official_service_date;
	}
	public String getExtend_order_id() {
		return extend_order_id;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getStatus() {
		return status;
	}
	public String getSn() {
		return sn;
	}
	public String getProduct_extend_id() {
		return product_extend_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public String getProduct_model() {
		return product_model;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public void setTicket_status(String ticket_status) {
		this.ticket_status = ticket_status;
	}
	public void setTicket_result(String ticket_result) {
		this.ticket_result = ticket_result;
	}
	public void setTicket_picture(String ticket_picture) {
		this.ticket_picture = ticket_picture;
	}
	public void setBuy_date(long buy_date) {
		this.buy_date = buy_date;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setExtend_start(long extend_start) {
		this.extend_start = extend_start;
	}
	public void setExtend_end(long extend_end) {
		this.extend_end = extend_end;
	}
	public void setOfficial_service_date(String official_service_date) {
		this.official_service_date = official_service_date;
	}
	public void setExtend_order_id(String extend_order_id) {
		this.extend_order_id = extend_order_id;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setProduct_extend_id(String product_extend_id) {
		this.product_extend_id = product_extend_id;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public void setProduct_model(String product_model) {
		this.product_model = product_model;
	}
	
}
