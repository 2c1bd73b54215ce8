/*
 * Shows the logged-in user's extended-warranty products as a paged list. Each non-empty reply from
 * ActionUtil2 adds its rows to the adapter and advances page. A footer progress bar and the isload
 * flag keep the scroll listener from asking for a new page while one is pending. Tapping a row
 * first fetches that product's user record, then opens Invoice_IndexFragment with the reply data,
 * the product id and the product.
 */
package com.bribetia.vv3c.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.UserProductExtendAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.List;

public class ProductExtentActivity extends BaseActivity {

    protected LayoutInflater mInflater;

    private View footer;

    private ProgressBar pv_loading;

    private TextView tv_state;

    /**
     * Items per request; page is the next page to ask for and starts at 1.
     */
    private int size = 8;
    private int page = 1;
    /**
     * When set, the next non-empty reply replaces the list instead of appending and leaves page
     * where it is.
     */
    private boolean isclean = false;
    /**
     * Starts true so the scroll listener cannot request more until the first reply calls
     * footer_dismiss; footer_loading sets it again before each further request.
     */
    private boolean isload = true;

    private ActionUtil2 mActionUtil;
    private UserProductExtendAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_extent);
        mActionUtil = new ActionUtil2(this);
        mAdapter = new UserProductExtendAdapter(this);
        initLayout();
    }

    private void initLayout() {
        TextView tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("我的延保");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.lv);

        mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

            @Override
            public void passBack(BaseModel2 model) {
                ArrayModel3 mArrayModel = (ArrayModel3) model;
                List<Product> list = (List<Product>) mArrayModel.arraylist;
                // An empty reply only updates the empty view. It returns before footer_dismiss, so
                // isload and the progress bar stay as they were and page is not advanced.
                if (list == null || list.size() == 0) {
                    if (mAdapter.getCount() > 0) {
                        findViewById(R.id.view_none).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.view_none).setVisibility(View.VISIBLE);
                    }
                    return;
                }
                if (isclean) {
                    mAdapter.clear();
                    isclean = false;
                } else {
                    // Each appended page moves page on: after a first reply of 8 rows page becomes
                    // 2, so the next scroll asks for page 2.
                    page++;
                }
                for (Product mbean : list) {
                    // Null entries are skipped.
                    if (mbean != null)
                        mAdapter.add(mbean);
                }
                if (mAdapter.getCount() > 0) {
                    findViewById(R.id.view_none).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.view_none).setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                footer_dismiss();
            }
        });
        initlist(mListView);
        mListView.setAdapter(mAdapter);

        mActionUtil.getUserProductExtend(page, size);
    }

    private void initlist(final ListView mListView) {
        initfoot();
        // Added before setAdapter, which older ListView versions require for footers. Passing
        // false makes the footer unselectable, so item clicks come only from product rows.
        mListView.addFooterView(footer, null, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // arg2 is the row position, which matches the adapter index because the list has
                // no header.
                final Product mbean = (Product) mAdapter.getItem(arg2);
                ActionUtil2 mActionUtilww = new ActionUtil2(ProductExtentActivity.this);
                mActionUtilww.setOnPassBackListener(new Interface.OnPassBackListener2() {

                    @Override
                    public void passBack(BaseModel2 model) {
                        Intent intent = new Intent(ProductExtentActivity.this, Invoice_IndexFragment.class);
                        Bundle b = new Bundle();
                        // The next screen receives the reply's raw data string together with the
                        // tapped product and its id.
                        b.putString(Strs.KEY_Repair, model.getData());
                        b.putString(Strs.KEY_productId, mbean.getId());
                        b.putSerializable(Strs.KEY_product, mbean);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
                mActionUtilww.getUserProduct(mbean.getId());

            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                switch (arg1) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // load the next page when close to the end of the list
                    if (mListView.getLastVisiblePosition() >= mListView.getCount() - 4 && !isload) {
                        footer_loading();
                        mActionUtil.getUserProductExtend(page, size);
                    }
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    private void initfoot() {
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = mInflater.inflate(R.layout.view_list_footer, null);
        String loadingString = "数据加载中……";
        pv_loading = (ProgressBar) footer.findViewById(R.id.pulllistview_footer_progressbar);
        tv_state = (TextView) footer.findViewById(R.id.pulllistview_footer_hint_textview);
        tv_state.setText(loadingString);
    }

    /**
     * Marks a request as pending and shows the spinner; footer_dismiss reverses both.
     */
    private void footer_loading() {
        isload = true;
        pv_loading.setVisibility(View.VISIBLE);
    }

    private void footer_dismiss() {
        isload = false;
        pv_loading.setVisibility(View.GONE);
    }

}
