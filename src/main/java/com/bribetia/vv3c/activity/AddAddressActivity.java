package com.bribetia.vv3c.activity;

/**
 * 新增地址
 */
public class AddAddressActivity extends SetAddressActivity {
}
