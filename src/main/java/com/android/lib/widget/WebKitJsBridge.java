package com.android.lib.widget;

/**
 * webkit js bridge
 * 
 */
public abstract class WebKitJsBridge {

}
