/*
 * Holds one decoded response: a status, paging fields and a raw JSON result element. Helper
 * methods convert that element into typed objects or lists through a Gson set up with the date
 * pattern. Every converter returns null and sets status to 506 when result is missing or JSON
 * null, or when Gson throws. A result of the wrong JSON shape just yields null and leaves status
 * unchanged.
 */
package com.bribetia.vv3c.net;

import com.android.lib.app.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

public class Result {
	private static final String TAG = "ResultUtil";
	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final int CODE_506 = 506;
	public static final int REQUEST_OK = 0;

	public int hasNext;
	public int totalcount;
	public int status;
	public JsonElement result;

	@Override
	public String toString() {
		return "status=" + status + " result:" + result;
	}

	/**
	 * An object result is returned as JSON text; another non-null element goes through
	 * getAsString, so a primitive gives its plain value, and a null result gives an empty string.
	 */
	public String getMessage() {
		String asString;
		if (result != null && result.isJsonObject()) {
			JsonObject job = result.getAsJsonObject();
			asString = job.toString();
		} else {
			asString = result != null ? result.getAsString() : "";
		}
		return asString;
	}

	// result为对象的情况
	public <T> T toObject(Class<T> cla) {
		T t = null;
		Gson gson;
		if (result == null || result.isJsonNull()) {
			status = Result.CODE_506;
		} else {
			gson = getGson();
			try {
				if (result.isJsonObject()) {
					t = gson.fromJson(result, cla);
				}
			} catch (Exception e) {
				status = Result.CODE_506;
				Log.e(TAG, e.getMessage());
			}
		}
		return t;
	}

	public <T> T toObject(Class<T> cla, String key) {
		T t = null;
		Gson gson;
		if (result == null || result.isJsonNull()) {
			status = Result.CODE_506;
		} else {
			gson = getGson();
			try {
				if (result.isJsonObject()) {
					// A missing key gives a null object, which Gson turns into null; a key holding
					// a non-object throws, so status becomes 506.
					JsonObject jobj = result.getAsJsonObject().getAsJsonObject(
							key);
					t = gson.fromJson(jobj, cla);
				}
			} catch (Exception e) {
				status = Result.CODE_506;
				Log.e(e.getMessage());
			}
		}
		return t;
	}

	// result为Array的情况
	public <T> ArrayList<T> toArray(Class<T> clazz) {
		ArrayList<T> list = null;
		Gson gson;
		if (result == null || result.isJsonNull()) {
			status = Result.CODE_506;
		} else {
			list = new ArrayList<T>();
			gson = getGson();
			try {
				if (result.isJsonArray()) {
					Iterator<JsonElement> json = ((JsonArray) result)
							.iterator();
					while (json.hasNext()) {
						T t = gson.fromJson(json.next(), clazz);
						list.add(t);
					}
					return list;
				}
			} catch (Exception e) {
				status = Result.CODE_506;
				Log.e(TAG, e.getMessage());
			}
			// Reached when result is not an array or conversion failed, so a partly filled list is
			// never returned.
			list = null;
		}
		return list;
	}

	// result为Array的情况
	public <T> T toArrayObj(Class<T> cla) {
		T t = null;
		Gson gson;
		if (result == null || result.isJsonNull()) {
			status = Result.CODE_506;
		} else {
			gson = getGson();
			try {
				if (result.isJsonArray()) {
					// Only the first element is converted; an empty array or a non-object first
					// element throws and sets status to 506.
					JsonObject job = ((JsonArray) result).get(0)
							.getAsJsonObject();
					t = gson.fromJson(job, cla);
				}
			} catch (Exception e) {
				status = Result.CODE_506;
				Log.e(TAG, e.getMessage());
			}
		}
		return t;
	}
	
	
	
	// result为对象(按key取Array)或Array的情况
	public <T> ArrayList<T> toArray(Class<T> clazz, String key) {
		ArrayList<T> list = null;
		Gson gson;
		if (result == null || result.isJsonNull()) {
			status = Result.CODE_506;
		} else {
			list = new ArrayList<T>();
			gson = getGson();
			try {
				if (result.isJsonObject()) {
					JsonObject job = result.getAsJsonObject();
					// A missing key gives a null array, so iterator() throws and status becomes
					// 506; a bare array result is accepted without using the key.
					JsonArray jarr = job.getAsJsonArray(key);
					Iterator<JsonElement> json = jarr.iterator();
					while (json.hasNext()) {
						T t = gson.fromJson(json.next(), clazz);
						list.add(t);
					}
					return list;
				}else if (result.isJsonArray()) {
					Iterator<JsonElement> json = ((JsonArray) result)
							.iterator();
					while (json.hasNext()) {
						T t = gson.fromJson(json.next(), clazz);
						list.add(t);
					}
					return list;
				}
			} catch (Exception e) {
				status = Result.CODE_506;
				Log.e(TAG, e.getMessage());
			}
			list = null;
		}
		return list;
	}

	public static Gson getGson() {
		// Builds a new Gson on each call; date fields are read with the yyyy-MM-dd HH:mm:ss
		// pattern.
		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat(DEFAULT_DATE_PATTERN);
		return builder.create();
	}
}
