package com.bribetia.vv3c.activity;

/**
 * 产品推荐 (导购) 网页, 地址由 KEY_shop 传入
 */
public class ShopActivity extends MainWebActivity5 {

}
