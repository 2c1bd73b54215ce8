/*
 * Shows one product as three tabs (video, detail and encyclopedia fragments) above a bottom bar of
 * repair, add and share buttons whose visibility follows the selected tab. The Intent extras
 * supply the title, the starting tab and every tab fragment's arguments. The product bean arrives
 * later through setPrbean, and the click handlers read it. Adding to a group takes two steps: the
 * GetGroupList reply reaches handleMessage, which either shows a group dialog (the choice comes
 * back through ElectricInforHandler) or adds straight to group "0". Both paths send AddProduct,
 * whose reply is handled under what_addToGroup.
 */
package com.bribetia.vv3c.electric;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.widget.FragmentTabHost;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.GroupBean;
import com.bribetia.vv3c.bean.ProductInforBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.List;

/**
 * 家用电器信息
 */
public class ElectricInfor extends BaseActivity  {
	private FragmentTabHost mTabHost;

	/**
	 * Tab labels, also used as tab ids; the share handler looks up the encyclopedia fragment by
	 * its label as a tag.
	 */
	private String mTextviewArray[] = { "视频", "详情", "百科" };
	/**
	 * Matched by index with mTextviewArray and tabDrawableId, so all three arrays must keep the
	 * same length and order.
	 */
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { ElectricInforVedioFragment.class, ElectricInforDetailFragment.class, ElectricInforBaikeFragment.class };// Fragmen数组
	/**
	 * Background of the whole tab widget for each selected tab, indexed by curIndex.
	 */
	private int tabDrawableId[] = { R.drawable.btn_tab1_selected,
			R.drawable.btn_tab2_selected, R.drawable.btn_tab3_selected, };
	/**
	 * Index of the tab on screen; the share button uses it to choose what to share.
	 */
	private int curIndex;
	private View botmLayout, btnwView, btnAdd;
	/**
	 * Null until setPrbean runs; the encyclopedia fragment calls it after its own detail request.
	 */
	private ProductInforBean prbean;
	public ProductInforBean getPrbean() {
		return prbean;
	}
	
	/**
	 * When the bean is not null, the screen is retitled with its product name. The title change is
	 * posted to the UI thread, so callers on any thread may use this method.
	 */
	public void setPrbean(ProductInforBean prbean) {
		this.prbean = prbean;
		if(prbean!=null){
			final String title = prbean.detailproductname;
			runOnUiThread(new Runnable() {
				public void run() {
					setTitle(title);
				}
			});
		}
	}

	@Override
	public int getContentView() {
		return R.layout.tabviw_has_header_footer;
	}

	@Override
	public void init(Bundle arg0) {
		// The extras bundle is required: productname, productid and the optional type are read
		// from it, and the whole bundle is given to every tab as its arguments.
		Bundle b = this.getIntent().getExtras();
		sessionUtil = SessionUtil.getInstance(this);
		mHandler = new ElectricInforHandler();
		String productname = b.getString("productname");
		setTitle(productname);

		botmLayout = findViewById(R.id.botmLayout);
		// The repair and add views are kept in fields so the tab listener can hide them. Share
		// needs no field because it shows whenever the bar does.
		btnwView = createBotmView(R.id.btnWeixiu,
				R.drawable.icon_btn_bottom1_normal, R.string.btn_weixiu);
		btnAdd = createBotmView(R.id.btnAdd,
				R.drawable.icon_btn_bottom2_normal, R.string.btn_add);
		createBotmView(R.id.btnShare, R.drawable.icon_btn_bottom3_normal,
				R.string.btn_share);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], b);
		}

		curIndex = 0;
		final TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setDividerDrawable(null);
		tabWidget.setBackgroundResource(tabDrawableId[0]);
		// Tab 2 shows the bar with only the share button, tab 1 hides the whole bar, and tab 0
		// shows all three buttons.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				curIndex = mTabHost.getCurrentTab();
				tabWidget.setBackgroundResource(tabDrawableId[curIndex]);
				if (curIndex == 2) {
					botmLayout.setVisibility(View.VISIBLE);
					btnAdd.setVisibility(View.GONE);
					btnwView.setVisibility(View.GONE);
				} else if (curIndex == 1) {
					botmLayout.setVisibility(View.GONE);
				} else if (curIndex == 0) {
					botmLayout.setVisibility(View.VISIBLE);
					btnAdd.setVisibility(View.VISIBLE);
					btnwView.setVisibility(View.VISIBLE);
				}

			}
		});

		// An out-of-range type falls back to 0; for example, type 5 opens the video tab.
		int typePage = b.getInt("type", 0);
		if (typePage < 0 || typePage > 2)
			typePage = 0;

		mTabHost.setCurrentTab(typePage);

		onInitShare();
		
		// Share link and text for the video and detail tabs. The text is the product name followed
		// directly by the link.
		contentUrl = "http://203.0.113.10:8001/wap/product.aspx?id="+ this.getIntent().getStringExtra("productid");
		content = this.getIntent().getStringExtra("productname")+contentUrl;
	}

	/**
	 * The indicator is only a text view holding the tab label.
	 */
	private View getTabItemView(int index) {
		TextView textView = (TextView) View.inflate(this, R.layout.tabveiw_textview_item, null);
		textView.setText(mTextviewArray[index]);
		return textView;
	}
	
	/**
	 * Passed to the group dialog, which reports the chosen group through it.
	 */
	ElectricInforHandler mHandler;
	SessionUtil sessionUtil=null;
	/**
	 * Request codes given to AsyncHttp; handleMessage tells replies apart by them.
	 * ElectricInforHandler acts only on messages whose what is what_addToGroup.
	 */
	private int what_grouplist = 161, what_addToGroup = 162;
	/**
	 * Sets a bottom button's icon and text and attaches one shared click listener, which branches
	 * on the clicked view's id.
	 */
	private View createBotmView(int viewId, int drawableId, int strId) {
		View v = findViewById(viewId);

		ImageView imageView = (ImageView) v.findViewById(R.id.imageview);
		imageView.setImageResource(drawableId);
		TextView itemText = (TextView) v.findViewById(R.id.textview);
		itemText.setText(strId);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no bean loaded, a repair click matches none of the branches and does
				// nothing.
				if (v.getId() == R.id.btnWeixiu && prbean != null) {
					Intent repair = new Intent();
					repair.setClass(ElectricInfor.this, ElectricRepairAct.class);
					repair.putExtra("productid", prbean.productid);
					repair.putExtra("typename1", prbean.typename1);
					repair.putExtra("typename2", prbean.typename2);
					repair.putExtra("brandname", prbean.brandname);
					repair.putExtra("model", prbean.model);

					startActivity(repair);
				} else if (v.getId() == R.id.btnAdd) {
					// Adds only when the bean is loaded and isadd is not 1. Otherwise the
					// already-added toast shows, including when the bean is still null.
					if(prbean!=null && prbean.isadd!=1)
					addMyAppliances();
					else
						showToast("你已经添加过分组了");
				} else if (v.getId() == R.id.btnShare) {

					// The video and detail tabs share the product link. The encyclopedia tab
					// shares its own page link with the type name as the text.
					if (curIndex == 0 || curIndex == 1) {
						showUmengShareDialog(contentUrl, content);
					} else if (curIndex == 2) {
						Fragment framgent = getSupportFragmentManager().findFragmentByTag(mTextviewArray[curIndex]);
						if (framgent != null) {
							if (framgent instanceof ElectricInforBaikeFragment) {
								ElectricInforBaikeFragment f = (ElectricInforBaikeFragment)framgent;
								showUmengShareDialog(f.getContentUrl(), f.getTypeName());
							}
						}
					}
				}
			}
		});
		return v;
	}

	/**
	 * Runs during init: removes two platforms, sets the app icon, and registers both WX handlers
	 * with the product link and titles built from the product name.
	 */
	private void onInitShare(){
		// 设置微信参数
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);
		mController.setShareMedia(new UMImage(this, R.drawable.iocn_80));
		
		String path = "http://203.0.113.10:8001/wap/product.aspx?id=";
		String productid = getIntent().getStringExtra("productid");
		// This local link has the same value as the contentUrl field, which init assigns only
		// after this call.
		String contentUrl = path+productid;
		
		UMWXHandler mWxHandler = mController.getConfig().supportWXPlatform(this,"YOUR_WX_APP_ID", contentUrl);
		mWxHandler.setWXTitle("产品名称:"+getIntent().getStringExtra("productname"));
		
		UMWXHandler mCircleHandler = mController.getConfig().supportWXCirclePlatform(this,"YOUR_WX_APP_ID", contentUrl);
		mCircleHandler.setCircleTitle("产品名称:"+getIntent().getStringExtra("productname"));
	}
	
	/**
	 * The local service uses the same descriptor string as the mController field and hides that
	 * field. Content, image and WX titles are set on it before the dialog opens.
	 */
	private void showUmengShareDialog(String contentUrl, String content) {

		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		
		mController.getConfig()
			.removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
					SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.TENCENT);

		mController.setShareContent(content);
		
		// The product logo is used once the bean is loaded; before that, the app icon.
		if(prbean!=null)
			mController.setShareMedia(new UMImage(this, prbean.logo));
		else
			mController.setShareMedia(new UMImage(this, R.drawable.iocn_80));

		mController.getConfig().supportWXPlatform(this,"YOUR_WX_APP_ID", contentUrl).setWXTitle("家电助手");
		mController.getConfig().supportWXCirclePlatform(this,"YOUR_WX_APP_ID", contentUrl).setCircleTitle("家电助手");
		mController.openShare(this, false);
	}

	/**
	 * First step of adding. The group list arrives in handleMessage under what_grouplist.
	 */
	private void addMyAppliances() {
		AsyncHttp httpTask = new AsyncHttp(ElectricInfor.this,what_grouplist);	
		RequestParams params = new RequestParams();
		params.put("op", "GetGroupList");
		params.put("uuid", sessionUtil.getUuid());
		params.put("userid", sessionUtil.getUserid());
		httpTask.setRequestParams(params);
		httpTask.execute();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		if (what == what_grouplist) {
			Result res = (Result) obj;
			// A non-empty list lets the user choose in the dialog. A null or empty list adds
			// straight to group "0".
			List<GroupBean> groupbean = res.toArray(GroupBean.class);
			if (groupbean != null && groupbean.size() > 0) {
				DialogUtil.showGroupListDialog(mContext, groupbean, mHandler, null);
			} else {
				// 直接添加到默认分组
				AsyncHttp httpTask = new AsyncHttp(ElectricInfor.this,what_addToGroup);	
				RequestParams params = new RequestParams();
				params.put("op", "AddProduct");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("productid", prbean.productid);
				params.put("groupid", "0");
				httpTask.setRequestParams(params);
				httpTask.execute();
			}
		}  else if (what == what_addToGroup){
			Result res = (Result) obj;
			// Status 0 means success; the broadcast tells listeners to refresh. Any other status
			// shows the server's result text.
			if (res.status == 0 ) {
				showToast("添加分组成功");
				sendBroadcast(new Intent("action_onRefersh_addProduct"));
			} else {
				showToast("" + res.result);
			}
		}
	}

	/**
	 * Second half of the dialog path. It reads the chosen GroupBean from the "groupbean" extra and
	 * sends the same AddProduct request as the empty-list path, using that group's id.
	 */
	class ElectricInforHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == what_addToGroup) {
				// 添加分组
				GroupBean groupbean = (GroupBean) msg.getData().getSerializable("groupbean");
				AsyncHttp httpTask = new AsyncHttp(ElectricInfor.this,what_addToGroup);	
				RequestParams params = new RequestParams();
				params.put("op", "AddProduct");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("productid", prbean.productid);
				params.put("groupid", ""+groupbean.getGroupid());
				httpTask.setRequestParams(params);
				httpTask.execute();
			} 
		}
	}
	
	/**
	 * Removes two extras from the launch bundle and empties the bean's lists before dropping the
	 * reference.
	 */
	@Override
	protected void onDestroy() {
		Bundle b = this.getIntent().getExtras();
		b.remove("productname");
		b.remove("productid");
		if(prbean!=null){
			if(prbean.videosectionlist!=null){
				prbean.videosectionlist.clear();
			}
			if(prbean.attributelist!=null){
				prbean.attributelist.clear();
			}
		}
		prbean = null;
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * The field initializer runs at construction, so the service exists before init calls
	 * onInitShare.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	/**
	 * Assigned in init; read by the share button on the first two tabs.
	 */
	String contentUrl,content;

}
