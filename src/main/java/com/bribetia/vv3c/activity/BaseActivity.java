package com.bribetia.vv3c.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 页面基类; 子类自己 setContentView, 每个布局都有自己的标题栏 (tv_head, btn_back)
 */
public class BaseActivity extends FragmentActivity {

}
