/*
 * Combines three ListPicker wheels into a province, city and region chooser. setData installs two
 * lookup maps and fills all three wheels: one map gives the cities for a province id, the other
 * gives the regions for a city id. When the province wheel settles, the city and region wheels are
 * refilled from the maps; when the city wheel settles, only the region wheel is. Each refill
 * resets the lower wheels to their first entry and reports the new choices to the
 * OnSelectingListener. The wheels are created in init, which runs from onFinishInflate, so setData
 * relies on that having happened.
 */
package com.bribetia.vv3c.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.lib.app.Log;
import com.android.lib.utils.ArrayUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.CityBean;
import com.bribetia.vv3c.bean.ProvinceBean;
import com.bribetia.vv3c.bean.RegionBean;

import java.util.ArrayList;
import java.util.HashMap;

public class CityPicker extends LinearLayout {

    /**
     * Assigned in init from the inflated layout, and null until onFinishInflate has run.
     */
    private ListPicker provincePicker, cityPicker, counyPicker;
    /**
     * City lists keyed by province id. setData replaces this map, and the province wheel's
     * endSelect handler reads it.
     */
    private HashMap<String, ArrayList<CityBean>> city_map = new HashMap<String, ArrayList<CityBean>>();
    /**
     * Region lists keyed by city id. Both the province handler and the city handler read it.
     */
    private HashMap<String, ArrayList<RegionBean>> couny_map = new HashMap<String, ArrayList<RegionBean>>();
    public OnSelectingListener selectListener;
    private Context mCtxt;

    /**
     * Receives the settled choices. A province change also sends the first city and the first
     * region it loaded, and a city change also sends the first region.
     */
    public interface OnSelectingListener {
        void selectProvince(ProvinceBean province);

        void selectCity(CityBean city);

        void selectRegion(RegionBean regionBean);
    }

    /**
     * Only sets the orientation here; the child wheels are added later by init.
     */
    public CityPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCtxt = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public CityPicker(Context context) {
        this(context, null, R.attr.layout);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.layout);
    }

    public void setData(ArrayList<ProvinceBean> province_list,
                        HashMap<String, ArrayList<CityBean>> city_map,
                        HashMap<String, ArrayList<RegionBean>> couny_map) {
        // If any of the three inputs is empty, the call only logs, and the current maps and wheels
        // stay as they were.
        if (ArrayUtils.isEmpty(province_list)
                || ArrayUtils.isEmpty(city_map)
                || ArrayUtils.isEmpty(couny_map)) {
            Log.e("setData... is null ");
            return;
        }
        // The maps are stored as passed, not copied, and the endSelect handlers below read these
        // fields, so a later change to them shows on the next settle.
        this.city_map = city_map;
        this.couny_map = couny_map;
        provincePicker.setDisplayedValues(province_list);
        provincePicker.setDefault(0);

        // Each lower wheel starts from the first entry of the wheel above: the cities of province
        // 0, then the regions of that list's first city. The listener then gets all three
        // defaults.
        ArrayList<CityBean> citylist = city_map.get(province_list.get(0).id);
        cityPicker.setDisplayedValues(citylist);
        cityPicker.setDefault(0);

        ArrayList<RegionBean> regionList = couny_map.get(citylist.get(0).id);
        counyPicker.setDisplayedValues(regionList);
        counyPicker.setDefault(0);

        if (selectListener != null) {
            selectListener.selectProvince(province_list.get(0));
            selectListener.selectCity(citylist.get(0));
            selectListener.selectRegion(regionList.get(0));
        }
    }

    /**
     * Inflates the three wheels into this view and wires their endSelect callbacks. The selecting
     * callbacks are left empty, so only a settled choice cascades to the wheels below.
     */
    private void init() {
        View.inflate(mCtxt, R.layout.dialog_city_picker, this);
        provincePicker = (ListPicker) findViewById(R.id.province);
        cityPicker = (ListPicker) findViewById(R.id.city);
        counyPicker = (ListPicker) findViewById(R.id.couny);
        provincePicker.setOnSelectListener(new ListPicker.OnSelectListener() {

            @Override
            public void selecting(int id, Object item) {
            }

            @Override
            public void endSelect(int id, Object item) {
                if (item == null) return;
                ProvinceBean pb = (ProvinceBean) item;
                // A province with no entry in city_map leaves the city and region wheels and the
                // listener untouched.
                ArrayList<CityBean> cities = city_map.get(pb.id);
                if (cities != null) {
                    cityPicker.setDisplayedValues(cities);
                    cityPicker.setDefault(0);
                    ArrayList<RegionBean> regionList = couny_map.get(cities.get(0).id);
                    counyPicker.setDisplayedValues(regionList);
                    counyPicker.setDefault(0);
                    if (selectListener != null) {
                        selectListener.selectProvince(pb);
                        selectListener.selectCity(cities.get(0));
                        selectListener.selectRegion(couny_map.get(cities.get(0).id).get(0));
                    }
                }
            }
        });

        cityPicker.setOnSelectListener(new ListPicker.OnSelectListener() {

            @Override
            public void selecting(int id, Object text) {
            }

            @Override
            public void endSelect(int id, Object item) {
                if (item == null) return;
                CityBean city = (CityBean) item;
                // Only the region wheel is refilled here. The province wheel keeps its position,
                // and the listener is not told the province again.
                ArrayList<RegionBean> regions = couny_map.get(city.id);
                if (regions != null) {
                    counyPicker.setDisplayedValues(regions);
                    counyPicker.setDefault(0);
                    if (selectListener != null) {
                        selectListener.selectCity(city);
                        selectListener.selectRegion(regions.get(0));
                    }
                }
            }
        });

        counyPicker.setOnSelectListener(new ListPicker.OnSelectListener() {

            @Override
            public void selecting(int id, Object text) {
            }

            @Override
            public void endSelect(int id, Object text) {
                if (text != null && selectListener != null) {
                    selectListener.selectRegion((RegionBean) text);
                }
            }
        });
    }

    /**
     * The layout inflater calls onFinishInflate, so a CityPicker inflated from XML has its wheels
     * before any setData call reaches them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Set the listener before setData if the initial defaults should be reported, since setData
     * sends them only to a listener already present.
     */
    public void setOnSelectintListener(OnSelectingListener selectListener) {
        this.selectListener = selectListener;
    }
}
