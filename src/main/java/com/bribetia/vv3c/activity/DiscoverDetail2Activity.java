/*
 * Shows one discover article in a WebView that first loads a bundled asset page, then fetches the
 * article content and hands it to the page's vvload script function together with join. The bottom
 * buttons share, like, collect and open comments; like and collect replies show the server tip and
 * re-read the user's like and collect state to update the icons. The page can call back through
 * the vvApi object to toggle a landscape full-screen view or to download a video, the latter only
 * while an asset page is shown. The back key first leaves full-screen mode before closing.
 */
package com.bribetia.vv3c.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.bribetia.vv3c.bean.Discover;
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

public class DiscoverDetail2Activity extends BaseFragmentActivity implements Interface.WebVisible {
	private View head,botton;
	private ActionUtil2 mActionUtil;
	private ActionUtil mActionUtil1;
	private Discover mExplore;
	private WebView webview;
	/**
	 * Passed as the second argument of vvload; nothing here changes it.
	 */
	public int join=1;
	/**
	 * True while the head and bottom bars show in portrait; false in the landscape full-screen
	 * mode.
	 */
	private boolean visible=true;
	ActionUtil2 actionUtilOption;
	private static final String ASSET_URL_PREFIX = "file:///android_asset/";
	/**
	 * Set from the URL on each page start and cleared as soon as navigation leaves the asset
	 * pages; volatile because downVideo reads it on the JavaScript bridge thread.
	 */
	private volatile boolean assetPageShown = false;

	private static boolean isAssetUrl(String url) {
		return url != null && url.startsWith(ASSET_URL_PREFIX);
	}
	
    /**
     * Created on the main thread, so onVisible runs there for messages with what 1; Visible posts
     * these because JavaScript bridge calls arrive on another thread.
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
	
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	/**
	 * 显示隐藏文字和按钮
	 */
	public void onVisible(){
		// Each call flips the mode: hiding the bars goes with landscape, showing them goes with
		// portrait.
		if(visible){
			visible=false;
			head.setVisibility(View.GONE);
			botton.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else{
			visible=true;
			head.setVisibility(View.VISIBLE);
			botton.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	


	@Override
	public void Visible() {
		Message message = new Message();    
        message.what = 1; 
        mHandler.sendMessage(message);
	}

	
    @Override     
    public void onBackPressed()
    {  
    	// In full-screen mode back only restores the bars and portrait orientation; a second press
    	// closes the screen.
    	if(visible){
			 
			finish();
		}
		else{
			onVisible();
		}

    }  	 

	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore_5);
		head = this.findViewById(R.id.ll_head);
		botton  = this.findViewById(R.id.ll_botton);
		mActionUtil = new ActionUtil2(this);
		// The intent must carry a serialized Discover, since every later step reads its fields.
		mExplore = (Discover) this.getIntent().getSerializableExtra(Strs.KEY_discover);
		actionUtilOption = new ActionUtil2(this);
		initLayout();
		
		// The user's like and collect state is fetched only when a user name is stored.
		initOption();
	}
	@Override
	public void finish() {
		// Stops loading and replaces the page with a tiny document before the activity closes, so
		// the article page no longer runs.
		webview.stopLoading();
		webview.loadData("<a></a>", "text/html", "utf-8");
		
		super.finish();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		webview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// WebView.onResume exists from API 11 on, hence the check.
		if (Build.VERSION.SDK_INT >= 11) {
			webview.onResume();
		}
	}
	
	private void initOption(){
		if(isLogin()){
			actionUtilOption.getDiscoverUserOption(mExplore.getId());
		}
	}

	private void initLayout() {
		TextView tv_head = (TextView) this.findViewById(R.id.tv_head);
		// The fixed substring is removed wherever it appears in the title shown.
		tv_head.setText(mExplore.getTitle().replace("百科", ""));
		TextView tv_time = (TextView) this.findViewById(R.id.tv_time);
		// addtime holds seconds and is multiplied as a long, so 1500000000 becomes 1500000000000
		// milliseconds without overflow; a non-numeric value throws NumberFormatException.
		long time =Long.parseLong(mExplore.getAddtime())*1000;
		Date mDate = new Date(time);
		DateFormat df=new SimpleDateFormat("yyyy年MM月dd日");
		tv_time.setText(df.format(mDate));
		
		
		// Shared by the like and collect buttons: each reply toasts the server tip and then
		// re-reads the options so the icons follow the new state.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				Toast.makeText(DiscoverDetail2Activity.this, model.getTips(), Toast.LENGTH_SHORT).show();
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
			    TextView tv_menu0=(TextView)findViewById(R.id.bottm_menu1);
			    TextView tv_menu1=(TextView)findViewById(R.id.bottm_menu2);
				tv_menu0.setSelected(option.isLike());
					tv_menu1.setSelected(option.isCollect());
			}
		});	
		
		
		this.findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DiscoverDetail2Activity.this.finish();
					}
				});

	
		mActionUtil1 = new ActionUtil(this);
		mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {
			
			@Override
			public void passBack(BaseModel model) {
				MyString myString = (MyString)model;
				System.out.println(myString.getResult());
				// The result is spliced into the script as raw text, so it must already be a valid
				// JavaScript expression; with result {a:1} and join 1 the call is vvload({a:1},1).
				webview.loadUrl("javascript:vvload(" +myString.getResult()+","+join+ ")");
			}
		});	
	
		
		webview = (WebView) this.findViewById(R.id.my_web);
		WebSettings webSetting = webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.requestFocus();
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setBuiltInZoomControls(true);
		
		
		webview.setWebChromeClient(new WebChromeClient());
		
		// Exposes DemoJavaScriptInterface to page scripts as the global object vvApi.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(),
                "vvApi");
		
		webview.setWebViewClient(new WebViewClient() {
			

			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				assetPageShown = isAssetUrl(url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				// Content is requested only after an asset page has finished, so the call into the
				// page comes after the bundled page has loaded; other pages never trigger the
				// request.
				if (isAssetUrl(url)) {
					mActionUtil1.getDiscoverContent(mExplore.getId());
				}
				
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Leaving the asset pages clears the flag at once, before the new page starts, so
				// downVideo is refused from then on.
				if (!isAssetUrl(url)) {
					assetPageShown = false;
				}
				// Every link opens in this same WebView instead of being handed to another app.
				view.loadUrl(url);
				return true;
			}

		});
		

		// Starts the chain: this page finishing triggers the content request, whose reply calls
		// vvload.
		webview.loadUrl("file:///android_asset/discover.html");
		
		initBotton();
	}
	private   void   initBotton()   {
		
		
		
		this.findViewById(R.id.bottm_menu0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareDialog as =new ShareDialog(DiscoverDetail2Activity.this,"http://share.example/discover/detail?id="+mExplore.getId(),DiscoverDetail2Activity.this.getString(R.string.app_name),mExplore.getTitle(),mExplore.getBackground());
				as.show();
			}
		});
		
		
		
		//赞
		this.findViewById(R.id.bottm_menu1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					mActionUtil.getDiscoverLike(mExplore.getId());	
				}
		});
		//收藏
		this.findViewById(R.id.bottm_menu2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActionUtil.getDiscoverCollectionDo(mExplore.getId());	
				}
		});
		//评论
		this.findViewById(R.id.bottm_menu3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Comments need a stored user name; otherwise the login screen opens instead.
				if(!isLogin()){
					//登陆
					Intent mIntent = new Intent(DiscoverDetail2Activity.this,LoginActivity.class);
					startActivity(mIntent);
				}else{
					//评论
					Intent mIntent = new Intent(DiscoverDetail2Activity.this,DiscoverCommectActivity.class);
					mIntent.putExtra(Strs.KEY_COMMECT_ID, mExplore.getId());
					startActivity(mIntent);
				}
			}
		});
		
		
	}
	
	
	
	
	private  void download(String url) {
		File extStorageDirectory = Environment.getExternalStorageDirectory();
		// The target name comes from the trimmed title, so a title " News " gives News.mp4 in the
		// video folder; an existing file of that name skips the download.
		String filename = extStorageDirectory+"/vv3cdownload/temp/video/"+mExplore.getTitle().trim()+".mp4";
		File file = new File(filename);
		if (file.exists()) {
			Toast.makeText(DiscoverDetail2Activity.this, "该视频已下载", Toast.LENGTH_SHORT).show();
		}else{
			 // Folder and file name are passed separately and match the path checked above; the
			 // completion callback only shows a toast.
			 DownLoadTask task = new DownLoadTask(url,1,extStorageDirectory+"/vv3cdownload/temp/video",mExplore.getTitle().trim()+".mp4");
			 System.out.println(mExplore.getTitle().trim());
			 task.setOnPassBackListener(new Interface.DownLoadListener() {
				@Override
				public void passBack(String fileName) {
					Toast.makeText(DiscoverDetail2Activity.this, "视频下载完成！", Toast.LENGTH_SHORT).show();
				}
			});
			 task.start();
			 Toast.makeText(DiscoverDetail2Activity.this, "开始下载视频！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
    /** Methods exposed to the page's JavaScript as "vvApi" */
    private final class DemoJavaScriptInterface {

        @JavascriptInterface
        public void joinFun() {
        	
        	// Only shows a toast; join is not changed.
        	Toast.makeText(DiscoverDetail2Activity.this, "参加成功！", Toast.LENGTH_SHORT).show();
        	
        }
        
        @JavascriptInterface
        public void Visible() {
        	
        	// Forwards to the activity, which posts to mHandler so the views change on the main
        	// thread.
        	DiscoverDetail2Activity.this.Visible();        	
        }
        
        @JavascriptInterface
        public void downVideo(String url) {
        	// Downloads are honoured only while a bundled asset page is the one shown.
        	if (!assetPageShown) {
        		return;
        	}
        	DiscoverDetail2Activity.this.download(url);	
        }
    }
    
	boolean isLogin(){
		 SharedStore mSharedStore = new SharedStore(getBaseContext());
			String username =mSharedStore.getString("UNAME", "");
			// Logged in means the stored UNAME is non-empty; a null or empty value counts as
			// logged out.
			if(username==null||username.equals("")){//未登陆
				return false;
			}else{
				return true;
			}
	}
}
