/*
 * Holds one static client id string, null until something assigns it.
 */
package com.common;

public class Constas {
	public static String clientid ;
}
