package com.bribetia.vv3c.activity;

/**
 * 添加我的电器：先搜索产品，再在产品页添加
 */
public class AddAcitivity extends SearchActivity {
}
