/*
 * Runs the launch screen: it asks the server for a launch picture and then either goes straight to
 * the main screen or shows the picture while a timer counts down to the main screen. Tapping the
 * picture cancels the timer and opens the main screen. If the picture carries a link, the tap also
 * opens a matching detail screen on top, chosen by the link's root address and an id pulled out of
 * the link. Some detail types need a second request before their screen can open. The timer field
 * is shared with onDestroy so that a pending jump is cancelled when the activity goes away.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.AppScreen;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Discover;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.net.UrlUtil;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用首次初始化加载界面
 * 
 */
public class SplashActivity extends BaseActivity {
	TimerTask timerTask;
	Timer timer;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Images are cached in memory and on disk, and an empty URI or a failed load shows the
	 * placeholder drawable.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_img).showImageOnFail(R.drawable.empty_img).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops a scheduled tomain call from firing after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		JumpAppStart();
	}

	/**
	 * The delay is one second less than the server time and never negative: time 3 gives 2000 ms,
	 * and time 0 or 1 gives an immediate jump. The task and timer are kept in fields so the tap
	 * handler and onDestroy can cancel them.
	 */
	private void delayToMain(int time) {
		timerTask = new TimerTask() {
			public void run() {
				tomain();
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, Math.max(time - 1, 0) * 1000);
	}

	/**
	 * finish removes the splash from the back stack, so pressing back on the main screen does not
	 * return here, and the transition override applies the app's enter and exit animations.
	 */
	private void tomain() {
		Intent main = new Intent(this, MainActivity.class);
		startActivity(main);
		finish();
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	private void JumpAppStart() {
		ActionUtil2 mActionUtil = new ActionUtil2(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				// A response that is not an AppScreen is treated like a missing picture and leads
				// straight to the main screen.
				final AppScreen appScreen = model instanceof AppScreen ? (AppScreen) model : null;
				// The picture is shown only when rs is not "0" and the picture string has at least
				// five characters; otherwise the else branch jumps to the main screen without
				// waiting.
				if (appScreen != null && !appScreen.getRs().equals("0") && appScreen.getPicture().length() >= 5) {
					// The countdown starts before the image loads, so a slow download does not
					// lengthen the time spent on this screen.
					delayToMain(appScreen.getTime());
					ImageView loading = (ImageView) findViewById(R.id.loading_img);
					imageLoader.displayImage(appScreen.getPicture().trim(), loading, options, animateFirstListener);
					loading.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (appScreen != null && !appScreen.getRs().equals("0")
									&& appScreen.getPicture().length() >= 5) {
								// Cancelling the task stops the timer from opening a second main
								// screen after the tap.
								timerTask.cancel();
								// The main screen is started first, so any detail screen started
								// below sits on top of it.
								Intent intent2 = new Intent(SplashActivity.this, MainActivity.class);
								startActivity(intent2);
								if (appScreen.getUrl() != null && !"".equals(appScreen.getUrl())) {
									String urls = appScreen.getUrl();
									// Each link branch extracts the id the same way. It first
									// reads the id query parameter and, if that is absent, removes
									// the root plus "/id/" from the link, so root/id/42 gives 42.
									// An empty result shows a not-found toast.
									if (urls != null && urls.startsWith(UrlUtil.getRootDetail())) {
										String id = Uri.parse(urls).getQueryParameter("id");
										if (id == null || "".equals(id)) {
											id = urls.replace(UrlUtil.getRootDetail() + "/id/", "");
										}
										if (id == null || "".equals(id)) {
											Toast.makeText(SplashActivity.this, "你链接的产品不存在！", Toast.LENGTH_SHORT)
													.show();
										} else {
											// A product with only its id set is what the detail
											// screen receives in the bundle.
											Product mProduct = new Product();
											mProduct.setId(id);
											Intent mIntent = new Intent(SplashActivity.this,
													ProductDetailActivity.class);
											Bundle b = new Bundle();
											b.putSerializable(Strs.KEY_product, mProduct);
											mIntent.putExtras(b);
											startActivity(mIntent);
										}
									} else if (urls != null && urls.startsWith(UrlUtil.getRootExplore())) {
										String id = Uri.parse(urls).getQueryParameter("id");
										if (id == null || "".equals(id)) {
											id = urls.replace(UrlUtil.getRootExplore() + "/id/", "");
										}
										if (id == null || "".equals(id)) {
											Toast.makeText(SplashActivity.this, "你链接的发现不存在！", Toast.LENGTH_SHORT)
													.show();
										} else {
											// Explore links need the full Explore object, so a
											// separate request fetches it and its callback opens
											// the screen when the result arrives.
											ActionUtil2 ActionUtiltmp = new ActionUtil2(SplashActivity.this);
											ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2() {
												@Override
												public void passBack(BaseModel2 model) {
													final Explore mExplore = model instanceof Explore ? (Explore) model : null;
													if (mExplore != null) {
														// 获取当前api版本号
														int currentapiVersion = android.os.Build.VERSION.SDK_INT;

														System.out.println("--------------" + currentapiVersion);
														Intent intent;
														// API level 21 and above get Explore2Activity and
														// older devices get ExploreActivity; the Discover
														// branch below splits the same way.
														if (currentapiVersion > 20) {
															intent = new Intent(SplashActivity.this,
																	Explore2Activity.class);
														} else {
															intent = new Intent(SplashActivity.this,
																	ExploreActivity.class);
														}

														Bundle b = new Bundle();
														b.putSerializable(Strs.KEY_Explore, mExplore);
														intent.putExtras(b);
														startActivity(intent);
													} else {
														Toast.makeText(SplashActivity.this, "你链接的发现不存在！",
																Toast.LENGTH_SHORT).show();
													}
												}
											});
											ActionUtiltmp.getExploreDetail(id);

										}

									} else if (urls != null && urls.startsWith(UrlUtil.getRootDiscover())) {
										String id = Uri.parse(urls).getQueryParameter("id");
										if (id == null || "".equals(id)) {
											id = urls.replace(UrlUtil.getRootDiscover() + "/id/", "");
										}
										if (id == null || "".equals(id)) {
											Toast.makeText(SplashActivity.this, "你链接的探索不存在！", Toast.LENGTH_SHORT)
													.show();
										} else {
											ActionUtil2 ActionUtiltmp = new ActionUtil2(SplashActivity.this);
											ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2() {
												@Override
												public void passBack(BaseModel2 model) {
													final Discover Discover1 = model instanceof Discover ? (Discover) model : null;
													if (Discover1 != null) {

														Intent intent;
														if (android.os.Build.VERSION.SDK_INT > 20) {
															// 安卓5.0以上版本
															intent = new Intent(SplashActivity.this,
																	DiscoverDetail2Activity.class);
														} else {
															intent = new Intent(SplashActivity.this,
																	DiscoverDetailActivity.class);
														}

														Bundle b = new Bundle();
														b.putSerializable(Strs.KEY_discover, Discover1);
														intent.putExtras(b);
														startActivity(intent);
													} else {
														Toast.makeText(SplashActivity.this, "你链接的探索不存在！",
																Toast.LENGTH_SHORT).show();
													}
												}
											});
											ActionUtiltmp.getDiscoverDetail(id);

										}

									} else if (urls != null && urls.startsWith(UrlUtil.getRootBaike())) {
										String id = Uri.parse(urls).getQueryParameter("id");
										if (id == null || "".equals(id)) {
											id = urls.replace(UrlUtil.getRootBaike() + "/id/", "");
										}
										if (id == null || "".equals(id)) {
											Toast.makeText(SplashActivity.this, "你链接的百科不存在！", Toast.LENGTH_SHORT)
													.show();
										} else {
											// Baike links are fetched as Explore objects and shown
											// in BaikeActivity.
											ActionUtil2 ActionUtiltmp = new ActionUtil2(SplashActivity.this);
											ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2() {
												@Override
												public void passBack(BaseModel2 model) {
													final Explore mExplore = model instanceof Explore ? (Explore) model : null;
													if (mExplore != null) {
														Intent intent = new Intent(SplashActivity.this,
																BaikeActivity.class);
														Bundle b = new Bundle();
														b.putSerializable(Strs.KEY_Explore, mExplore);
														intent.putExtras(b);
														startActivity(intent);
													} else {
														Toast.makeText(SplashActivity.this, "你链接的百科不存在！",
																Toast.LENGTH_SHORT).show();
													}
												}
											});
											ActionUtiltmp.getBaikeDetail(id);

										}

									} else if (urls != null && urls.startsWith(UrlUtil.getRootMall())) {
										String id = Uri.parse(urls).getQueryParameter("id");
										if (id == null || "".equals(id)) {
											id = urls.replace(UrlUtil.getRootMall() + "/id/", "");
										}
										if (id == null || "".equals(id)) {
											Toast.makeText(SplashActivity.this, "你链接的兑换商品不存在！", Toast.LENGTH_SHORT)
													.show();
										} else {
											// Mall links pass only the id string, so no extra
											// request is made here.
											Intent intent = new Intent(SplashActivity.this, MallDetailActivity.class);
											Bundle b = new Bundle();
											b.putSerializable(Strs.KEY_mall_id, id);
											intent.putExtras(b);
											startActivity(intent);
										}

									} else if (urls != null) {
										int currentapiVersion = android.os.Build.VERSION.SDK_INT;

										System.out.println("--------------" + currentapiVersion);
										Intent intent;
										intent = new Intent(SplashActivity.this, MainWebActivity5.class);
										Bundle b = new Bundle();
										b.putString(Strs.KEY_web_url, urls);
										b.putString(Strs.KEY_web_title, "");
										intent.putExtras(b);
										startActivity(intent);

									}
								}
								// Finishing here removes the splash from the back stack for every
								// tapped link type.
								finish();
							}
						}
					});

				} else {
					tomain();
				}
			}
		});
		// Everything above runs only once passBack receives the response to this request.
		mActionUtil.getLauncherPic();
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The list of shown
	 * URIs is static and synchronized, so every instance shares it for the life of the process,
	 * and later loads of the same URI appear without the fade.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so no animation runs and the URI is not
			// recorded.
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
