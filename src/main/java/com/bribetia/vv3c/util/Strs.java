/*
 * Holds only constant strings and cannot be instantiated. It has one user-facing error message and
 * keys used in Intents and Bundles.
 */
package com.bribetia.vv3c.util;

/**
 * 常量: Intent/Bundle 的键和提示文字.
 * KEY_index, KEY_discover, KEY_mall 也是轮播图的 module, 值要和服务器一致.
 */
public final class Strs {

	public static final String MSG_ERROR = "网络请求失败";

	public static final String KEY_index = "index";
	public static final String KEY_discover = "discover";
	public static final String KEY_mall = "mall";

	/**
	 * A sender and the screen that reads the extra must use the same constant. A mistyped literal
	 * key would simply read back nothing.
	 */
	public static final String KEY_product = "product";
	public static final String KEY_productId = "productId";
	public static final String KEY_productName = "productName";
	public static final String KEY_productServices = "productServices";
	public static final String KEY_Explore = "explore";
	public static final String KEY_Repair = "repair";
	public static final String KEY_COMMECT_ID = "commect_id";
	public static final String KEY_brandId = "brandId";
	public static final String KEY_brandname = "brandname";
	public static final String KEY_categoryId = "categoryId";
	public static final String KEY_mall_id = "mall_id";
	public static final String KEY_web_url = "web_url";
	public static final String KEY_web_title = "web_title";
	public static final String KEY_pdf = "pdf";
	public static final String KEY_shop = "shop";

	/**
	 * The private constructor blocks creating instances, so the class serves only as a place for
	 * constants.
	 */
	private Strs() {
	}
}
