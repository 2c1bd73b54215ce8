package com.bribetia.vv3c.activity;

/**
 * 全部品牌：用搜索页的热门品牌和搜索
 */
public class AllAddActivity extends SearchActivity {
}
