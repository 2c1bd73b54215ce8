package com.bribetia.vv3c.activity;

/**
 * 关于我们
 */
public class AboutActivity extends com.bribetia.vv3c.user.AboutAct {
}
