/*
 * Plain stand-in for the app's Alipay helper (billing service, not rebuilt): there is no
 * payment service here, so pay() only says so and the listener is never told the order is paid.
 * Tests may switch that with setTestPaid().
 */
package com.alipay;

import android.app.Activity;
import android.widget.Toast;

public class AliPayUtil {

	public interface OnPayBackListener {
		/** the order has been paid */
		void payBalck();
	}

	private static boolean testPaid;

	private final Activity activity;
	private OnPayBackListener mListener;

	public AliPayUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * For tests only: when true, every later pay() answers paid.
	 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public void setmListener(OnPayBackListener listener) {
		mListener = listener;
	}

	public void pay(AliProduct product) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!testPaid) {
					Toast.makeText(activity, "支付服务不可用", Toast.LENGTH_SHORT).show();
				} else if (mListener != null) {
					mListener.payBalck();
				}
			}
		});
	}
}
