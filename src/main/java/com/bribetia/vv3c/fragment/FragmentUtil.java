/*
 * Shows a product's thumbnail and tool buttons for the Product passed to the constructor: a manual
 * viewer, a recommended shop link, invoice creation and buying an extended warranty. The
 * thumbnail, the warranty button and every tool button are wired only when a product was given;
 * otherwise the layout shows with no click handlers. The invoice and warranty actions chain
 * ActionUtil2 requests, where each reply arrives in a passBack listener that picks the screen to
 * open or the next request to send. Both chains share the userProduct field, so a value saved by
 * an earlier reply stays in effect when a later reply does not carry rs "1".
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.InvoiceEditActivity;
import com.bribetia.vv3c.activity.Invoice_IndexFragment;
import com.bribetia.vv3c.activity.PdfActivity;
import com.bribetia.vv3c.activity.ProductServiceActivity;
import com.bribetia.vv3c.activity.ShopActivity;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.ProductService;
import com.bribetia.vv3c.bean.UserProduct;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface.OnPassBackListener2;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 工具集
 */
@SuppressLint("ValidFragment")
public class FragmentUtil extends BaseFragment{
	private Product mProduct;
	private ImageView product_img;
	private UserProduct userProduct;
	// 图片加载
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each fragment has its own listener, but the list of URIs it has shown is static, so the
	 * fade-in happens once per URI across all fragments.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * progress_res shows while an image loads, and empty_img shows for a missing URI or a failed
	 * load. Images are cached in memory and on disk, and EXIF orientation is applied.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img)
			.showImageOnFail(R.drawable.empty_img).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();
	public FragmentUtil(){
		super();
	}
	
	public FragmentUtil(Product mProduct){
		super();
		this.mProduct=mProduct;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout=inflater.inflate(R.layout.fragment_util, null);
		product_img = (ImageView) layout.findViewById(R.id.product_img);
		if (mProduct != null) {
			String iamgeUrl = mProduct.getThumb();
			// A null or empty thumb URL skips the load, leaving the image the layout defines.
			if (iamgeUrl != null && !iamgeUrl.equals("")) {
				imageLoader.displayImage(iamgeUrl, product_img, options,animateFirstListener);
			}
			// 购买延保
             TextView textView = (TextView) layout.findViewById(R.id.goyun);
             textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BuyProductExtend();
				}
			});
			initlayout(layout);
		}
		return layout;
	}
	private void initlayout(final View layout) {
		SetClick(layout);
	}
	
	private void SetClick(View layout) {
		//pdf
		layout.findViewById(R.id.btn_util2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PdfActivity.class);
				Bundle b = new Bundle();
				b.putSerializable(Strs.KEY_product, mProduct);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		//推荐
		layout.findViewById(R.id.btn_util3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mProduct==null) {
					Toast.makeText(getActivity(), "暂无推荐", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent=new Intent(getActivity(),ShopActivity.class);
				// The product's guide URL is handed to ShopActivity under KEY_shop.
				intent.putExtra(Strs.KEY_shop, mProduct.getGuide_url());
				startActivity(intent);
			}
		});
		
		layout.findViewById(R.id.btn_util4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();	
			}
		});
		
		//生成发票
		layout.findViewById(R.id.btn_util1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button and product_creat both start the same invoice flow.
				getInvoice();	
			}
		});
		
		layout.findViewById(R.id.product_creat).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getInvoice();		
			}
		});
	}
	
	/**
	 * Sends two requests in order: getUserProductInvoice first, then getUserProduct from inside
	 * its reply, and the second reply picks the screen. If userProduct has never been set by an rs
	 * "1" reply, or its buy_date is below 100, the user goes to InvoiceEditActivity with the
	 * product id. Otherwise Invoice_IndexFragment opens with the second reply's data, the product
	 * id and the Product. For example, a buy_date of 99 opens the edit screen and 100 opens the
	 * index screen.
	 */
	private void getInvoice(){
		ActionUtil2 actionUtil2=new ActionUtil2(getActivity());
		actionUtil2.setOnPassBackListener(new OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				if ("1".equals(model.getRs())) {
					userProduct = (UserProduct) model;
				}
				final ActionUtil2 mActionUtilww=new ActionUtil2(getActivity());
				mActionUtilww.setOnPassBackListener(new OnPassBackListener2() {
					@Override
					public void passBack(BaseModel2 model) {
						if (userProduct == null
								||userProduct.getBuy_date() < 100) {
							// getActivity returns null if the reply arrives after the fragment is
							// detached, and in that case no screen is opened.
							FragmentActivity activity = getActivity();
							if (activity != null) {
								Intent intent = new Intent(activity,
										InvoiceEditActivity.class);
								Bundle b = new Bundle();
								b.putString(Strs.KEY_productId,
										mProduct.getId());
								intent.putExtras(b);
								startActivity(intent);
							}
						} else {
							FragmentActivity activity = getActivity();
							if (activity != null) {
								Intent intent = new Intent(activity,
										Invoice_IndexFragment.class);
								Bundle b = new Bundle();
								b.putString(Strs.KEY_Repair,
										model.getData());
								b.putString(Strs.KEY_productId,
										mProduct.getId());
								b.putSerializable(Strs.KEY_product,mProduct);
								intent.putExtras(b);
								startActivity(intent);
							}
						}	
					}
				});
				// The second request goes out only after the first reply has been handled and
				// userProduct possibly updated.
				mActionUtilww.getUserProduct(mProduct.getId());
			}
		});
		actionUtil2.getUserProductInvoice(mProduct.getId());	
	}
	/**
	 * Checks the user's invoice record for a bought extended warranty. Without one, it fetches the
	 * product's services: it opens ProductServiceActivity when at least one service exists, and
	 * shows a toast when none do. With a warranty already bought, it runs getInvoice, which sends
	 * the invoice request again.
	 */
	private void BuyProductExtend() {
		ActionUtil2 actionUtil2=new ActionUtil2(getActivity());
		actionUtil2.setOnPassBackListener(new OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				// Reads the fresh invoice reply. An extend_start of 10 or less counts as no
				// warranty bought.
				if (model instanceof UserProduct && "1".equals(model.getRs())) {
					userProduct = (UserProduct) model;
				}
				// An extend_start of 10 leads to the services lookup, while 11 goes on to the
				// invoice flow.
				if (userProduct == null	||userProduct.getExtend_start() <= 10) {// 未购买
					ActionUtil2 mActionUtilww=new ActionUtil2(getActivity());
					mActionUtilww.setOnPassBackListener(new OnPassBackListener2() {
						@Override
						public void passBack(BaseModel2 model) {
							ArrayModel3 mArrayModel=(ArrayModel3) model;
							List<ProductService>list=(List<ProductService>) mArrayModel.arraylist;
							if (list == null || list.size() == 0) {
								Toast("该商品暂时无法购买延保！");
							}else {
								Intent intent = new Intent(getActivity(),ProductServiceActivity.class);// 添加延长保修
								Bundle b = new Bundle();
								// The whole ArrayModel3 reply is passed, not just its list.
								b.putSerializable(Strs.KEY_productServices, mArrayModel);
								b.putSerializable(Strs.KEY_product, mProduct);
								intent.putExtras(b);
								startActivity(intent);
							}
						}
					});
					mActionUtilww.getProduct_service(mProduct.getId());
				} else {
					getInvoice();
				}
			}
		});
		actionUtil2.getUserProductInvoice(mProduct.getId());
	}
	
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * This list is static, so it holds every URI shown during the life of the process, and
		 * every listener instance reads the same entries.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI fades in, over 500 ms; later displays of
				// the same URI appear at once. A null bitmap is ignored and is not recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
}
