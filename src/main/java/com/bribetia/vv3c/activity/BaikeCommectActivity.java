/*
 * Lists the comments for the item whose id arrives under KEY_COMMECT_ID, loading them page by page
 * and letting the user post a comment or like one. mActionUtil carries every list request, and its
 * single listener either appends a page or, when isclean is set, replaces the list with a reload
 * of everything already shown. Paging state lives in page, size, isclean and isload; the footer
 * helpers flip isload so that scrolling near the end asks for one page at a time. Posting and
 * liking use short-lived ActionUtil2 instances whose success replies set isclean and start that
 * reload.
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

public class BaikeCommectActivity extends BaseActivity {

	private TextView tv_head;

	private String id;

	private ActionUtil2 mActionUtil;

	private CommectAdapter mAdapter;

	private View footer;

	protected LayoutInflater mInflater;
	private ProgressBar pv_loading;
	private TextView tv_state;
	SharedStore mSharedStore;

	/**
	 * Rows per request; also the unit for the reload size after a post or a like.
	 */
	private int size = 8; // 分页条数
	/**
	 * Next page to request; it grows by one after each appended non-empty page, so after the first
	 * load it is 2.
	 */
	private int page = 1;
	/**
	 * When true, the next list reply replaces the adapter contents instead of appending, and page
	 * does not advance.
	 */
	private boolean isclean = false;
	/**
	 * Blocks scroll-triggered loads while a request is pending; it starts true so none fires
	 * before the first reply, and only footer_dismiss clears it.
	 */
	private boolean isload = true;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new MineActivity.AnimateFirstDisplayListener();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_userhead).showImageForEmptyUri(R.drawable.ic_userhead)
			.showImageOnFail(R.drawable.ic_userhead).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commect);
		mSharedStore = new SharedStore(this);
		// Reads the id that BaikeActivity puts as an extra; if the intent carries no extras,
		// getExtras returns null and this line throws.
		id = getIntent().getExtras().getString(Strs.KEY_COMMECT_ID);
		mActionUtil = new ActionUtil2(this);
		mAdapter = new CommectAdapter(this);
		mAdapter.setOnBackListener(new CommectAdapter.OnBackListener() {

			@Override
			public void onBack(String cid) {
				// A separate ActionUtil2 for the like, so its reply goes to this listener and not
				// to the list listener on mActionUtil.
				ActionUtil2 mActionUtil2 = new ActionUtil2(BaikeCommectActivity.this);
				// 点赞回调
				mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {

					@Override
					public void passBack(BaseModel2 model) {
						isclean = true;
						// Reloads from the start the rows already shown and leaves page unchanged.
						// For example, page 3 and size 8 ask for 16 rows.
						mActionUtil.getBaikeCommectList(id, 1, Math.max(page - 1, 1) * size);
					}
				});
				// cid identifies the liked comment and is handed up by the adapter.
				mActionUtil2.getBaikeCommectUpdo(cid);
			}
		});
		initLayout();
	}

	private void initLayout() {

		ImageView commect_logo = (ImageView) findViewById(R.id.commect_logo);
		// Gives the avatar view focus at start, so the comment input does not hold it when the
		// screen opens.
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

		/**
		 * 评论列表
		 * 
		 */
		final ListView mListView = (ListView) findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		// 获取评论列表成功
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel = (ArrayModel3) model;
				List<Commect> list = (List<Commect>) mArrayModel.arraylist;
				// Total comment count from the reply, shown in the title even when this page is
				// empty.
				int count = mArrayModel.mListPage.getTotal();
				tv_head.setText(getResources().getString(R.string.title_talk) + "(" + count + ")");
				// An empty page clears the list only if a reload was requested, and it returns
				// before footer_dismiss, so isload keeps its value.
				if (list == null || list.size() == 0) {
					if (isclean) {
						mAdapter.clear();
						isclean = false;
						mAdapter.notifyDataSetChanged();
					}
					return;
				}
				// A reload replaces rows already counted in page, so page stays; a normal append
				// moves page forward.
				if (isclean) {
					mAdapter.clear();
					isclean = false;
				} else {
					page++;
				}
				for (Commect bean : list) {
					mAdapter.add(bean);
				}
				mAdapter.notifyDataSetChanged();
				// Clears isload only after the rows are shown, which allows the next scroll load.
				footer_dismiss();
			}
		});
		initlist(mListView);
		// First request: page 1 with 8 rows.
		mActionUtil.getBaikeCommectList(id, page, size);
		findViewById(R.id.commect_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commect_do();
			}
		});
		// A stored avatar address replaces the default head image; with none stored nothing is
		// loaded.
		if (!"".equals(mSharedStore.getString("avatar",""))) {
			
			imageLoader.displayImage(
					mSharedStore.getString("avatar",""),
					(XCRoundImageView) findViewById(R.id.commect_logo),
					options, animateFirstListener);
		}
	}

	/**
	 * 发布评论
	 */
	private void commect_do() {
		final EditText commect_contents = (EditText) findViewById(R.id.commect_contents);
		String content = commect_contents.getText().toString();
		// Whitespace-only input counts as empty and nothing is sent.
		if (content.trim().equals("")) {
			Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
		} else {
			ActionUtil2 mActionUtil2 = new ActionUtil2(this);
			// 评论成功
			mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {

				@Override
				public void passBack(BaseModel2 model) {
					// Only rs "1" clears the input, hides the keyboard and reloads; the tip toast
					// shows for any outcome.
					if (model.getRs().equals("1")) {
						commect_contents.setText("");
						// 获取填入评论内容的窗体视图对象
						View view = BaikeCommectActivity.this.getWindow().peekDecorView();
						if (view != null) {
							// 获取输入法管理对象
							InputMethodManager inputmanger = (InputMethodManager) BaikeCommectActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							// 输入管理对象，强制隐藏输入法
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						isclean = true;	
						// Same reload as after a like: with page 2 after one full load, it asks
						// for page 1 with 8 rows, covering the rows already shown.
						mActionUtil.getBaikeCommectList(id, 1, Math.max(page - 1, 1) * size);
					}
					Toast.makeText(BaikeCommectActivity.this, model.getTips(), Toast.LENGTH_SHORT).show();
				}
			});
			mActionUtil2.getBaikeCommectDo(id, content);
		}
	}

	private void initlist(final ListView mListView) {

		initfoot();
		// The footer is not selectable and is counted by getCount, which the scroll check below
		// relies on.
		mListView.addFooterView(footer, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				 Commect item = (Commect) mAdapter.getItem(arg2);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// Loads when the last visible row is within four of the end, footer included:
					// 8 rows plus the footer give a count of 9, so position 5 or later triggers.
					if (mListView.getLastVisiblePosition() >= mListView.getCount() - 4) {
						// isload prevents a second request until the pending reply calls
						// footer_dismiss.
						if (!isload) {
							footer_loading();
							mActionUtil.getBaikeCommectList(id, page, size);
						}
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
	 * 列表底部加载提示
	 */
	private void initfoot() {
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; initlist attaches it to the ListView.
		footer = mInflater.inflate(R.layout.view_list_footer, null);
		String loadingString = "数据加载中……";

		// 初始化下拉布局
		pv_loading = (ProgressBar) footer.findViewById(R.id.pulllistview_footer_progressbar);
		tv_state = (TextView) footer.findViewById(R.id.pulllistview_footer_hint_textview);
		tv_state.setText(loadingString);

	}

	/**
	 * 显示列表加载等待提示
	 */
	private void footer_loading() {
		// isload is set before the request goes out, so further idle scrolls do not repeat it.
		isload = true;
		pv_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏列表加载等待提示
	 */
	private void footer_dismiss() {
		isload = false;
		pv_loading.setVisibility(View.GONE);
	}
}
