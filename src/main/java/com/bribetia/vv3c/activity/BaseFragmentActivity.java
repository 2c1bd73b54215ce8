package com.bribetia.vv3c.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 带 Fragment 的页面基类; 子类自己 setContentView, 用 getSupportFragmentManager 管理 Fragment
 */
public class BaseFragmentActivity extends FragmentActivity {

}
