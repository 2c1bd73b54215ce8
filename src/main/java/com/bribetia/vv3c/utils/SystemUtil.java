/*
 * Collects small helpers: toasts, a login check that prompts with a dialog, zero padding and
 * parsing of percentage strings. The toast methods use a context kept in a static field. Every
 * constructor call overwrites that field, so all instances share the most recently passed context.
 */
package com.bribetia.vv3c.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lib.utils.IntentUtil;
import com.bribetia.vv3c.user.login.UserLoginAct;

public class SystemUtil {

	private static Context context = null;

	public SystemUtil(Context mContext) {
		context = mContext;
	}

	public void showToastLong(String msg) {
		 showToast(context, msg, Toast.LENGTH_LONG);
	}

	public void showToastShort(String msg) {
		 showToast(context, msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Resolves the string resource through the shared static context before showing it.
	 */
	public void showToastShort(int strRes){
		 showToast(context, context.getString(strRes), Toast.LENGTH_SHORT);
	}
	
	public void showToastLong(int strRes){
		 showToast(context, context.getString(strRes), Toast.LENGTH_LONG);
	}

	/**
	 * Uses its own context parameter, not the static field.
	 */
	public void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
	

	/**
	 * 检测是否登录：如没有登录则提示
	 * 
	 * @param act
	 * @return
	 */
	public static boolean isLogin(final Activity act) {
		// Returns false at once while the prompt stays on screen. Confirming opens UserLoginAct,
		// and either button dismisses the dialog.
		boolean result = true;
		SessionUtil se = SessionUtil.getInstance(act);
		if (se.isNotLogin()) {
			DialogUtil.showDialog(act, "提示", "您还未登录,请先登录?", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						IntentUtil.startActivity(act, UserLoginAct.class);
					}
					dialog.dismiss();
				}
			});
			result = false;
		}
		return result;
	}

	/**
	 * 添加数字前补零
	 * 
	 * @param length
	 * @param number
	 * @return
	 */
	public static String lpad(int length, int number) {
		// Builds a format such as "%02d": lpad(2, 7) gives "07", while a wider number such as 123
		// comes back whole as "123".
		String f = "%0" + length + "d";
		return String.format(f, number);
	}


	/**
	 * 票进度
	 * 
	 * @param progress
	 * @return float
	 */
	public float getTicketprogress(String progress) {
		float result = 0f;
		if (!TextUtils.isEmpty(progress)) {
			// "30%" parses to 30 and gives 70.0, the remaining share. An empty or null string
			// gives 0, and non-numeric text throws NumberFormatException.
			float temp = Float.valueOf(progress.replace("%", ""));
			result = 100f - temp;
		}
		return result;
	}
	
	/**
	 * 产品进度
	 * @param progress
	 * @return
	 */
	public int getProductprogress(String progress){
		int result = 0;
		if (!TextUtils.isEmpty(progress)) {
			// "45%" gives 45. A decimal such as "45.5%" throws NumberFormatException, because
			// Integer.valueOf accepts only whole numbers.
			result = Integer.valueOf(progress.replace("%", ""));
		}
		return result;
	}
}
