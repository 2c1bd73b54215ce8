/*
 * Lets the user pick one province, city or region, the level being the "type" extra (1, 2 or 3).
 * The rows come from ProvinceDBDao on a background task, with the "pid" extra as parent id for
 * cities and regions. Tapping a row stores its name and id and highlights it; the completion
 * button returns type, name, "mId" and "mPid" with RESULT_OK.
 */
package com.bribetia.vv3c.user.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib.adapter.AdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.os.VersionUtils;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.CityBean;
import com.bribetia.vv3c.bean.ProvinceBean;
import com.bribetia.vv3c.bean.RegionBean;
import com.bribetia.vv3c.dao.ProvinceDBDao;

import java.util.ArrayList;

/**
 * 地址选择，省-> 市 >县区
 *
 */
public class AddressSelectAct extends BaseActivity {


    MAdapter adapter;
    ListView listView;
    Button btnComplite;

    /**
     * Starts as the "id" extra and is returned unchanged if no row is tapped.
     */
    private String mId;
    /**
     * Parent id: a province id when listing cities, a city id when listing regions; returned as
     * "mPid".
     */
    private String mPid;
    private String mName;
    /**
     * 1 province, 2 city, 3 region; -1 when extras exist without "type", and 0 when there are no
     * extras at all.
     */
    private int type;


    @Override
    public int getContentView() {
        return R.layout.address_select_act;

    }

    @Override
    public void init(Bundle arg0) {

        Bundle b = getIntent().getExtras();
        if(b != null) {
            mPid = b.getString("pid");
            mId = b.getString("id");
            mName = b.getString("name");
            type = b.getInt("type", -1);
        }

        // Only -1 is rejected; type 0 carries on with an empty title and the empty view.
        if(type == -1) {
            showToast("参数传递错误!");
            finish();
        }else {
            setTitle(getTitleStr());
            btnComplite = (Button) findViewById(R.id.btnComplite);
            btnComplite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the current values, which are the incoming extras when nothing was
                    // tapped.
                    Intent it = new Intent();
                    it.putExtra("type", type);
                    it.putExtra("name", mName);
                    it.putExtra("mId", mId);
                    it.putExtra("mPid", mPid);
                    setResult(RESULT_OK, it);
                    finish();
                }
            });
            listView = (ListView) findViewById(R.id.listView);
            adapter = new MAdapter(mContext);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getAdapter().getItem(position);
                    if(obj != null) {
                        // Each cast matches the bean type loaded for that level.
                        if(type == 1) {
                            ProvinceBean pb = (ProvinceBean) obj;
                            mName = pb.name;
                            mId = pb.id;
                        }else if(type == 2) {
                            CityBean cb = (CityBean) obj;
                            mName = cb.name;
                            mId = cb.id;
                        }else if(type == 3) {
                            RegionBean rb = (RegionBean) obj;
                            mName = rb.name;
                            mId = rb.id;
                        }
                        // Highlighting in getView needs both this position and mName to match the
                        // row.
                        adapter.setSelection(position);
                    }
                }
            });


            // 异步加载
            AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void,ArrayList<?>>(){
                @Override
                protected ArrayList<?> doInBackground(Void... params) {
                    ProvinceDBDao dao = new ProvinceDBDao(mContext);
                    // Regions are also queried with mPid, which holds the city id at that level;
                    // any other type yields null.
                    return type == 1 ? dao.queryAllProvince() : type == 2 ? dao.queryAllCityByPid(mPid) : type == 3 ? dao.queryAllRegionByCid(mPid):null;
                }

                @Override
                protected void onPostExecute(ArrayList<?> result) {
                    if(ArrayUtils.isEmpty(result)) {
                        // The empty view is added to the list's parent so setEmptyView can show it
                        // in the list's place.
                        View v = View.inflate(mContext, R.layout.empty_view, null);
                        TextView tv = (TextView) v.findViewById(R.id.emptyTextView);
                        tv.setText("没有数据");
                        ((ViewGroup) listView.getParent()).addView(v);
                        listView.setEmptyView(v);
                    }else {
                        adapter.clear();
                        adapter.addAll(result);
                    }
                }
            });
        }
    }

    private String getTitleStr() {
        return type == 1 ? "选择省份" : type == 2 ? "选择城市" : type == 3 ? "选择地区": "";
    }

    class MAdapter extends AdapterHelper<Object> {
        Drawable d = null;
        public MAdapter(Context context) {
            super(context);
            d = VersionUtils.getDrawable(mContext, R.drawable.icon_check_selected);
            // -1 so no row starts highlighted, even when a name came in with the extras.
            selectionPosition = -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_textview, parent, false);
            }
            TextView textView = ViewHolder.get(convertView, R.id.item_textview1);
            textView.setPadding(20, 20, 20, 20);
            Object obj = getItem(position);
            // Row text is the bean's toString, which the highlight check also compares with mName.
            textView.setText(obj.toString());

            // For example, after tapping position 3, only row 3 is highlighted, and only while its
            // text equals mName.
            if(!StringUtils.isEmpty(mName) && mName.equals(obj.toString()) && selectionPosition == position) {
                textView.setTextColor(Color.parseColor("#ef933b"));
                textView.setBackgroundResource(R.color.c_gray);
                VersionUtils.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, null, d, null);
            }else {
                // Reset explicitly because convertView may be recycled from a highlighted row.
                textView.setTextColor(getResources().getColor(R.color.c_black));
                textView.setBackgroundResource(R.color.c_white);
                VersionUtils.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, null, null, null);
            }
            return convertView;
        }
    }


}
