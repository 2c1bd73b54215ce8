/*
 * Holds the key names used to read server responses: first the envelope keys for status, tip text,
 * data and files, then the field keys of each returned record type, grouped by table. Several
 * constants in different groups share a value such as "id", "status", "sort" or "addtime". They
 * are therefore interchangeable as lookup keys, and a record's type cannot be told from those keys
 * alone. Only constants are declared, so the class is used purely for its static fields.
 */
package com.bribetia.vv3c.net;

/**
 * 数据节点 Key
 * 控制服务器传回来的数据， 使用哪些数据。
 */
public class Node {
	/**
	 * 返回的状态值。rs代表请求是否成功
	 */
	public final static String Model_rs = "rs";
	/**
	 * 返回的状态信息。tips代表每次请求都带着文本，方便用户提示
	 */
	public final static String Model_tips = "tips";
	/**
	 * 返回的数据模型。data为所有数据的主节点。所有数据都在此节点里面。
	 */
	public final static String Model_data = "data";
	/**
	 * 文件列表。files节点还包括各种文件表的下载地址。
	 */
	public final static String Model_files = "files";
	
	/**
	 * product表，当返回字段来自product表时
	 */
	public final static String Product_ID = "priductid";
	/**
	 * Product field keys; Product_name shares "name" with Categorys_name.
	 */
	public final static String Product_name = "name";
	public final static String Product_model = "model";
	public final static String Product_pdf = "pdf";
	public final static String Product_category_id = "category_id";
	public final static String Product_sort = "sort";
	public final static String Product_thumb = "thumb";
	public final static String Product_brand_id = "brand_id";
	public final static String Product_guide_url = "guide_url";
	public final static String Product_is_commend = "is_commend";
	public final static String Product_hit = "hit";
	
	//下面的字段应该单独定义，取同名替代了
	public final static String Product_status = "status";
	/**
	 * Product_list_ID reads "id", not the key held by Product_ID, so list entries and product
	 * details are read with different ID keys.
	 */
	public final static String Product_list_ID = "id";
	public final static String Product_show_name = "show_name";
	public final static String Product_is_publish = "is_publish";
	public final static String Product_addtime = "addtime";

	/**
	 * Category表， 当返回字段来自Category表
	 */
	public final static String Categorys_ID = "id";
	/**
	 * Category keys; Categorys_ID and Categorys_status share values with the banner, brand and
	 * explore groups.
	 */
	public final static String Categorys_old_id = "old_id";
	public final static String Categorys_name = "name";
	public final static String Categorys_level = "level";
	public final static String Categorys_parent_id = "parent_id";
	public final static String Categorys_logo = "logo";
	public final static String Categorys_status = "status";
	public final static String Categorys_child_num = "child_num";

	/**
	 * Banner 表， 当返回字段来自Banner表
	 */
	public final static String Banner_ID = "id";
	/**
	 * Banner keys; Banner_sort and Banner_addtime read the same keys as the product and brand
	 * constants of those names.
	 */
	public final static String Banner_title = "title";
	public final static String Banner_picture = "picture";
	public final static String Banner_module = "module";
	public final static String Banner_url = "url";
	public final static String Banner_addtime = "addtime";
	public final static String Banner_status = "status";
	public final static String Banner_sort = "sort";
	
	
	//品牌表 表名 brand
	public final static String Brand_ID = "id";
	/**
	 * Brand keys; Brand_ID reads "id", like the category, banner and explore IDs.
	 */
	public final static String Brand_old_id = "old_id";
	public final static String Brand_cn_name = "cn_name";
	public final static String Brand_en_name = "en_name";
	public final static String Brand_index_name = "index_name";
	public final static String Brand_brand_logo = "brand_logo";
	public final static String Brand_site_url = "site_url";
	public final static String Brand_is_publish = "is_publish";
	public final static String Brand_creator = "creator";
	public final static String Brand_office_phone = "office_phone";
	public final static String Brand_addtime = "addtime";
	//remark字段，品牌的简介
	public final static String Brand_remark = "remark";
	public final static String Brand_sort = "sort";
	public final static String Brand_status = "status";
	
	
	/**
	 * 发现 表 表名：explore
	 */
	public final static String Explore_ID = "id";
	/**
	 * Explore keys; Explore_category_id reads the same "category_id" key as Product_category_id.
	 */
	public final static String Explore_category_id = "category_id";
	public final static String Explore_title = "title";
	public final static String Explore_background = "background";
	public final static String Explore_type = "type";
	public final static String Explore_hit_num = "hit_num";
	public final static String Explore_fav_num = "fav_num";
	public final static String Explore_comment_num = "comment_num";
	//状态
	public final static String Explore_status = "status";

}
