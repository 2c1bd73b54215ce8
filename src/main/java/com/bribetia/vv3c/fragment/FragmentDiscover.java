/*
 * Builds a discovery screen with a banner pager on top and, inside a scroll view, a list of
 * discovery items. Banners come from one request and are capped at four. They drive four indicator
 * buttons and a timer that flips pages every five seconds through a static handler. Items arrive
 * in pages: each reply appends one inflated view per item and advances page, and scrolling to the
 * very bottom and lifting the finger requests the next page. headerState ties the touch listener
 * to that reply, so the touch path never has two page requests pending at once.
 */
package com.bribetia.vv3c.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.DiscoverDetail2Activity;
import com.bribetia.vv3c.activity.DiscoverDetailActivity;
import com.bribetia.vv3c.activity.OldDiscoverAcitivity;
import com.bribetia.vv3c.adapter.MainPagerAdapter;
import com.bribetia.vv3c.bean.ArrayModel;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.Banner;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Discover;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentDiscover extends BaseFragment {

	/**
	 * States of the scroll-to-load cycle. MOVE at the bottom sets RELEASE_To_REFRESH, UP in that
	 * state sets REFRESHING and sends a request, and a non-empty reply sets PULL_To_REFRESH. DONE
	 * is only the starting value.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	private LayoutInflater mInflater;
	/**
	 * Static so that the static onClickIndex and the timer's handler can reach them; each newly
	 * created view overwrites them.
	 */
	private static ViewPager mViewPager;
	private MainPagerAdapter mPagerAdapter;
	static RadioButton[] rb_indicator;
	private LinearLayout listLayout;
	ActionUtil2 mActionUtil2;
	private int page = 1;
	private int size = 10;
	private String type = "";

	private TextView tv_state;// 刷新显示状态
	private ProgressBar pv_loading;

	private boolean isLoad = true;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The same drawable is shown while loading, for an empty URI and on failure. Images are cached
	 * in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_banner)
			.showImageForEmptyUri(R.drawable.bg_banner)
			.showImageOnFail(R.drawable.bg_banner).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	/**
	 * Only REFRESHING blocks the touch handler, so from DONE a drag to the bottom can already arm
	 * a load.
	 */
	private int headerState = DONE;

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_discover, null);
		mPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
		mInflater = LayoutInflater.from(getActivity());
		initlayout(layout);
		initBanner();
		initData();
		return layout;
	}

	private void initlayout(View layout) {
		listLayout = (LinearLayout) layout.findViewById(R.id.ll_discover);
		layout.findViewById(R.id.btn_old).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(getActivity(),
								OldDiscoverAcitivity.class);
						startActivity(mIntent);
					}
				});
		final ScrollView sc = (ScrollView) layout.findViewById(R.id.sc);
		// Returning false lets the ScrollView keep scrolling normally; the listener only watches
		// the gesture.
		sc.setOnTouchListener(new View.OnTouchListener() {
			private int beginY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					beginY = (int) ((int) event.getY() + sc.getScrollY() * 1.5);
					break;
				case MotionEvent.ACTION_UP:
					// A release while a request is pending is ignored, so no second request is
					// sent.
					if (headerState == REFRESHING) {
						// 不处理
					} else {
						// 根据状态处理
						switch (headerState) {
						case RELEASE_To_REFRESH: {
							headerState = REFRESHING;
							// page was advanced by the last successful reply, so after the first
							// page arrives this requests page 2.
							mActionUtil2.getDiscoverList(type, page, size);
						}
							break;
						case PULL_To_REFRESH:
						case DONE:
							// 不处理
							break;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (headerState == REFRESHING) {
						// 不处理
					} else {
						// 可见的距离
						int vsbHeight = v.getScrollY();// 滚动距离
						int VisibleHeight = v.getHeight();// 可见高度
						// 内容的距离
						int subViewHeight = sc.getChildAt(0)
								.getMeasuredHeight();// 内容高度
						// True only exactly at the bottom, e.g. scrollY 1200 plus height 800
						// equals content height 2000.
						if (vsbHeight + VisibleHeight == subViewHeight) {
							headerState = RELEASE_To_REFRESH;
						}
					}
					break;
				}
				return false;
			}
		});

		rb_indicator = new RadioButton[4];
		rb_indicator[0] = (RadioButton) layout
				.findViewById(R.id.rb_indicator_1);
		rb_indicator[1] = (RadioButton) layout
				.findViewById(R.id.rb_indicator_2);
		rb_indicator[2] = (RadioButton) layout
				.findViewById(R.id.rb_indicator_3);
		rb_indicator[3] = (RadioButton) layout
				.findViewById(R.id.rb_indicator_4);
		mViewPager = (ViewPager) layout.findViewById(R.id.rank_pager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				onClickIndex(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	private void initData() {
		mActionUtil2 = new ActionUtil2(getActivity());
		mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				// Each non-empty response appends its items below the earlier ones and advances
				// page.
				isLoad = false;
				ArrayModel3 mArrayModel3 = (ArrayModel3) model;
				List<Discover> list = (List<Discover>) mArrayModel3.arraylist;
				// An empty or null list returns before headerState is reset, so after a
				// touch-triggered request it stays REFRESHING and later pulls send nothing.
				if (list == null || list.isEmpty()) {
					return;
				}
				for (Discover mBase : list) {
					listLayout.addView(getView(mBase));
				}
				page++;
				headerState = PULL_To_REFRESH;
				System.out.println(list.toString());
			}
		});
		mActionUtil2.getDiscoverList(type, page, size);
	}

	public static void onClickIndex(int index) {
		// The bound check applies only to the indicator array; the pager is moved in every case,
		// without animation.
		if (index < rb_indicator.length) {
			rb_indicator[index].setChecked(true);
		}
		mViewPager.setCurrentItem(index, false);
	}

	private void initBanner() {
		ActionUtil mActionUtil = new ActionUtil(getActivity());
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				ArrayModel mArrayModel = (ArrayModel) model;
				ArrayList<Banner> mBanners = (ArrayList<Banner>) mArrayModel.arraylist;
				// Keeps the first four banners so that each one has one of the four indicator
				// buttons.
				if (mBanners.size() > 4) {
					ArrayList<Banner> mBanners2 = new ArrayList<Banner>();
					for (int i = 0; i < 4; i++) {
						mBanners2.add(mBanners.get(i));
					}
					mBanners = mBanners2;
				}
				System.out.println(mBanners.size());
				for (Banner mBanner : mBanners) {
					mPagerAdapter.add(new FragmentBanner(mBanner));
				}

				mPagerAdapter.notifyDataSetChanged();
				// At most four here; this count decides which indicators are visible and whether
				// rotation starts.
				initIndicator(mBanners.size());
			}
		});
		mActionUtil.getBanner(Strs.KEY_discover);
	}

	private void initIndicator(int size) {
		// Clamped to the four buttons. For example, size 2 shows buttons 0 and 1, and the
		// descending loop hides 3 and then 2.
		if (size > rb_indicator.length)
			size = rb_indicator.length;
		for (int i = 0; i < size; i++) {
			rb_indicator[i].setVisibility(View.VISIBLE);
		}
		if ((rb_indicator.length - size) > 0) {
			for (int i = rb_indicator.length - 1; i > size - 1; i--) {
				rb_indicator[i].setVisibility(View.GONE);
			}
		}

		// pagesize is the modulus the timer uses, so it is set before timerStart runs.
		pagesize = size;

		// With one banner or none, no rotation starts.
		if (size > 1) {
			timerStart();
		}
	}

	/**
	 * Static, so the rotation position and banner count are shared by all instances and outlive a
	 * single view.
	 */
	static int startPage = 0;
	static int pagesize = 0;
	private static Timer timer;

	public static void timerStart() {
		// A timer that is already running is kept, so repeated calls do not stack schedules.
		if (timer == null) {
			timer = new Timer();
			// First tick after 1 s, then every 5 s. startPage cycles modulo pagesize; with 3
			// banners it goes 1, 2, 0, 1.
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					startPage = (startPage + 1) % pagesize;
					Message message = new Message();
					message.what = startPage;
					// The timer thread never touches views. The page index travels as message.what
					// to myHandler1, whose handleMessage calls onClickIndex.
					myHandler1.sendMessage(message);
				}
			}, 1000, 5000);
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelling and nulling the timer lets the next view creation start a fresh one. Removing
		// queued messages keeps a late tick from switching the old pager.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		myHandler1.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	static Handler myHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			onClickIndex(msg.what);
		};
	};

	/**
	 * Builds one standalone item view per Discover. It shows the bean's background image, or
	 * bg_banner when the URL is null or empty, and a tap opens a detail screen with the bean as an
	 * extra.
	 */
	private View getView(final Discover mbean) {
		ViewHolder holder = null;
		View convertView = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_discover_parnt, null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.discover_prant);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mbean.getBackground() != null && !mbean.getBackground().equals("")) {
			try {
				imageLoader.displayImage(mbean.getBackground(), holder.logo,
						options, animateFirstListener);
			} catch (Exception e) {
			}
		} else {
			holder.logo.setImageResource(R.drawable.bg_banner);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent;
				// SDK_INT above 20, meaning API 21 and later, uses DiscoverDetail2Activity; older
				// versions use DiscoverDetailActivity.
				if (Build.VERSION.SDK_INT > 20)
					intent = new Intent(getActivity(),
							DiscoverDetail2Activity.class);
				else
					intent = new Intent(getActivity(),
							DiscoverDetailActivity.class);
				intent.putExtra(Strs.KEY_discover, mbean);
				startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public ImageView logo;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI appear at once.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and wrapped in a synchronized list, so every listener instance and image-loader
		 * thread shares one record of URIs already shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
