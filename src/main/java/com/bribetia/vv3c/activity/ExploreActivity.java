/*
 * Shows one Explore item taken from the intent: a header with its title and date, a Crosswalk page
 * loaded from a local asset, and a bottom bar for share, like, collect and comments. When the page
 * finishes loading, the item's content is fetched through mActionUtil1 and handed to the page's
 * vvload function together with join. The page calls back through the vvApi object to toggle a
 * full-screen landscape mode or to download a video. Like and collect need a stored username;
 * after each one the user's options are fetched again so the two icons show their selected state.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceResponse;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class ExploreActivity extends BaseFragmentActivity implements Interface.WebVisible{
	/**
	 * Passed as the second argument of vvload each time content arrives.
	 */
	public int join = 1;
	private Explore mExplore;
	private ActionUtil2 mActionUtil;
	ActionUtil2 actionUtilOption;
	private ActionUtil mActionUtil1;
	private XWalkView webview;
	private View head;
	private View botton;
	/**
	 * True while the head and bottom bars are shown in portrait; false in full-screen landscape.
	 */
	private boolean visible = true;
	/**
	 * Created with the activity, so it runs onVisible on the main thread even when Visible is
	 * called from page script.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onVisible();
				break;
			}
		}
		
	};
	/**
	 * Flips between the two modes: bars hidden with landscape, or bars shown with portrait.
	 */
	public void onVisible(){
		if(visible){
			visible = false;
			head.setVisibility(View.GONE);
			botton.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			visible = true;
			head.setVisibility(View.VISIBLE);
			botton.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	@Override
	public void Visible() {
		Message message = new Message();
		message.what = 1 ;
		mHandler.sendMessage(message);
	}
	@Override
	public void onStart() {
		super.onStart();
		
	}
	@Override
	public void onBackPressed() {
		// In full-screen mode, back first returns to the normal layout and only a second press
		// finishes.
		if(visible){
			finish();
		}else{
			onVisible();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore);
		// Both helpers, and mExplore, must exist before initLayout, which registers listeners on
		// them and reads the title.
		mActionUtil = new ActionUtil2(ExploreActivity.this);
		head = findViewById(R.id.ll_head);
		botton = findViewById(R.id.ll_botton);
		actionUtilOption = new ActionUtil2(ExploreActivity.this);
		mExplore = (Explore) getIntent().getSerializableExtra(Strs.KEY_Explore);
		initLayout();
		initOption();
	}
	private void initLayout(){
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(mExplore.getTitle().replace("百科", ""));
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		// addtime is read as seconds and scaled to milliseconds, e.g. "1500000000" becomes
		// 1500000000000. A non-numeric value makes parseLong throw here.
		long time=Long.parseLong(mExplore.getAddtime())*1000;
		Date mDate = new Date(time);
		SimpleDateFormat df  =   new SimpleDateFormat("yyyy年MM月dd日");
		tv_time.setText(df.format(mDate));
		
		
		// Handles replies to like and collect: shows the server's tip, then re-reads the options
		// so the icons match the server.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			
			@Override
			public void passBack(BaseModel2 model) {
				Toast.makeText(ExploreActivity.this, model.getTips(), Toast.LENGTH_SHORT).show();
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
				TextView tv_menu0 =(TextView) findViewById(R.id.bottm_menu1);
				TextView tv_menu1 =(TextView) findViewById(R.id.bottm_menu2);
				tv_menu0.setSelected(option.isLike());
				tv_menu1.setSelected(option.isCollect());
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mActionUtil1 = new ActionUtil(ExploreActivity.this);
		// The raw result is pasted into the script text, so it must already be a valid JavaScript
		// literal. With join = 1 this runs vvload(<result>,1).
		mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {
			
			@Override
			public void passBack(BaseModel model) {
				MyString myString = (MyString) model;
				System.out.println(myString.getResult());
				webview.evaluateJavascript("javascript:vvload("+myString.getResult()+","+join+")", null);
			}
		});
		// mActionUtil1 is set up above before load starts, because onLoadFinished uses it.
		webview = (XWalkView) findViewById(R.id.my_web);
		webview.requestFocus();
		// The bridge is registered before load so the page can reach vvApi from its first script.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "vvApi");
		webview.setResourceClient(new XResourceClient(webview));
		webview.load("file:///android_asset/discover.html", null);
	
		initBotton();
		initOption();
	}
	private void initOption(){
		// Without a stored username no request is made, and the like and collect icons keep their
		// layout state.
		if(isLogin()){
			actionUtilOption.getExploreUserOption(mExplore.getId());
		}
	}
	private void initBotton(){
		findViewById(R.id.bottm_menu0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shares a link built from the item id, titled with the app name and item title,
				// using the background image.
				ShareDialog as = new ShareDialog(ExploreActivity.this, "http://share.example/explore/detail?id="+mExplore.getId(), getString(R.string.app_name), mExplore.getTitle(), mExplore.getBackground());
				as.show();
			}
		});
		// Like, collect and comment each open the login screen when no username is stored, instead
		// of sending a request.
		findViewById(R.id.bottm_menu1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isLogin()){
					Intent mIntent = new Intent(ExploreActivity.this,LoginActivity.class);
					startActivity(mIntent);
				}else{
					mActionUtil.getExploreLike(mExplore.getId());
				}
			}
		});
		findViewById(R.id.bottm_menu2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isLogin()){
					Intent mIntent = new Intent(ExploreActivity.this,LoginActivity.class);
					startActivity(mIntent);
				}else{
					mActionUtil.getExploreCollectionDo(mExplore.getId());
				}
			}
		});
		findViewById(R.id.bottm_menu3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isLogin()){
					Intent mIntent = new Intent(ExploreActivity.this,LoginActivity.class);
					startActivity(mIntent);
				}else{
					// The comment screen receives only the item id, under KEY_COMMECT_ID.
					Intent mIntent = new Intent(ExploreActivity.this,ExploreCommectActivity.class);
					mIntent.putExtra(Strs.KEY_COMMECT_ID, mExplore.getId());
					startActivity(mIntent);
				}
			}
		});
	}
	public class DemoJavaScriptInterface{
		@JavascriptInterface
		public void joinFun(){
			Toast.makeText(ExploreActivity.this, "参加成功！", Toast.LENGTH_SHORT).show();
		}
		@JavascriptInterface
		public void Visible(){
			ExploreActivity.this.Visible();
		}
		@JavascriptInterface
		public void downVideo(String url){
			download(url);
		}
	}
	private String videoFileName(){
		// Slashes and backslashes become underscores so the title cannot add folders to the path,
		// e.g. "A/B " becomes "A_B.mp4".
		return mExplore.getTitle().trim().replace('/', '_').replace('\\', '_')+".mp4";
	}
	private void download(String url){
		File extStorageDirectory = Environment.getExternalStorageDirectory();
		String filename = extStorageDirectory
                + "/vv3cdownload/temp/video/"
                + videoFileName();

        File file = new File(filename);
        // An existing file of the same name counts as already downloaded; nothing is compared
        // beyond the name.
        if (file.exists()) {
			Toast.makeText(ExploreActivity.this,  "该视频已下载", Toast.LENGTH_SHORT).show();
        }else{
    		// The task receives the folder and name separately; the completion listener only shows
    		// a toast.
    		DownLoadTask task = new DownLoadTask(url, 1, extStorageDirectory+ "/vv3cdownload/temp/video", videoFileName());
    		System.out.println(mExplore.getTitle().trim());
    		task.setOnPassBackListener(new Interface.DownLoadListener() {
    			
    			@Override
    			public void passBack(String fileName) {
    				Toast.makeText(ExploreActivity.this,  "视频下载完成！", Toast.LENGTH_SHORT).show();
    			}
    		});
    		task.start();
    		Toast.makeText(ExploreActivity.this,  "开始下载视频！", Toast.LENGTH_SHORT).show();
        }
	}
	class XResourceClient extends XWalkResourceClient {

	    XResourceClient(XWalkView view) {
	        super(view);
	    }

	    @Override
	    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
	    	return super.shouldInterceptLoadRequest(view, url);
	    }

	    @Override
	    public void onLoadFinished(XWalkView view, String url) {
	    	// Content is requested only after the page has loaded, so vvload exists when the reply
	    	// arrives.
	    	mActionUtil1.getExploreContent(mExplore.getId());
	        super.onLoadFinished(view, url);
	    }
	}
	/**
	 * Logged in means the stored "UNAME" is neither null nor empty.
	 */
	boolean isLogin(){
		SharedStore  mSharedStore = new SharedStore(getBaseContext());
		String username = mSharedStore.getString("UNAME", "");
		if(username == null || username.equals("")){
			return false;
		}else{
			return true;
		}
	}
	@Override
	public void onPause() {
	    super.onPause();
	    if (webview != null) {
	        // Pausing timers and hiding the view stops page scripts while the activity is not in
	        // front; onResume reverses both.
	        webview.pauseTimers();
	        webview.onHide();
	    }
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (webview != null) {
	        webview.resumeTimers();
	        webview.onShow();
	    }
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (webview != null) {
	        webview.onDestroy();
	    }
	}
}
