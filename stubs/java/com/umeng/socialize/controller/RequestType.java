/*
 * Stand-in for the Umeng share SDK's service kind (share service, not rebuilt).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
