package com.common;

/**
 * Global switches for the app. DEBUG is a mutable static, so any code can toggle it at runtime.
 */
public class Constans {

	public Constans(){

	}

	// 是否开启Debug  true 为开启
	public static boolean	DEBUG = true;
}
