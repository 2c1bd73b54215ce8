/*
 * Lists the comments for the id passed under KEY_COMMECT_ID, eight per page, loading the next page
 * as the list nears its end, and lets the user post a comment or upvote one. Three fields are
 * shared across the callbacks: page is the next page to request, isload blocks scroll loading
 * while a request is pending, and isclean makes the next reply replace the list instead of
 * extending it. After a post or an upvote, the screen sets isclean and requests page 1 sized to
 * cover everything already shown.
 */
package com.bribetia.vv3c.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.CommectAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Commect;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.XCRoundImageView;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ExploreCommectActivity extends BaseActivity {
	private CommectAdapter mAdapter;
	private ActionUtil2 mActionUtil;
	private TextView tv_head;
	private String id;
	/**
	 * Items per request. The reload size after a change is a multiple of it.
	 */
	private int size = 8;
	private int page = 1;
	
	/**
	 * When true, the next list reply clears the adapter first and does not advance page.
	 */
	private boolean isclean = false;
	// 是否正在上拉数据
	private boolean isload = true;
	private View footer;
	private ProgressBar pv_loading;
	private TextView tv_state;
	protected LayoutInflater mInflater;
	SharedStore mSharedStore ;
	// 加載圖片及配置
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new MineActivity.AnimateFirstDisplayListener();
	/**
	 * The same head image is used while loading, for an empty address and on failure; results are
	 * cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_userhead) // resource or drawable
			.showImageForEmptyUri(R.drawable.ic_userhead) // resource or
															// drawable
			.showImageOnFail(R.drawable.ic_userhead) // resource or drawable
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.build();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commect);
		id = getIntent().getExtras().getString(Strs.KEY_COMMECT_ID);
		mActionUtil = new ActionUtil2(ExploreCommectActivity.this);
		mAdapter = new CommectAdapter(ExploreCommectActivity.this);
		mAdapter.setOnBackListener(new CommectAdapter.OnBackListener() {
			
			@Override
			public void onBack(String cid) {
				ActionUtil2 mActionUtil2= new ActionUtil2(ExploreCommectActivity.this);
				mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {
					
					@Override
					public void passBack(BaseModel2 model) {
						isclean = true;
						// Reloads from page 1 with everything loaded so far. After one page, page
						// is 2 and the size is max(1,1)*8 = 8; after two pages it is 16.
						mActionUtil.getExploreCommectList(id, 1, Math.max(page - 1, 1) * size);
					}
				});
				mActionUtil2.getExploreCommectUpdo(cid);
				
			}
		});
		mSharedStore = new SharedStore(this);
		initLayout();
		// The avatar is loaded only when one is stored; otherwise the layout's image stays.
		if(!"".equals(mSharedStore.getString("avatar", ""))){
			imageLoader.displayImage(mSharedStore.getString("avatar", ""), (XCRoundImageView)findViewById(R.id.commect_logo),
					options, animateFirstListener);
		}
	}
	private void initLayout(){
		// Focus is moved to the avatar image so it, not the input box, holds focus when the screen
		// opens.
		ImageView commect_logo=(ImageView)findViewById(R.id.commect_logo);
		commect_logo.setFocusable(true);
		commect_logo.setFocusableInTouchMode(true);
		commect_logo.requestFocus();
		commect_logo.requestFocusFromTouch();
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getResources().getString(R.string.title_talk));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		final ListView mListView = (ListView) findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			
			@Override
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel = (ArrayModel3) model;
				int count = mArrayModel.mListPage.getTotal();
				// The title shows the server's total count, even when the reply has no items.
				tv_head.setText(getResources().getString(R.string.title_talk)+"("+count+")");
				@SuppressWarnings("unchecked")
				List<Commect> list = (List<Commect>) mArrayModel.arraylist;
				// An empty reply clears the list only during a reload. It returns before
				// footer_dismiss, so isload stays as it was and no more pages load on scroll.
				if (list == null || list.size() == 0) {
					if (isclean) {
						mAdapter.clear();
						isclean = false;
						mAdapter.notifyDataSetChanged();
					}
					return;
				}
				if (isclean) {
					mAdapter.clear();
					isclean = false;
				} else {
					// page only advances on an appended page; a reload keeps it, so the next
					// scroll continues after the loaded items.
					page++;
				}
				for (Commect mbean : list) {
					mAdapter.add(mbean);
				}
				mAdapter.notifyDataSetChanged();
				footer_dismiss();
			}
		});
		initlist(mListView);
		// The first page is requested after the listener and footer are set up, so its reply is
		// handled.
		mActionUtil.getExploreCommectList(id, page, size);
		findViewById(R.id.commect_send).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				commect_do();
			}
		});
	}
	private void commect_do(){
		final  EditText commect_contents = (EditText) findViewById(R.id.commect_contents);
		String content = commect_contents.getText().toString();
		// Blank input is rejected after trimming, but the untrimmed text is what gets sent.
		if(content.trim().equals("")){
			Toast.makeText(ExploreCommectActivity.this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
		}else{
			ActionUtil2 mActionUtil2 = new ActionUtil2(ExploreCommectActivity.this);
			mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {
				
				@Override
				public void passBack(BaseModel2 model) {
					// Only rs "1" clears the box, hides the keyboard and reloads. The tip is shown
					// whatever the result.
					if(model.getRs().equals("1")){
						commect_contents.setText("");
						View view = ExploreCommectActivity.this.getWindow().peekDecorView();  
				        if (view != null) {  
				            InputMethodManager inputmanger = (InputMethodManager) ExploreCommectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
				            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
				        } 
				        isclean = true;
						mActionUtil.getExploreCommectList(id, 1, Math.max(page - 1, 1) * size);
					}
					Toast.makeText(ExploreCommectActivity.this, model.getTips(), Toast.LENGTH_SHORT).show();
					
				}
			});
			mActionUtil2.getExploreCommectDo(id, content);
		}
	}
	private void initlist(final ListView mListView) {
		initfoot();
		// The footer is added as not selectable and is counted by getCount.
		mListView.addFooterView(footer, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Commect item = (Commect) mAdapter.getItem(arg2);
				
			}

		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当不滚动时
					// 判断滚动到底部
					if (mListView.getLastVisiblePosition() >= mListView
							.getCount() - 4 && isload!=true) {
						footer_loading();
						mActionUtil.getExploreCommectList(id, page, size);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}
	/**
	 * 初始化加载提醒
	 */
	private void initfoot() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = mInflater.inflate(R.layout.view_list_footer, null);
		String loadingString = "数据加载中……";
		pv_loading = (ProgressBar) footer
				.findViewById(R.id.pulllistview_footer_progressbar);
		tv_state = (TextView) footer
				.findViewById(R.id.pulllistview_footer_hint_textview);
		tv_state.setText(loadingString);
	}

	private void footer_loading() {
		// Set before the request so further idle scrolls do not send duplicates until a non-empty
		// reply calls footer_dismiss.
		isload = true;
		pv_loading.setVisibility(View.VISIBLE);
	}

	private void footer_dismiss() {
		isload = false;
		pv_loading.setVisibility(View.GONE);
	}
}
