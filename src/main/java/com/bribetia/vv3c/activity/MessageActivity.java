package com.bribetia.vv3c.activity;

/**
 * 我的消息
 */
public class MessageActivity extends UserMessageActivity {
}
