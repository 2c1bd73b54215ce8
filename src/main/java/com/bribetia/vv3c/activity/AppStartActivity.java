/*
 * Splash screen that shows the picture of the AppScreen passed in the intent, then either forwards
 * to MainActivity after its delay or, on a tap, opens what its URL points to. onCreate reads the
 * AppScreen before InitLayout uses it, and each onResume starts a ThreadShow that sleeps getTime()
 * seconds and then redirects unless Cannel is set. A tap sets Cannel and matches the URL against
 * the UrlUtil roots in order. Product and mall links open their screens directly, while explore,
 * discover and baike links first fetch the item through a new ActionUtil2. Any other URL opens in
 * MainWebActivity5.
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

public class AppStartActivity extends BaseActivity {

	/**
	 * The current timer thread; onResume replaces it each time.
	 */
	private Thread thread;
	/**
	 * A tap sets this so the pending timer does not redirect; onResume clears it again, so after
	 * returning from a linked screen the timer runs afresh and leads to MainActivity.
	 */
	private boolean Cannel=false;
	private AppScreen appScreen;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_start);
		
		// The extras must be present and hold the "appScreen" key, because InitLayout calls
		// getPicture() on it straight away.
		appScreen =(AppScreen)this.getIntent().getExtras().getSerializable("appScreen");
		
		InitLayout();
	}
	
	
	public void InitLayout(){
		
		ImageView app_start_pic = (ImageView)findViewById(R.id.app_start_pic);
		 // options shows a placeholder for an empty URI or a failed load, and animateFirstListener
		 // fades the image in on its first load.
		 imageLoader.displayImage(appScreen.getPicture().trim(),app_start_pic, options, animateFirstListener);
		 app_start_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Cannel=true;
				// When rs is "0" or the picture string is under 5 characters, a tap goes straight
				// to MainActivity and closes the splash.
				if(appScreen == null||appScreen.getRs().equals("0")||appScreen.getPicture().length()<5){
					//转发到Main
					Intent intent=new Intent(AppStartActivity.this,MainActivity.class);
					startActivity(intent);
					AppStartActivity.this.finish();	
					return;
				}
				
				// With no URL the tap only sets Cannel, so the splash stays until the activity
				// resumes again.
				if(appScreen.getUrl() == null || "".equals(appScreen.getUrl())){
				  return;
				}
				String urls = appScreen.getUrl() ;				
				// The prefixes are tested in this order and the first match wins.
				if (urls != null && urls.startsWith(UrlUtil.getRootDetail())) {
					// The id comes from an id query parameter, or else from the path: root +
					// "/id/42" yields "42".
					String id = Uri.parse(urls).getQueryParameter("id");
					if (id == null || "".equals(id))
						id = urls.replace(UrlUtil.getRootDetail() + "/id/", "");
					if(id==null||"".equals(id)){
						Toast.makeText(AppStartActivity.this, "你链接的产品不存在！", Toast.LENGTH_SHORT).show();
				    	return;
				    }
					// Only the id is set, so ProductDetailActivity receives a Product that carries
					// nothing else.
					final Product mProduct = new Product();
					mProduct.setId(id);
					Intent mIntent = new Intent(AppStartActivity.this, ProductDetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable(Strs.KEY_product, mProduct);
					mIntent.putExtras(b);
					startActivity(mIntent);
					// The splash is not finished on any link, so coming back from the opened
					// screen resumes it and restarts the timer.
					return;
				  }
				
				if (urls != null && urls.startsWith(UrlUtil.getRootExplore())) {
					String id = Uri.parse(urls).getQueryParameter("id");
					if (id == null || "".equals(id))
						id = urls.replace(UrlUtil.getRootExplore() + "/id/", "");
					if (id == null || "".equals(id)) {
						Toast.makeText(AppStartActivity.this, "你链接的发现不存在！", Toast.LENGTH_SHORT).show();
				    	return;
					}
					// Each tap makes a fresh ActionUtil2 with its own listener, which runs when
					// the detail reply arrives.
					ActionUtil2 ActionUtiltmp = new ActionUtil2(AppStartActivity.this);
					ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2() {

						@Override
						public void passBack(BaseModel2 model) {
							// A reply that is not an Explore is reported as a missing item.
							Explore mExplore = model instanceof Explore ? (Explore) model : null;
							if (mExplore != null) {
								Intent intent = new Intent() ;
								int currentapiVersion=Build.VERSION.SDK_INT;
								System.out.println("--------------"+currentapiVersion);
								// API 21 and later use Explore2Activity; older versions use
								// ExploreActivity.
								if (currentapiVersion > 20) {
									intent.setClass(AppStartActivity.this, Explore2Activity.class);
								} else {
									intent.setClass(AppStartActivity.this, ExploreActivity.class);
								}
								Bundle b = new Bundle();
								b.putSerializable(Strs.KEY_Explore, mExplore);
								intent.putExtras(b);
								startActivity(intent);
							} else {
								Toast.makeText(AppStartActivity.this, "你链接的发现不存在！", Toast.LENGTH_SHORT).show();
							}

						}

					});
					ActionUtiltmp.getExploreDetail(id);
					
					return;
				  }
				
				if (urls != null && urls.startsWith(UrlUtil.getRootDiscover())){
					String id = Uri.parse(urls).getQueryParameter("id");
					if (id == null || "".equals(id))
						id = urls.replace(UrlUtil.getRootDiscover() + "/id/", "");
					if (id == null || "".equals(id)) {
						Toast.makeText(AppStartActivity.this, "你链接的探索不存在！", Toast.LENGTH_SHORT).show();
						return;
					}
					ActionUtil2 ActionUtiltmp = new ActionUtil2(AppStartActivity.this);
					ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2() {
						
						@Override
						public void passBack(BaseModel2 model) {
							Discover mdiscoverall = model instanceof Discover ? (Discover) model : null;
							if (mdiscoverall != null) {
					        	Intent intent;
					        	// The same version split applies: API 21 and later get
					        	// DiscoverDetail2Activity.
					        	if (Build.VERSION.SDK_INT > 20) {
					        		intent =  new Intent(AppStartActivity.this,DiscoverDetail2Activity.class);
					        	} else {
					        		intent =  new Intent(AppStartActivity.this,DiscoverDetailActivity.class);
					        	}
					        	Bundle b1 = new Bundle();
					        	b1.putSerializable(Strs.KEY_discover, mdiscoverall);
								intent.putExtras(b1);
								startActivity(intent);
							} else {
								Toast.makeText(AppStartActivity.this, "你链接的探索不存在！", Toast.LENGTH_SHORT).show();
							}
					}
				
					});
					ActionUtiltmp.getDiscoverDetail(id);
				
					return;
				   }
				
				if (urls != null && urls.startsWith(UrlUtil.getRootBaike())) {
					String id = Uri.parse(urls).getQueryParameter("id");
					if(id==null||"".equals(id))
				    	id = urls.replace(UrlUtil.getRootBaike()+"/id/", "");
					if (id == null || "".equals(id)) {
						Toast.makeText(AppStartActivity.this, "你链接的百科不存在！", Toast.LENGTH_SHORT).show();
						return;
					}
					ActionUtil2 ActionUtiltmp = new ActionUtil2(AppStartActivity.this);
					ActionUtiltmp.setOnPassBackListener(new Interface.OnPassBackListener2() {
						
						@Override
						public void passBack(BaseModel2 model) {
							Explore mExplore = (Explore)model;
							if (mExplore != null) {
								Intent intent = new Intent(AppStartActivity.this, BaikeActivity.class);
								Bundle b = new Bundle();
								b.putSerializable(Strs.KEY_Explore, mExplore);
								intent.putExtras(b);
								startActivity(intent);
							} else {
								Toast.makeText(AppStartActivity.this, "你链接的百科不存在！", Toast.LENGTH_SHORT).show();
							}

						
					}
				
				});
				ActionUtiltmp.getBaikeDetail(id);
					
					return;
				}
				
				if (urls != null && urls.startsWith(UrlUtil.getRootMall())) {
					String id = Uri.parse(urls).getQueryParameter("id");
					if(id == null || "".equals(id))
						id = urls.replace(UrlUtil.getRootMall() + "/id/", "");
					if (id == null || "".equals(id)) {
						Toast.makeText(AppStartActivity.this, "你链接的兑换商品不存在！", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(AppStartActivity.this, MallDetailActivity.class);
					Bundle b = new Bundle();
					// The mall screen receives the bare id string, not a model object.
					b.putSerializable(Strs.KEY_mall_id,id);
					intent.putExtras(b);
					AppStartActivity.this.startActivity(intent);
					
					return;
				  }
				
				// Any URL that matches none of the known roots opens in MainWebActivity5 with an
				// empty title.
				if (urls != null) {
					int currentapiVersion = Build.VERSION.SDK_INT;
					System.out.println("--------------" + currentapiVersion);
					Intent intent = null;
						intent = new Intent(AppStartActivity.this, MainWebActivity5.class);
					Bundle b = new Bundle();
					b.putString(Strs.KEY_web_url, urls);
					b.putString(Strs.KEY_web_title, "");
					intent.putExtras(b);
					startActivity(intent);
					return;
				   }
				
				
			}
		 });
		 
	}
	

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener and thread in the process shares it; a URI
		 * fades in for 500 ms only the first time it loads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Images are cached in memory and on disc and rotated by EXIF data; an empty URI and a failed
	 * load both show empty_img.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_img).showImageOnFail(R.drawable.empty_img).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

	
	@Override
	protected void onResume() {
		super.onResume();
		Cannel=false;
		// An earlier thread is interrupted so that its sleep throws and it skips the redirect, and
		// a new thread then waits the full delay again.
		if (thread == null) {
			thread =  new Thread(new ThreadShow());
			thread.start();
		}else {
		    try {
		    	            thread.interrupt();
		    	            } catch (Exception e) {
		    	            	
		    	            }
			thread =  new Thread(new ThreadShow());
			thread.start();
		} 
	}
	
	
	class ThreadShow implements Runnable{

		@Override
		public void run() {
			try {
				// getTime() is in seconds, so a value of 3 sleeps 3000 ms; any exception,
				// including the interrupt from onResume, is caught and skips the redirect.
				Thread.sleep(appScreen.getTime()*1000);
		
				// Cannel is read only after the sleep, so a tap at any time during the delay stops
				// the redirect.
				if(!Cannel){
					//转发到Main
					redirectTo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * 页面跳转
	 */
	private void redirectTo() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash, so going back from MainActivity does not return to it.
		finish();
	}
	

}
