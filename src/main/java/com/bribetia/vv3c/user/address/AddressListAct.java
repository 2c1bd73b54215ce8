/*
 * Shows the signed-in user's saved addresses: a background query of the local database fills the
 * list first, then a "GetAddress" request goes to the server, whose reply reaches handleMessage
 * through this activity's own callback and replaces both the list and the local table. A local
 * broadcast with action "action_onRefersh_address" reruns the same load; the receiver registered
 * in init is unregistered in onDestroy. Tapping a row either returns that address to the caller
 * (when started with type 1) or opens its detail screen. Long pressing opens a context menu whose
 * delete item removes the row and sends "DelAddress". The static ctxt, set in init, is what
 * listeners and the static row holder use to start the edit screen.
 */
package com.bribetia.vv3c.user.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.os.AsyncTaskCompat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.app.Log;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.widget.IconButton;
import com.android.lib.widget.NoScrollListView;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.AddressInfor;
import com.bribetia.vv3c.bean.AddressInforDao;
import com.bribetia.vv3c.bean.DBHelper;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表管理
 *
 */
public class AddressListAct extends BaseActivity {

    /**
     * Item id of the only context menu entry; onContextItemSelected switches on it.
     */
    private static final int CONTEXTMENU_DELETEITEM = 0;

    /**
     * Static so the static ViewHolder can start activities without an activity reference;
     * reassigned to the current activity each time init runs.
     */
    static Context ctxt;
    private NoScrollListView listView;
    private SimpleAdapterHelper<AddressInfor> adapter;

    /**
     * Row position saved by the long-click listener and read later in onContextItemSelected, which
     * does not receive the position itself.
     */
    private int mPosition;
    
    /**
     * 1 means the screen was opened to pick an address; any other value, including 0 when the
     * extra is absent, makes a tap open the detail screen.
     */
    private int startType = 0;
    
    private OnRefreshBroadcastReceiver broadReceiver;

    @Override
    public int getContentView() {
        return R.layout.layout_view;
    }

    @Override
    public void init(Bundle arg0) {
        setTitle("地址管理");
        ctxt= this;
        Bundle b = getIntent().getExtras();
        if(b!=null) {
          startType = b.getInt("type", 0);
        }
        
        IconButton addIconBtn = (IconButton) findViewById(R.id.addIconBtn);
        addIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the edit screen with no "AddressInfor" extra, unlike the per-row edit
                // button.
                Intent it = new Intent(ctxt, AddressEditAct.class);
                ctxt.startActivity(it);
            }
        });

        listView = findView(R.id.listView);
        // Each row is bound by ViewHolder through SimpleAdapterHelper.
        adapter = new SimpleAdapterHelper<AddressInfor>(mContext, R.layout.address_listview_item, new ViewHolder());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressInfor ad = (AddressInfor) parent.getAdapter().getItem(position);
                // 1表示选择地址，返回所选地址
                if(startType==1){
                    Intent data=new Intent();
                    data.putExtra("AddressInfor", ad);
                    // Result code is 100, not RESULT_OK, so the caller must test for 100; the
                    // address travels under the key "AddressInfor".
                    setResult(100, data);
                    finish();
                }else{
                    Intent it = new Intent(ctxt, AddressInforAct.class);
                    it.putExtra("AddressInfor", ad);
                    it.putExtra("type", 1);
                    ctxt.startActivity(it);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //注意这里不要调用上一个事件(点击)的方法代码
                mPosition = position;
                // Shows the menu explicitly; returning true consumes the long press so the item
                // click listener does not also fire.
                listView.showContextMenu();
                return true;
            }
        });

        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("提示");
                // Group 0, id CONTEXTMENU_DELETEITEM, order 0; the id must match the case in
                // onContextItemSelected.
                menu.add(0, CONTEXTMENU_DELETEITEM, 0, "删除");
            }
        });

        // Initial load: cached rows first, then the server list.
        getAddress();
        
        // 注册广播监听
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver checks this exact action string again, so senders must use the same
        // spelling.
        intentFilter.addAction("action_onRefersh_address");
        broadReceiver = new OnRefreshBroadcastReceiver();
        lbm.registerReceiver(broadReceiver, intentFilter);

    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            case CONTEXTMENU_DELETEITEM:
                // The row leaves the adapter at once, before the request is sent; the local
                // database table is not changed here.
                AddressInfor mb = adapter.getItem(mPosition);
                adapter.remove(mb);

                // A separate callback so the delete reply only shows a toast: no progress dialog
                // and no reload of the list.
                AsyncHttp client = new AsyncHttp(new IHandlerCallBack() {
                    @Override
                    public void showProgress(boolean isShow) {
                    }

                    @Override
                    public void handleMessage(int what, Object obj) {
                        Result res = (Result) obj;
                        // Status 0 means success, the same convention handleMessage uses.
                        if(res.status == 0) {
                            showToast("删除成功！");
                        }else {
                            showToast(res.getMessage());
                        }
                    }

                    @Override
                    public Context getContext() {
                        return mContext;
                    }
                });

                // 获取网络数据
                RequestParams pa = new RequestParams();
                pa.put("op", "DelAddress");
                pa.put("userid", SessionUtil.getInstance(mContext).getUserid());
                pa.put("addressid",mb.getAddressid());
                client.setRequestParams(pa);
                client.execute();
                // True marks the selection handled; any other item id falls through to false.
                return true;
        }
        return false;
    }

    // 先读本地缓存，再请求网络数据
    private void getAddress() {
        // executeParallel runs on the thread-pool executor, so the query does not queue behind
        // other AsyncTasks on the serial executor.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DBHelper db = DBHelper.getInstance(mContext);
                AddressInforDao dao = db.getDaoSession().getAddressInforDao();
                // Only rows whose Userid equals the current session's user id.
                QueryBuilder<AddressInfor> queryBuilder = dao.queryBuilder().where(AddressInforDao.Properties.Userid.eq(SessionUtil.getInstance(mContext).getUserid()));
                return queryBuilder.list();
            }
            @Override
            protected void onPostExecute(List result) {
                // An empty cache leaves the rows already shown in place instead of clearing them.
                if(!ArrayUtils.isEmpty(result)){
                    ArrayList<AddressInfor> addrList = (ArrayList<AddressInfor>) result;
                    adapter.clear();
                    adapter.addAll(addrList);
                }
                
                // 获取网络数据
                AsyncHttp clientTask = new AsyncHttp(AddressListAct.this);
                RequestParams p = new RequestParams();
                p.put("op", "GetAddress");
                p.put("userid", SessionUtil.getInstance(mContext).getUserid());
                clientTask.setRequestParams(p);
                clientTask.execute();
                
            }
        });
    }


    @Override
    public void showProgress(boolean isShow) {
        // Driven by AsyncHttp for the GetAddress request only; the delete request uses its own
        // callback, which ignores progress.
        if(isShow) {
            showProgressDialog("请稍等...");
        }else {
            dismissProgressDialog();
        }

    }

    @Override
    public void handleMessage(int what, Object obj) {
        // The instanceof test alone already rules out null.
        if(obj != null && obj instanceof Result) {
            Result res = (Result) obj;

            ArrayList<AddressInfor> addrList = res.toArray(AddressInfor.class);
            // A failed or unparsable reply changes neither the list nor the cache; an empty list empties both.
            if(res.status == 0 && addrList != null) {
                adapter.clear();
                adapter.addAll(addrList);
                // update data
                DBHelper db = DBHelper.getInstance(mContext);
                AddressInforDao dao = db.getDaoSession().getAddressInforDao();
                // Clears the whole table, not just this user's rows, then inserts the server list
                // in one transaction, so afterwards the cache holds only this user's addresses.
                dao.deleteAll();  //清除表
                dao.insertOrReplaceInTx(addrList);
            }
        }
    }


    /**
     * Holds one row's views; it starts the edit screen through the static ctxt because it has no
     * activity reference of its own.
     */
    public static class ViewHolder implements SimpleAdapterHelper.SimpleViewHolder<AddressInfor> {
        private static final long serialVersionUID = 1L;

        TextView tvUserName;
        TextView tvPhone;
        TextView tvAddress;
        TextView tvTag;

        ImageButton btnImg;

        public void bindView(View view){
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            btnImg = (ImageButton) view.findViewById(R.id.btnImg);
            tvTag = (TextView) view.findViewById(R.id.tvTag);
        }

        public void init(final AddressInfor t,int position){
           
            tvUserName.setText(t.getRealname());
            tvPhone.setText(t.getPhone());
            tvAddress.setText(t.getAddress());

            // Only isdefault == 1 shows the tag; INVISIBLE rather than GONE keeps its space so row
            // layouts stay aligned.
            if(t.getIsdefault() == 1) {
                tvTag.setVisibility(View.VISIBLE);
            }else {
                tvTag.setVisibility(View.INVISIBLE);
            }

             // The listener is set again on every bind, so a recycled row edits the address it now
             // shows.
             btnImg.setOnClickListener(new View.OnClickListener() {
             
             @Override
              public void onClick(View v) {
                 Intent it = new Intent(ctxt, AddressEditAct.class);
                 it.putExtra("AddressInfor", t);
                 ctxt.startActivity(it);
             }
             });
        }
    }
    
    @Override
    protected void onDestroy() {
        // 注销广播
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Pairs with the registration in init, so the receiver does not outlive the activity.
        lbm.unregisterReceiver(broadReceiver);
        super.onDestroy();
    }
    
    // 实现广播接收器
    class OnRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "action_onRefersh_address".equals(intent.getAction())) {
                Log.v("AddressList","OnRefreshBroadcastReceiver onRefresh AddressList!");
                // Repeats the cache-then-network load, which refreshes both the list and the local
                // table.
                getAddress();
            }
        }

    }
}
