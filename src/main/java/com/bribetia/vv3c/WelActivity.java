/*
 * Splash screen shown at launch: it displays a full-screen image, registers for push messages when
 * no push token is stored, then decides whether the device must register with the server. With a
 * stored uuid and user id it schedules GO_HOME after SPLASH_DELAY_MILLIS; otherwise it sends a
 * StartApp request, saves the returned ids and schedules the same message, or shows the server's
 * message and closes. The handler's GO_HOME case opens MainAct and finishes this screen, and
 * onDestroy drops any pending GO_HOME. IdexAdaper and setViewPagerSetting can page through the
 * numbered splash images instead.
 */
package com.bribetia.vv3c;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.http.RequestParams;
import com.android.lib.mobile.PhoneInfo;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.os.SimpleAsyncTask;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.ArrayList;

/**
 * 欢迎界面
 */
public class WelActivity extends FragmentActivity {

	private Context context;

	/**
	 * Tag passed to AsyncHttp and checked in the reply handler, so only responses carrying it are
	 * handled.
	 */
	private int rwhat = 0x0110;

	private AsyncHttp httpTask;

	private ImageView welImge;

	private ViewPager viewPager;

	private final int GO_HOME = 1000;
	private final int SPLASH_DELAY_MILLIS = 1000;
	/**
	 * Created on the main thread, so messages run there; GO_HOME is the only case acted on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				Intent it = new Intent();
				it.setClass(WelActivity.this, MainAct.class);
				startActivity(it);
				VV3CApp.getInstance().setShowIntro(true);
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.wel_view);
		welImge = (ImageView) findViewById(R.id.welImg);
		viewPager = (ViewPager) findViewById(R.id.vpContainer);

		viewPager.setVisibility(View.GONE);
		welImge.setVisibility(View.VISIBLE);

		welImge.setImageResource(R.drawable.spash1);
		final SessionUtil sc=SessionUtil.getInstance(this);
		// Registration is asynchronous and the token is saved only in onSuccess, so this block
		// repeats on each launch until one registration succeeds.
		if(TextUtils.isEmpty(sc.getXgToken())){
			   XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
		            @Override
		            public void onSuccess(Object data, int flag) {
		            	sc.setXgToken(data.toString());
		                Log.d("TPush", "注册成功");
		            }
		            @Override
		            public void onFail(Object data, int errCode, String msg) {
		                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
		            }
		        });
			   Intent service = new Intent(getApplicationContext(), XGPushService.class);
		        startService(service);
		}
		syncinit();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending GO_HOME so leaving the splash early does not start MainAct afterwards.
		mHandler.removeMessages(GO_HOME);
		super.onDestroy();
	}

	public void setViewPagerSetting() {
		viewPager.setOffscreenPageLimit(1);
		IdexAdaper adapter = new IdexAdaper(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setVisibility(View.VISIBLE);
	}

	private class IdexAdaper extends FragmentPagerAdapter {

		private ArrayList<Integer> mViews = new ArrayList<Integer>();

		public IdexAdaper(FragmentManager fm) {
			super(fm);
			// Checks spash1 to spash5; getIdentifier returns 0 for a missing name, so only
			// existing drawables are kept and, for example, three found images give three pages.
			for (int i = 1; i < 6; i++) {
				int drwaId = context
						.getResources()
						.getIdentifier("spash" + i, "drawable",
								"com.bribetia.vv3c");
				if (drwaId > 0) {
					mViews.add(drwaId);
				}
			}
		}

		@Override
		public android.support.v4.app.Fragment getItem(int arg0) {
			return new ImageFragment(mViews.get(arg0));
		}

		@Override
		public int getCount() {
			return mViews.size();
		}
	}

	private void syncinit() {
		final SessionUtil sc = SessionUtil.getInstance(this);
		// Registration runs when either stored id is missing, not only when both are.
		if (TextUtils.isEmpty(sc.getUuid())
				|| TextUtils.isEmpty(sc.getUserid())) {
			httpTask = new AsyncHttp(new IHandlerCallBack() {

				@Override
				public void showProgress(boolean show) {

				}

				@Override
				public void handleMessage(int what, Object result) {
					if (rwhat == what && result != null
							&& result instanceof Result) {
						Result res = (Result) result;
						if (res.status == 0) {
							ArrayList<UserBean> userbean = res
									.toArray(UserBean.class);
							// Only the first UserBean in the returned array is used.
							sc.setDeviceUserId(userbean.get(0).getUserid());
							sc.setUuid(userbean.get(0).getUuid());
							mHandler.sendEmptyMessageDelayed(GO_HOME,
									SPLASH_DELAY_MILLIS);
							if (httpTask != null) {
								SimpleAsyncTask.mTracker.remove(httpTask);
							}
						} else {
							// Any non-zero status shows the server's result text in a dialog;
							// confirming it closes the splash without reaching MainAct.
							String nsg = res.result.toString();
							DialogUtil.showDialog(WelActivity.this, "提示", nsg,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											WelActivity.this.finish();

										}
									});
						}
					}
				}

				@Override
				public Context getContext() {
					return WelActivity.this;
				}

			}, rwhat);
			RequestParams pa = new RequestParams();
			pa.put("op", "StartApp");
			String imei = PhoneInfo.getImei(this);
			// The IMEI is stored as the uuid before the request is sent, then replaced by the
			// server's uuid on success.
			sc.setUuid(imei);
			pa.put("uuid", imei);
			pa.put("lang", "zh-Hans");
			pa.put("terminal", "2");
			pa.put("token", sc.getXgToken());
			httpTask.setRequestParams(pa);
			httpTask.execute();
		} else {
			// 已有用户信息,直接进入主界面
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);

		}
	}
}
