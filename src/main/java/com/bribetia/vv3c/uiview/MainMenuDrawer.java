/*
 * Wraps a left-side overlay menu drawer attached to an activity; its menu holds a user header and
 * feature buttons, each forwarding a constant to onClickIndex. Login state comes only from the
 * stored UNAME value: fresh repaints the header from it, and onClickIndex sends logged-out users
 * to LoginActivity instead of the chosen screen. toggleMenu calls fresh before opening, so the
 * header matches the latest login state.
 */
package com.bribetia.vv3c.uiview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.AboutActivity;
import com.bribetia.vv3c.activity.DownLoadActivity;
import com.bribetia.vv3c.activity.FeekbackActivity;
import com.bribetia.vv3c.activity.LoginActivity;
import com.bribetia.vv3c.activity.MallActivity;
import com.bribetia.vv3c.activity.MessageActivity;
import com.bribetia.vv3c.activity.MineActivity;
import com.bribetia.vv3c.activity.ProductExtentActivity;
import com.bribetia.vv3c.activity.RepairActivity;
import com.bribetia.vv3c.activity.SettingActivity;
import com.bribetia.vv3c.activity.UserCollectAcitivity;
import com.bribetia.vv3c.activity.UserCommectActivity;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.other.Interface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainMenuDrawer implements Interface.OnClickButtonListener {
	private MenuDrawer mMenuDrawer;
	// 按钮枚举
	private final int bell = 1;
	private final int talk = 2;
	private final int fav = 3;
	private final int list = 4;
	private final int time = 5;
	private final int cart = 6;
	private final int download = 7;
	/**
	 * Order matters: onClickIndex treats every value below setting (bell through download, 1 to 7)
	 * as needing login, while setting, feedback and aboutus (8 to 10) open without it; renumbering
	 * these changes which buttons are guarded.
	 */
	private final int setting = 8;
	private final int feedback = 9;
	private final int aboutus = 10;

	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 用于加载网络图片（头像）
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(); // 监听图片加载(动画)
	/**
	 * The default head image is shown while loading, for an empty URI and on failure, and loaded
	 * avatars are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_userhead)
			.showImageForEmptyUri(R.drawable.ic_userhead)
			.showImageOnFail(R.drawable.ic_userhead).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();// 是否考虑JPEG图像EXIF参数（旋转，翻转）

	private Activity activity = null;
	SharedStore mSharedStore;

	/**
	 * Everything is built here, so the drawer is attached and its buttons respond as soon as the
	 * object exists.
	 */
	public MainMenuDrawer(Activity context) {
		activity = context;
		mSharedStore = new SharedStore(activity);
		init();
	}

	private void init() {
		mMenuDrawer = MenuDrawer.attach(activity, MenuDrawer.Type.OVERLAY, Position.LEFT);
		// The main layout is installed through the drawer so it sits under the overlay menu; the
		// menu layout must be set before initLayout, which looks up buttons inside it.
		mMenuDrawer.setContentView(R.layout.activity_main);
		mMenuDrawer.setMenuView(R.layout.pop_mainmenu);
		mMenuDrawer.setDropShadow(R.drawable.shadow);
		mMenuDrawer.setDropShadowSize((int) activity.getResources()
				.getDimension(R.dimen.shadow_width));
		mMenuDrawer.setHardwareLayerEnabled(false);
		mMenuDrawer.setDropShadowEnabled(false);
		mMenuDrawer.setMenuSize((int) activity.getResources().getDimension(
				R.dimen.slidingmenu_offset));
		initLayout();
	}

	public void setTouchMode(int mode) {
		if (mMenuDrawer != null)
			mMenuDrawer.setTouchMode(mode);
	}

	public boolean isShow() {
		return mMenuDrawer.isMenuVisible();
	}

	/**
	 * 查看用户是否已经登录
	 */
	private boolean isLogin() {
		// A missing key falls back to the empty string, so a user who never logged in counts as
		// logged out.
		String uname = mSharedStore.getString("UNAME", "");
		if (uname == null || uname.equals("")) {
			return false;
		}
		return true;
	}

	@SuppressLint("NewApi")
	private void initLayout() {
		// The header is painted before the buttons are wired, so the first open already shows the
		// stored login state.
		fresh();
		// Each button only forwards its constant to onClickIndex, which makes the login check and
		// picks the screen.
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_bell)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(bell);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_fav)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(fav);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_list)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(list);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_bell)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(bell);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_cart)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(cart);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_aboutus)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(aboutus);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_feedback)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(feedback);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_talk)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(talk);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_time)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(time);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_setting)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(setting);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.btn_user_download)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onClickIndex(download);
					}
				});
	}

	/**
	 * Looks up the header views on every call and rewrites them from SharedStore; it also replaces
	 * the header's click listener, so a tap goes to MineActivity when logged in and to
	 * LoginActivity otherwise.
	 */
	public void fresh() {
		TextView user_name = (TextView) mMenuDrawer.getMenuView().findViewById(
				R.id.user_name);
		TextView user_phone = (TextView) mMenuDrawer.getMenuView()
				.findViewById(R.id.user_phone);
		View user_mine = mMenuDrawer.getMenuView()
				.findViewById(R.id.user_mine);
		if (isLogin()) {
			// Falls back to 游客 (guest) when no nickname is stored.
			user_name.setText(mSharedStore.getString(
					"NIKENAME", "游客"));
			user_phone.setText(mSharedStore.getString("Phone",
					""));
			user_mine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, MineActivity.class);
					activity.startActivity(intent);
					mMenuDrawer.closeMenu();
				}
			});
			String avatar = mSharedStore.getString("avatar",
					"");
			user_phone.setVisibility(View.VISIBLE);
			XCRoundImageView head = (XCRoundImageView) mMenuDrawer
					.getMenuView().findViewById(R.id.user_head);
			// An empty or missing avatar URL shows the bundled head image; otherwise the loader
			// fetches it with the shared options and the fade-in listener.
			if (avatar == null || avatar.equals("")) {
				head.setImageResource(R.drawable.ic_userhead);
			} else {
				imageLoader.displayImage(
						mSharedStore.getString("avatar", ""),
						head, options, animateFirstListener);
			}

		} else {
			user_name.setText("登录");
			XCRoundImageView head = (XCRoundImageView) mMenuDrawer
					.getMenuView().findViewById(R.id.user_head);
			head.setImageResource(R.drawable.ic_userhead);
			user_mine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					mMenuDrawer.closeMenu();
				}
			});
			// GONE rather than INVISIBLE, so the hidden phone line takes no space in the header.
			user_phone.setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshes first so a login or logout since the last open appears; the toggle is animated.
	 */
	public void toggleMenu() {
		fresh();
		if (mMenuDrawer != null)
			mMenuDrawer.toggleMenu(true);
	}

	/**
	 * Does nothing when there is no activity to show the toast in.
	 */
	private void Toast(String msg) {
		if (activity != null) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClickIndex(int index) {
		// Example: fav is 3, and 3 < 8, so a logged-out tap on it shows the toast, opens
		// LoginActivity and closes the menu; setting is 8, not below 8, so it opens
		// SettingActivity either way.
		if (index < setting && !isLogin()) {
			Toast("请先登录！");
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			mMenuDrawer.closeMenu();
		} else {
			Intent intent = null;
			switch (index) {
			case bell:
				intent = new Intent(activity, MessageActivity.class);
				break;
			case setting:
				intent = new Intent(activity, SettingActivity.class);
				break;
			case talk:
				intent = new Intent(activity, UserCommectActivity.class);
				break;
			case aboutus:
				intent = new Intent(activity, AboutActivity.class);
				break;
			case feedback:
				intent = new Intent(activity, FeekbackActivity.class);
				break;
			case fav:
				intent = new Intent(activity, UserCollectAcitivity.class);
				break;
			case list:
				intent = new Intent(activity, RepairActivity.class);
				break;
			case time:
				intent = new Intent(activity, ProductExtentActivity.class);
				break;
			case cart:
				intent = new Intent(activity, MallActivity.class);
				break;
			case download:
				intent = new Intent(activity, DownLoadActivity.class);
				break;
			// An unknown index leaves intent null, so nothing starts and the menu stays open.
			default:
				break;
			}
			if (intent != null) {
				activity.startActivity(intent);
				mMenuDrawer.closeMenu();
			}
		}
	}

	/**
	 * Fades in an image the first time its URI finishes loading in this process; later loads of
	 * the same URI appear without the animation.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so the record is shared by all listener instances; it is wrapped for
		 * synchronized access and gains one entry per distinct URI displayed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is ignored, so its URI is not recorded and a later successful load of
			// it still fades in.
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
