/*
 * Shows the points-mall screen: a banner carousel on a ViewPager above a WebView that loads the
 * bundled mall page. Banners from getBanner are cut to at most four, one per indicator
 * RadioButton; with more than one, a static Timer moves to the next page every five seconds
 * through myHandler. The pager, indicators, page counters, timer and handler are static and
 * shared. onDestroy cancels the timer, clears queued messages and nulls the pager and indicators.
 * Page scripts reach toDetail and toRecord through the vvApi bridge.
 */
package com.bribetia.vv3c.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.MainPagerAdapter;
import com.bribetia.vv3c.bean.ArrayModel;
import com.bribetia.vv3c.bean.Banner;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.fragment.FragmentBanner;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MallActivity extends BaseFragmentActivity {

	private static ViewPager mViewPager;
	/**
	 * startPage is the page the timer last moved to; pagesize is the number of banner pages, set
	 * in initIndicator.
	 */
	static int startPage=0,pagesize=0;
	static RadioButton[] rb_indicator;
	private MainPagerAdapter mPagerAdapter;
	private WebView webview;
	private int currentapiVersion =android.os.Build.VERSION.SDK_INT;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		myHandler.removeCallbacksAndMessages(null);
		// The handler checks these for null, so a tick that still arrives after this is ignored.
		mViewPager = null;
		rb_indicator = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mall);
		mPagerAdapter =new MainPagerAdapter(getSupportFragmentManager());
		initLayout();
		initBanner();
	}

	private void initBanner() {
		ActionUtil mActionUtil = new ActionUtil(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				ArrayModel mArrayModel = (ArrayModel) model;
				ArrayList<Banner> mBanners= (ArrayList<Banner>) mArrayModel.arraylist;
				// Only four indicator buttons exist, so just the first four banners are kept.
				if(mBanners.size()>4)
				{
					ArrayList<Banner> mBanners2 = new ArrayList<Banner>();
					for (int i=0;i<4;i++) {
						mBanners2.add(mBanners.get(i));
					}
					mBanners=mBanners2;
				}
				for (Banner mBanner : mBanners) {
					mPagerAdapter.add(new FragmentBanner(mBanner));
				}
				mPagerAdapter.notifyDataSetChanged();
				initIndicator(mBanners.size());
			}
		});
		mActionUtil.getBanner(Strs.KEY_mall);
	}
	private void initIndicator(int size) {
		// Returns if onDestroy has already nulled the indicators before the reply came.
		if(rb_indicator==null)
			return;
		if(size>rb_indicator.length)
			size=rb_indicator.length;
		for(int i=0;i<size;i++)
		{
			rb_indicator[i].setVisibility(View.VISIBLE);
		}
		// Example: size 2 shows buttons 0 and 1, and the loop hides 3, then 2.
		if(rb_indicator.length-size>0)
		{
			for(int i=rb_indicator.length-1;i>size-1;i--)
			{
				rb_indicator[i].setVisibility(View.GONE);
			}
		}
		pagesize=size;
		// A single banner or an empty set starts no timer, so pagesize is above 1 whenever timer3
		// starts here, and its modulo has a nonzero divisor.
		if(size>1)
			timer3();
	}
	private static Timer timer;
	
	public static void timer3 () {
		// Only one timer is made while the field is set; onDestroy cancels and nulls it so a later
		// screen can start its own.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// Example: with pagesize 3 and startPage 0, ticks give 1, 2, 0, 1; the first
					// comes after one second, then one every five.
					startPage=(startPage+1)%pagesize;
					Message message = new Message();
					// The page index rides in what, and the handler moves the pager, because the
					// TimerTask runs on the Timer thread.
					message.what=startPage;
					myHandler.sendMessage(message);
				}
			},1000, 5000);
		}
	}
	static Handler myHandler = new Handler() {   
	 	public void handleMessage (Message msg){   
	      super.handleMessage(msg);
	        if (mViewPager != null && rb_indicator != null)
	        	onClickIndex(msg.what);
	    }
	}; 
	
	public static void onClickIndex(int index) {
		// The check guards the indicator array; the pager moves without animation.
		if(index<rb_indicator.length)
			rb_indicator[index].setChecked(true);
		mViewPager.setCurrentItem(index, false);
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("积分商城");

		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

		rb_indicator=new RadioButton[4];
		rb_indicator[0] = (RadioButton) findViewById(R.id.rb_indicator_1);
		rb_indicator[1] = (RadioButton) findViewById(R.id.rb_indicator_2);
		rb_indicator[2] = (RadioButton) findViewById(R.id.rb_indicator_3);
		rb_indicator[3] = (RadioButton) findViewById(R.id.rb_indicator_4);

		mViewPager = (ViewPager) findViewById(R.id.rank_pager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// Manual swipes go through the same method, so the indicator follows them, but
				// startPage is not updated, so the timer continues from its own count.
				onClickIndex(pos);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

		webview = (WebView) findViewById(R.id.my_mall_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.requestFocus();
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.addJavascriptInterface(new JavaScriptInterface(), "vvApi");
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);////默认为false
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || !url.startsWith("file:///android_asset/")) {
					// only the bundled pages load beside the script bridge; other links open in the browser
					try {
						MallActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl("file:///android_asset/mall.html");
	}
	
	private final class JavaScriptInterface {
		@JavascriptInterface
		public void toDetail(String id) {
			// Opens MallDetailActivity with the id from the page under KEY_mall_id.
			Intent intent = new Intent(MallActivity.this,
					MallDetailActivity.class);
			intent.putExtra(Strs.KEY_mall_id, id);
			startActivity(intent);
		}
		@JavascriptInterface
		public void toRecord() {
			Intent intent = new Intent(MallActivity.this,MailRecordActivity.class);
			startActivity(intent);
		}
	}
	
}
