/*
 * Searches products as the user types and lists the results in a pull-to-refresh list. Each
 * non-empty text change stores the text as searchkey in the shared param and sends a first-page
 * search. Pulling down reloads page 1, pulling up asks for the next page, and handleMessage
 * replaces the list for search or refresh and appends for more. The list stays hidden, with the QR
 * circle and search button shown, until the first successful reply. Tapping a result opens
 * BaikeAct or ElectricInfor, and either QR control opens the scanner.
 */
package com.bribetia.vv3c.me;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseFragment;
import com.android.lib.app.Log;
import com.android.lib.utils.AppUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.SearchProductBean;
import com.bribetia.vv3c.electric.BaikeAct;
import com.bribetia.vv3c.electric.ElectricInfor;
import com.bribetia.vv3c.electric.ElectricSearchAdapter;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.qrcode.CaptureActivity;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SearchAddFragment extends BaseFragment implements View.OnClickListener
{
	private Context mContext = null;

	
	private Button btnQR;
	EditText editSearch;
	
	private ElectricSearchAdapter adapter;
	PullToRefreshListView listView;
	ImageView qrcodeCircle;
	
	/**
	 * Current page, shared by search, pull-down and pull-up; search and pull-down reset it to 1.
	 */
	private int page = 1;
	/**
	 * The request codes tell handleMessage whether to replace the list or append to it.
	 */
	private int what_search = 162;
	private int what_refresh = 163;
	private int what_more = 164;
	
	/**
	 * One parameter set reused by every request: op and uuid are set in init, page before each
	 * send, and searchkey by the text watcher, so pulls repeat the last search.
	 */
	private RequestParams param = new RequestParams();
	/**
	 * Cleared by either pull to hide the progress indicator; no shown code sets it back to true,
	 * so later searches stay quiet too.
	 */
	private boolean isShowload = true;
	private Button btnSearch;
	
	
	@Override
	protected int getContentView()
	{
		return R.layout.fragment_search_add;
	}

	@Override
	protected void init(View v)
	{
		
		mContext = getContext();
		btnQR = (Button) findViewById(R.id.btnQR);
		btnQR.setOnClickListener(this);
		
		editSearch = (EditText) findViewById(R.id.editSearch);
		editSearch.addTextChangedListener(textWatcher);
		
		btnSearch = (Button) findViewById(R.id.btnSearch);
		
		qrcodeCircle = (ImageView) findViewById(R.id.qrcodeCircle);
		qrcodeCircle.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setVisibility(View.GONE);
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.d_black));
		listView.getRefreshableView().setDividerHeight(1);
		// BOTH enables pull-down refresh and pull-up loading of more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isShowload = false;
				AsyncHttp http = new AsyncHttp(SearchAddFragment.this, what_refresh);
				page = 1;
				param.put("page", page + "");
				http.setRequestParams(param);
				http.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isShowload = false;
				AsyncHttp http = new AsyncHttp(SearchAddFragment.this, what_more);
				// Advances the page before sending, so the first pull-up after a search asks for
				// page 2.
				page += 1;
				param.put("page", page + "");
				http.setRequestParams(param);
				http.execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
				SearchProductBean bean= (SearchProductBean) parent.getAdapter().getItem(position);
				Intent it=new Intent();
				it.putExtra("typename", bean.productname);
				// Results of type 2 open BaikeAct with only the name; all others open
				// ElectricInfor with the product id and name.
				if(bean.type==2){	
					it.setClass(getActivity(), BaikeAct.class);
				}else {
					it.putExtra("productid", bean.productid);
					it.putExtra("productname", bean.productname);
					it.setClass(getActivity(), ElectricInfor.class);
				}				
				startActivity(it);
			}
		});
		adapter = new ElectricSearchAdapter(mContext);
		listView.setAdapter(adapter);

		// These base parameters are set once; the text watcher adds searchkey later.
		param.put("op", "SearchProduct");
		param.put("uuid", SessionUtil.getInstance(mContext).getUuid());
		param.put("page", page + "");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Both QR controls fall through to the same scanner launch.
		case R.id.btnQR:	
		case R.id.qrcodeCircle:	
			Intent intent=new Intent(getActivity(),CaptureActivity.class);
			startActivity(intent);
			break;

		}

	}
	
	@Override
	public void showProgress(boolean isShow)
	{
		// While isShowload is false, any request to show progress is turned into a hide.
		if (isShowload)
		{
			super.showProgress(isShow);
		} else
		{
			super.showProgress(false);
		}
	}

	/**
	 * 提交搜索内容到服务器进行匹配筛选 *框框内容被改变,调用也就不只一次
	 */
	public void search(){
		// a new search replaces the list, so it starts again from the first page
		page = 1;
		param.put("page", page + "");
		AsyncHttp http = new AsyncHttp(SearchAddFragment.this, what_search);
		http.setRequestParams(param);
		http.execute();
	}
	
	@Override
	public void handleMessage(int what, Object obj)
	{
		// Search and refresh replies replace the list; a more reply appends a page. Each branch
		// first ends the pull animation, and only status 0 changes the list.
		if (what == what_search || what == what_refresh)
		{
			listView.onRefreshComplete();
			Result res = (Result) obj;
			if (res.status == 0)
			{
				ArrayList<SearchProductBean> products=res.toArray(SearchProductBean.class);
				adapter.clear();
				adapter.addAll(products);
				// The first successful reply hides the QR circle and search button and shows the
				// list.
				qrcodeCircle.setVisibility(View.GONE);
				btnSearch.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} else if (what == what_more)
		{
			listView.onRefreshComplete();
			Result res = (Result) obj;
			if (res.status == 0)
			{
				ArrayList<SearchProductBean> products=res.toArray(SearchProductBean.class);
				adapter.addAll(products);
				qrcodeCircle.setVisibility(View.GONE);
				btnSearch.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}

	}

	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Empty text sends nothing, so clearing the box leaves the last results in place.
			if (!TextUtils.isEmpty(s))
			{
				Log.d("SearchKey:" + s);
				param.put("searchkey", s.toString());
				search();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	@Override
	public void onDestroy()
	{
		// Hides the soft keyboard tied to the search box before the fragment is torn down.
		AppUtils.closeKeybord(editSearch, mContext);
		super.onDestroy();
	}
}
