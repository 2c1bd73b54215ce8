/*
 * Holds the request parameter names sent to the server, grouped under comments naming the endpoint
 * that uses them. Several constants share one value, so the constant chosen only documents which
 * endpoint the key belongs to; the server sees the same key either way.
 */
package com.bribetia.vv3c.net;

public class Json {
	// 轮播图
	public static final String Banner_module = "module";
	// 品牌列表接口
	public static final String page = "page";
	/**
	 * Together with page, this serves brand list paging; the ProductList_, Product_ and
	 * Explore_List_ size constants send the same "size" key.
	 */
	public static final String size = "size";
	// 全部分类接口
	public static final String ID = "id";
	// 产品列表接口
	public static final String ProductList_page = "page";
	public static final String ProductList_size = "size";
	public static final String ProductList_brandId = "brandId";
	public static final String ProductList_categoryId = "categoryId";
	public static final String ProductList_sort = "sort";
	// 详情页接口
	public static final String Product_page = "page";
	public static final String Product_size = "size";
	/**
	 * Sends the key "id", the same value as Product_ID and ID.
	 */
	public static final String Product_brandId = "id";
	public static final String Product_ID = "id";
	public static final String Product_search = "search";
	// 查询用户接口
	public static final String type = "type";
	// 用户登录接口
	public static final String User_username = "username";
	/**
	 * User_password, Regist_password and Password all produce the key "password".
	 */
	public static final String User_password = "password";
	// 前登录用户地址更新接口
	public static final String addressId = "addressId";
	public static final String Address_RegionID = "RegionID";
	public static final String Address_CityID = "CityID";
	public static final String Address_ProvinceID = "ProvinceID";
	/**
	 * Same key as Search_name, so both the address and search requests send "name".
	 */
	public static final String Address_name = "name";
	/**
	 * Phone, used for sending a text message, sends this same "phone" key.
	 */
	public static final String Address_phone = "phone";
	public static final String Address_address = "address";
	public static final String Address_gender = "gender";
	public static final String Address_is_default = "is_default";
	// 增加评论接口
	public static final String serviceId = "serviceId";
	public static final String Repair_status = "status";
	public static final String Repair_comment_grade = "comment_grade";
	public static final String Repair_comment = "comment";
	// 增加评论接口
	public static final String productId = "productId";
	public static final String Commect_content = "content";
	// 微信注册同步接口
	public static final String openid = "openid";
	/**
	 * The WeChat sync sends gender under "sex", while the address and user update requests use
	 * "gender".
	 */
	public static final String sex = "sex";
	public static final String headimgurl = "headimgurl";
	// 游客转微信登陆账号登录接口
	public static final String unionid = "unionid";
	// 发现列表接口
	public static final String Explore_List_page = "page";
	public static final String Explore_List_size = "size";
	public static final String Explore_List_title = "title";
	public static final String Explore_List_categoryId = "categoryId";
	public static final String Explore_List_exploreType = "exploreType";
	// 发送短信接口
	public static final String Phone = "phone";
	// 注册接口
	public static final String Regist_sncode = "sncode";
	public static final String Regist_password = "password";
	/**
	 * Nickname, used by the user update request, sends this same "nickname" key.
	 */
	public static final String Regist_nickname = "nickname";
	public static final String Regist_yzm = "yzm";
	// 搜索接口
	public static final String Search_name = "name";
	// 城市接口
	public static final String country = "country";
	public static final String province = "province";
	public static final String city = "city";
	// 更新密码接口
	public static final String Password = "password";
	// 更新用户接口（昵称、性别）
	public static final String Nickname = "nickname";
	/**
	 * Same value as Address_gender, so both the address and profile updates send "gender".
	 */
	public static final String Gender = "gender";

}
