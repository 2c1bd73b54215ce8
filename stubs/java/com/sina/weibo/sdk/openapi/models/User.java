/*
 * Stand-in for the Sina Weibo SDK's user model (sign-in service, not rebuilt): reads the user JSON
 * fields that the app uses.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class User {

	public String idstr;
	public String screen_name;
	public String avatar_large;

	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.idstr = o.optString("idstr");
			user.screen_name = o.optString("screen_name");
			user.avatar_large = o.optString("avatar_large");
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
