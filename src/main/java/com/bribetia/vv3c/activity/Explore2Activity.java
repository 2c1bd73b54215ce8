/*
 * Shows one explore entry in an Android WebView. It has the same header, bottom bar, full-screen
 * toggle and bridge as the discover screen, but the requests are explore-specific. JavaScript is
 * enabled and the bundled discover.html is loaded. onPageFinished asks mActionUtil1 for the
 * content, and that reply calls vvload in the page. Links outside the bundled assets are sent to
 * another app. Like and collect replies show a tip and re-request the user's options, and the
 * options listener sets the selected state of the two icons. finish blanks the page before the
 * activity closes.
 */
package com.bribetia.vv3c.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.common.DownLoadTask;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.bean.MyString;
import com.bribetia.vv3c.bean.UserOption;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.ShareDialog;
import com.bribetia.vv3c.util.Strs;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Explore2Activity extends BaseFragmentActivity implements
		Interface.WebVisible {

	private ActionUtil2 mActionUtil;
	private ActionUtil mActionUtil1;
	private WebView webview;
	private Explore mExplore;
	/**
	 * Second argument of every vvload call; it starts at 1 and is never changed here.
	 */
	public int join = 1;
	ActionUtil2 actionUtilOption;

	private View head;
	private View botton;
	/**
	 * True in portrait with both bars shown; false in full-screen landscape.
	 */
	private boolean visible = true;

	/**
	 * Hides both bars and requests landscape, or restores them and requests portrait, flipping
	 * visible each time.
	 */
	public void onVisible() {
		if (visible) {
			visible = false;
			head.setVisibility(View.GONE);
			botton.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {
			visible = true;
			head.setVisibility(View.VISIBLE);
			botton.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
	};

	/**
	 * Handler created with the activity, so onVisible runs on the activity's thread. Android calls
	 * JavaScript interface methods on a background thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onVisible();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Queues message 1 instead of touching views from the caller's thread.
	 */
	public void Visible() {
		Message message = new Message();
		message.what = 1;
		mHandler.sendMessage(message);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {

		// In full screen, the first back press only leaves full screen.
		if (visible) {
			this.finish();
		} else {
			onVisible();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore_5);
		mActionUtil = new ActionUtil2(this);
		head = findViewById(R.id.ll_head);
		botton = findViewById(R.id.ll_botton);
		actionUtilOption = new ActionUtil2(this);

		// Every later method dereferences mExplore, so the activity must be started with this
		// extra.
		mExplore = (Explore) getIntent()
				.getSerializableExtra(Strs.KEY_Explore);

		initLayout();

		initOption();
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(mExplore.getTitle().replace("百科", ""));
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		// Seconds as text are turned into milliseconds: "1500000000" gives 1500000000000. Text
		// that is not a number throws.
		long time = Long.parseLong(mExplore.getAddtime()) * 1000L;
		Date mDate = new Date(time);
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		tv_time.setText(df.format(mDate));

		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				Toast.makeText(Explore2Activity.this, model.getTips(),
						Toast.LENGTH_SHORT).show();

				// Refreshes the like and collect icons after the server answers.
				initOption();

			}
		});

		actionUtilOption.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				// a reply without the user's options leaves the icons as they are
				if (!(model instanceof UserOption)) {
					return;
				}
				UserOption option = (UserOption) model;
				TextView tv_menu0 = (TextView) findViewById(R.id.bottm_menu1);
				TextView tv_menu1 = (TextView) findViewById(R.id.bottm_menu2);
				// bottm_menu1 shows like and bottm_menu2 shows collect, matching their click
				// handlers below.
				tv_menu0.setSelected(option.isLike());
				tv_menu1.setSelected(option.isCollect());

			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Explore2Activity.this.finish();
			}
		});
		mActionUtil1 = new ActionUtil(this);
		mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				MyString myString = (MyString) model;

				System.out.println(myString.getResult());
				// A "javascript:" URL runs the script in the current page. The result is inserted
				// unquoted, so it must be a JavaScript expression. For example, {"a":1} gives
				// vvload({"a":1},1).
				webview.loadUrl("javascript:vvload(" + myString.getResult()
						+ "," + join + ")");

			}

		});

		webview = (WebView) findViewById(R.id.my_web);
		// 让WebView能够执行javascript
		webview.getSettings().setJavaScriptEnabled(true);
		// 让JavaScript可以自动打开windows
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置焦点
		webview.requestFocus();
		webview.getSettings().setUseWideViewPort(true);
		// 设置渲染优先级
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		// 缩放相关设置
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(false);
		// setDisplayZoomControls exists only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			webview.getSettings().setDisplayZoomControls(false);
		}
		webview.setWebChromeClient(new WebChromeClient());
		// The page calls joinFun, Visible and downVideo through the name vvApi.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "vvApi");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				// Runs after every finished page load, including assets loaded through the branch
				// below, so each one gets the content again.
				mActionUtil1.getExploreContent(mExplore.getId());

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || !url.startsWith("file:///android_asset/")) {
					// only the bundled pages load beside the script bridge; other links open in the browser
					try {
						Explore2Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				// Asset pages load in this same view, keep the bridge and are handled entirely
				// here, hence true.
				view.loadUrl(url);
				return true;
			}
		});

		webview.loadUrl("file:///android_asset/discover.html");
		initBotton();
		initOption();
	}

	public void finish() {
		// Stops the current load and swaps in near-empty markup before closing. This relies on
		// initLayout having assigned webview.
		webview.stopLoading();
		webview.loadData("<a></a>", "text/html", "utf-8");
		super.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes pause and resume to the WebView. Unlike the discover screen, there is no null
		// check here.
		webview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webview.onResume();
	}

	private void initOption() {
		// No request is sent when logged out, so the icons keep their layout state.
		if (isLogin()) {
			actionUtilOption.getExploreUserOption(mExplore.getId());
		}
	}

	private void initBotton() {

		findViewById(R.id.bottm_menu0).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ShareDialog as = new ShareDialog(
								Explore2Activity.this,
								"http://share.example/explore/detail?id="
										+ mExplore.getId(),
								getString(R.string.app_name),
								mExplore.getTitle(), mExplore.getBackground());
						as.show();
					}
				});

		findViewById(R.id.bottm_menu1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Like and collect need a stored user name; without one, the login screen
						// opens instead.
						if (isLogin()) {
							mActionUtil.getExploreLike(mExplore.getId());
						} else {
							startActivity(new Intent(Explore2Activity.this, LoginActivity.class));
						}

					}
				});

		findViewById(R.id.bottm_menu2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isLogin()) {
							mActionUtil.getExploreCollectionDo(mExplore.getId());
						} else {
							startActivity(new Intent(Explore2Activity.this, LoginActivity.class));
						}
					}
				});

		findViewById(R.id.bottm_menu3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!isLogin()) {
							Intent mIntent = new Intent(Explore2Activity.this,
									LoginActivity.class);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent(Explore2Activity.this,
									ExploreCommectActivity.class);
							// The comment screen receives the entry id under this key.
							mIntent.putExtra(Strs.KEY_COMMECT_ID,
									mExplore.getId());
							startActivity(mIntent);
						}
					}
				});
	}

	/**
	 * 下载
	 */
	private void download(String url) {

		File extStorageDirectory = Environment
				.getExternalStorageDirectory();
		// Both the existence check and DownLoadTask use this same folder and file name.
		String videoName = videoFileName(mExplore.getTitle());
		String filename = extStorageDirectory
				+ "/vv3cdownload/temp/video/"
				+ videoName;
		File file = new File(filename);

		// A file already at that path counts as downloaded, whatever its size or state.
		if (file.exists()) {

			Toast.makeText(this, "该视频已下载", Toast.LENGTH_SHORT).show();

		} else {
			DownLoadTask task = new DownLoadTask(url, 1, extStorageDirectory
					+ "/vv3cdownload/temp/video", videoName);
			System.out.println(mExplore.getTitle().trim());
			task.setOnPassBackListener(new Interface.DownLoadListener() {
				@Override
				public void passBack(String fileName) {

					Toast.makeText(Explore2Activity.this, "视频下载完成！",
							Toast.LENGTH_SHORT).show();
				}

			});
			task.start();

			Toast.makeText(this, "开始下载视频！", Toast.LENGTH_SHORT).show();
		}

	}

	private static String videoFileName(String title) {
		// Trims the title and replaces both slash kinds with underscores: " a/b " becomes
		// "a_b.mp4".
		return title.trim().replace('/', '_').replace('\\', '_') + ".mp4";
	}

	boolean isLogin() {
		// Logged in means "UNAME" in SharedStore is non-empty.
		String username = new SharedStore(getBaseContext()).getString("UNAME",
				"");
		if (username != null && !username.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	private final class DemoJavaScriptInterface {

		@JavascriptInterface
		public void joinFun() {

			Toast.makeText(Explore2Activity.this, "参加成功！", Toast.LENGTH_SHORT)
					.show();

		}

		@JavascriptInterface
		public void Visible() {

			// Goes through the handler, because this call arrives off the UI thread.
			Explore2Activity.this.Visible();

		}

		@JavascriptInterface
		public void downVideo(String url) {
			download(url);
		}

	}

}
