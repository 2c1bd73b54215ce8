/*
 * Plain stand-in for the app's Alipay helper (billing service, not rebuilt): there is no
 * payment service here, so pay() only says so and the listener is never told the order is paid.
 */
package com.alipay;

import android.app.Activity;
import android.widget.Toast;

public class AliPayUtil {

	public interface OnPayBackListener {
		/** the order has been paid */
		void payBalck();
	}

	private final Activity activity;

	public AliPayUtil(Activity activity) {
		this.activity = activity;
	}

	public void setmListener(OnPayBackListener listener) {
		// never told: nothing is paid here
	}

	public void pay(AliProduct product) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "支付服务不可用", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
