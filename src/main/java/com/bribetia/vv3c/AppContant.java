/*
 * Holds app-wide constants: storage paths, server endpoint strings (some relative, some prefixed
 * with HTTP_URL), broadcast action names and a category lookup table. parseCategoryJson reads the
 * bundled raw resource bigtype into a list of CategoryBean with Gson, keeps no state, and returns
 * null whenever reading or parsing throws.
 */
package com.bribetia.vv3c;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.bribetia.vv3c.bean.CategoryBean;

import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AppContant {
	public static final String FILE_DIR = "vv3c";
	public static final String FILE_DIR_DOWN = File.separator + FILE_DIR
			+ File.separator + "Download";
	public static final String API_ACTION_URL = "API/interface3.aspx";

	public static final String action_Quit = "action.quit_user";

	public static final String HTTP_URL = "http://www.appliance-guide.example:8001/";

	public static final String ABOUT_ME = "wap/getabout.aspx";
	public static final String ABOUT_USER_PROTOCOL = HTTP_URL
			+ "wap/delayqualityagreement.aspx";
	public static final String ABOUT_COURSE = HTTP_URL 
			+ "wap/course.aspx";
	public static final String SCORE_DIS = "wap/getscore.aspx";

	/**
	 * Has one %s placeholder, so it must go through String.format with the product id first;
	 * EVALUATING_URL works the same way and BAIKE_URL takes two arguments in order.
	 */
	public static final String WARN_URL = HTTP_URL + "wap/warn.aspx?productid=%s";

	public static final String EVALUATING_URL = HTTP_URL + "wap/evaluating.aspx?productid=%s";

	public static final String BAIKE_URL = "http://www.appliance-guide.example:8003/wap/baike.aspx?infotype=%s&typename=%s";

	public final static String ACTION_ONREFRESH = "onRefresh_user";
	public final static String ACTION_ONREFERSH_ADDTICKET = "action_onRefersh_addTicket";
	public final static String ACTION_ONREFERSH_DELPRODUCT = "action_onRefersh_delProduct";
	public final static String ACTION_ONREFERSH_ADDPRODUCT = "action_onRefersh_addProduct";
	public final static String ACTION_ONREFERSH_ADDRESS = "action_onRefersh_address";
	
	/**
	 * Keys 1, 2, 3, 8, 9, 10, 4 and 5 map to 1 through 8 in that order; SparseArray.get returns
	 * null for any other key.
	 */
	public static final SparseArray<Integer> categroyResMap=new SparseArray<Integer>();
	static {
		categroyResMap.put(1, 1);
		categroyResMap.put(2, 2);
		categroyResMap.put(3, 3);
		categroyResMap.put(8, 4);
		categroyResMap.put(9, 5);
		categroyResMap.put(10, 6);
		categroyResMap.put(4, 7);
		categroyResMap.put(5, 8);
	}

	public static String dateStr = "";

	public static ArrayList<CategoryBean> parseCategoryJson(Context cx) {
		InputStreamReader is = null;
		try {
			is = new InputStreamReader(cx.getResources().openRawResource(
					R.raw.bigtype), "UTF-8");
			JsonReader reader = new JsonReader(is);
			JsonParser JsonParser = new JsonParser();
			JsonElement el = JsonParser.parse(reader);
			Gson g = new Gson();
			// A TypeToken is needed because a plain ArrayList.class would lose the CategoryBean
			// element type to erasure.
			ArrayList<CategoryBean> list = g.fromJson(el,
					new TypeToken<ArrayList<CategoryBean>>() {
					}.getType());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing runs on success and failure alike, and an error while closing is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
}
