/*
 * Shows one banner as a clickable image and sends a tap to the screen its link points at. The
 * image comes from the Banner's picture address through the shared ImageLoader with fixed
 * placeholder, failure and caching options, and AnimateFirstDisplayListener fades it in. On a tap
 * the link is matched against the UrlUtil roots in a fixed order: product, explore, discover,
 * baike, mall, and finally any other link as a web page. Product and mall links open their detail
 * screen with the id at once. Explore, discover and baike links first fetch the record through
 * ActionUtil2 and open the screen from its callback.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.BaikeActivity;
import com.bribetia.vv3c.activity.DiscoverDetail2Activity;
import com.bribetia.vv3c.activity.DiscoverDetailActivity;
import com.bribetia.vv3c.activity.Explore2Activity;
import com.bribetia.vv3c.activity.ExploreActivity;
import com.bribetia.vv3c.activity.MainWebActivity5;
import com.bribetia.vv3c.activity.MallDetailActivity;
import com.bribetia.vv3c.activity.ProductDetailActivity;
import com.bribetia.vv3c.bean.Banner;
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

@SuppressLint("ValidFragment")
public class FragmentBanner extends BaseFragment{
	/**
	 * Set only by the Banner constructor; when it is null, initLayout leaves the inflated view
	 * with no image and no click handler.
	 */
	private Banner mBanner;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.bg_banner)//图片在加载时显示图片
	.showImageForEmptyUri(R.drawable.empty_img)//图片地址为空时显示图片
	.showImageOnFail(R.drawable.empty_img)//图片显示失败时显示
		.cacheInMemory(true)//是否缓存图片到内存 默认false
		.cacheOnDisc(true)//是否缓存图片到SD卡 默认false
		.considerExifParams(true)// 是否拍照图片时 使图片正确旋转显示
		.build();
	
	private int mtype;
	
	/**
	 * Leaves mBanner null, so a fragment built this way shows no banner image and ignores taps.
	 */
	public FragmentBanner() {
	}
	
	public FragmentBanner(Banner banner) {
		mBanner=banner;
	}
	
	
	@Override
	public void onAttach(Activity activiti) {  
	    super.onAttach(activiti); 
	} 
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_banner, null);
		initLayout(layout);
        return layout;
    }
    
	
	/**
	 * Needs the layout to contain an ImageView with id image_main. Both the image load and the
	 * click listener read mBanner, so the single null test guards them together.
	 */
	private void initLayout(View layout) {
		if(mBanner!=null)
		{
			ImageView mImageView= (ImageView) layout.findViewById(R.id.image_main);
			try {
			// A null or empty picture skips loading, and any exception while starting the load is
			// swallowed, so the click handler below is still attached.
			if(!"".equals(mBanner.getPicture())&&mBanner.getPicture()!=null)
			{   
				imageLoader.displayImage(mBanner.getPicture().trim(), mImageView, options, animateFirstListener);
			}
			} catch (Exception e) {
			}
				// The link is read again on each tap, so a null or empty url makes the tap do
				// nothing.
				mImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 字符串切割，跳转到什么页面
						if(mBanner.getUrl()!=null&&!"".equals(mBanner.getUrl()))
						{
							String urls = mBanner.getUrl();
							// Branches are tested in order and the first root that prefixes the
							// link wins; a link matching none of the five roots falls through to
							// the web page branch.
							if(urls!=null&&urls.startsWith(UrlUtil.getRootDetail()))
							{
								//参数跳转
								String id=null;
								Uri uri = Uri.parse(urls);
								// Two link forms are accepted: the root followed by ?id=42 gives
								// 42 straight from the query, and otherwise the path form is
								// handled below.
								id = uri.getQueryParameter("id");
								//两种方式都兼容
								if(id==null||"".equals(id))
								{
						    		String s = UrlUtil.getRootDetail() +"/id/";
						    		// Removes the root plus /id/ from the link, so the root
						    		// followed by /id/42 becomes 42.
						    		id=urls.replace(s, "");
								}
								
								if(id!=null&&!"".equals(id))
								{
									// Only the id is set on the Product passed under KEY_product,
									// so ProductDetailActivity receives a Product whose other
									// fields are left at their defaults.
									Product mProduct=new Product();
									mProduct.setId(id);
			                        Intent mIntent=new Intent(getActivity(), ProductDetailActivity.class);
			                        Bundle b=new Bundle();
									b.putSerializable(Strs.KEY_product, mProduct);
									mIntent.putExtras(b);
									startActivity(mIntent);
								}else {
									Toast.makeText(getActivity(), "你链接的产品不存在！", Toast.LENGTH_SHORT).show();
								}
							}else if(urls!=null&&urls.startsWith(UrlUtil.getRootExplore()))//发现
							{
								String id=null;
								Uri uri = Uri.parse(urls);
								id = uri.getQueryParameter("id");
								//兼容两种
								if(id==null||"".equals(id))
								{
						    		String s = UrlUtil.getRootExplore() +"/id/";
						    		id=urls.replace(s, "");		
					    		}
								if(id!=null&&!"".equals(id))
								{
									// A new ActionUtil2 is made for each tap. The listener is
									// registered before the request call, and the screen is opened
									// only from passBack.
									ActionUtil2 actionUtil=new ActionUtil2(getActivity());
									actionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
										
										@Override
										public void passBack(BaseModel2 model) {
											// The callback may arrive after the fragment is
											// detached, when getActivity() returns null, and then
											// nothing is opened.
											FragmentActivity activity = getActivity();
								    		if(activity!=null)
								    		{
								    			// A model of any other type, or null, counts as a
								    			// missing record and shows the not-found toast.
								    			Explore mExplore=model instanceof Explore ? (Explore) model : null;
									    		if(mExplore!=null)
									    		{
									    			Intent intent=null;
									    			// For example, SDK_INT 21 opens Explore2Activity and
									    			// SDK_INT 19 opens ExploreActivity, and both receive
									    			// the Explore under KEY_Explore.
									    			if (android.os.Build.VERSION.SDK_INT > 20) 
									    			{// 大于5.0
									    				intent=new Intent(activity, Explore2Activity.class);	
									    			}else {
									    				intent=new Intent(activity, ExploreActivity.class);
									    			}
					    							Bundle b=new Bundle();
													b.putSerializable(Strs.KEY_Explore, mExplore);
													intent.putExtras(b);	
													startActivity(intent);
												}else {
													Toast.makeText(getActivity(), "你链接的发现不存在！", Toast.LENGTH_SHORT).show();
												}
											}
										}
									});
									actionUtil.getExploreDetail(id);
								}else {
									Toast.makeText(getActivity(), "你链接的发现不存在！", Toast.LENGTH_SHORT).show();
								}							
							}else if(urls!=null&&urls.startsWith(UrlUtil.getRootDiscover()))//社交---探索
							{
								String id=null;
								Uri uri = Uri.parse(urls);
								id = uri.getQueryParameter("id");
								//兼容两种
								if(id==null||"".equals(id))
								{
						    		String s = UrlUtil.getRootDiscover() +"/id/";
						    		id=urls.replace(s, "");		
					    		}
								if(id!=null&&!"".equals(id))
								{
									ActionUtil2 actionUtil=new ActionUtil2(getActivity());
									actionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
										
										@Override
										public void passBack(BaseModel2 model) {
									    	FragmentActivity activity = getActivity();
									    	if(activity!=null)
									    	{
									    		// Same flow as the explore branch, but the fetched
									    		// model must be a Discover. It is passed under
									    		// KEY_discover to DiscoverDetail2Activity or
									    		// DiscoverDetailActivity, chosen by the same SDK_INT
									    		// > 20 test.
									    		Discover discover=	model instanceof Discover ? (Discover) model : null;
									    		if(discover!=null)
									    		{
								    				Intent	intent=null;
											    	if (android.os.Build.VERSION.SDK_INT > 20) 
											    	{// 大于5.0
											    	    intent = new Intent(getActivity(), DiscoverDetail2Activity.class);
									    			}else {
							    						intent = new Intent(getActivity(), DiscoverDetailActivity.class);
									    			}
									    			Bundle b=new Bundle();
										    		b.putSerializable(Strs.KEY_discover, discover);	
										    		intent.putExtras(b);
												    startActivity(intent);
									    		}else {
											    	Toast.makeText(getActivity(), "你链接的探索不存在！", Toast.LENGTH_SHORT).show();
												}
									    	}
										}
									});
									actionUtil.getDiscoverDetail(id);
								}else {
									Toast.makeText(getActivity(), "你链接的探索不存在！", Toast.LENGTH_SHORT).show();
								}
							}else if(urls!=null&&urls.startsWith(UrlUtil.getRootBaike()))//百科
							{
								String id=null;
								Uri uri = Uri.parse(urls);
								id = uri.getQueryParameter("id");
								//兼容两种
								if(id==null||"".equals(id))
								{
						    		String s = UrlUtil.getRootBaike() +"/id/";
						    		id=urls.replace(s, "");		
					    		}
								if(id!=null&&!"".equals(id))
								{
									ActionUtil2 actionUtil=new ActionUtil2(getActivity());
									actionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
										
										@Override
										public void passBack(BaseModel2 model) {
											// Returns early when detached; the baike fetch must
											// yield an Explore model, which opens BaikeActivity
											// with no SDK_INT choice.
											if(getActivity()==null)
											{
												return;
											}
											Explore mExplore=model instanceof Explore ? (Explore) model : null;
								    		if(mExplore!=null)
								    		{
			    								Intent	intent = new Intent(getActivity(), BaikeActivity.class);
										    	Bundle b=new Bundle();
										    	b.putSerializable(Strs.KEY_Explore, mExplore);	
										    	intent.putExtras(b);
												startActivity(intent);
								    		}else {
									    		Toast.makeText(getActivity(), "你链接的百科不存在！", Toast.LENGTH_SHORT).show();
											}
										}
									});
									actionUtil.getBaikeDetail(id);
								}else {
									Toast.makeText(getActivity(), "你链接的百科不存在！", Toast.LENGTH_SHORT).show();
								}
							}else if(urls!=null&&urls.startsWith(UrlUtil.getRootMall()))//兑换商场
							{
								//参数跳转
                                String id=null;
								Uri uri = Uri.parse(urls);
								id = uri.getQueryParameter("id");
								//兼容两种，就是两种都能跳到对应页面
								if(id==null||"".equals(id))
								{
						    		String s = UrlUtil.getRootMall() +"/id/";
						    		id=urls.replace(s, "");		
					    		}
								if(id!=null&&!"".equals(id))
								{
									// No fetch happens here: the id string itself goes under
									// KEY_mall_id, so MallDetailActivity receives only the id.
									Intent intent = new Intent(getActivity(), MallDetailActivity.class);
									Bundle b=new Bundle();
									b.putSerializable(Strs.KEY_mall_id, id);
									intent.putExtras(b);
									startActivity(intent);
								}else {
									Toast.makeText(getActivity(), "你链接的兑换商品不存在！", Toast.LENGTH_SHORT).show();
								}	
							}else if(urls!=null)//网页
							{
								
								int currentapiVersion=android.os.Build.VERSION.SDK_INT;
								System.out.println("--------------"+currentapiVersion);
								
								// Any other non-empty link opens in MainWebActivity5, with the
								// full link and the banner title passed as extras.
								Intent intent = new Intent(getActivity(), MainWebActivity5.class);
								Bundle b=new Bundle();
								b.putString(Strs.KEY_web_url,urls);
								b.putString(Strs.KEY_web_title, mBanner.getTitle());
								intent.putExtras(b);
								startActivity(intent);
							}
						}
					}
				});
		}
	}
	
	// 加入缓存---->使用图片加载、缓存、显示框架ImageLoader
		public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
			/**
			 * Static and synchronized, so every listener instance and every loader thread share
			 * one record of which addresses have already been shown.
			 */
			static final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Nothing happens when loading produced no bitmap, and the target view is cast to
				// ImageView.
				if (loadedImage != null) {
					ImageView v = (ImageView) view;
					// For example, the first completed load of an address fades in over 500 ms and
					// is recorded, while later loads of the same address appear without the fade.
					boolean isFirstDisplay = !displayedImages.contains(imageUri);
					if (isFirstDisplay) {
						FadeInBitmapDisplayer.animate(v, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
    
}
