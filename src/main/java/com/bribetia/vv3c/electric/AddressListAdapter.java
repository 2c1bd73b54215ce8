/*
 * Feeds a ListView of delivery addresses in a dialog, one row per AddressInfor taken straight from
 * the list passed in. Rows reuse recycled views through a ViewHolder kept in the view's tag, so
 * each row is inflated once and then only has its text replaced.
 */
package com.bribetia.vv3c.electric;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.AddressInfor;

import java.util.List;

/**
 * 弹框地址列表适配器: 每行显示收货人、电话和详细地址
 *
 */
public class AddressListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddressInfor> addressBeans;

	/**
	 * The list is kept by reference and must not be null. The handler is not used here: the
	 * dialog's item click sends the chosen address itself.
	 */
	public AddressListAdapter(Context context, Handler handler, List<AddressInfor> addressBeans) {
		mContext = context;
		this.addressBeans = addressBeans;
	}

	@Override
	public int getCount() {
		return addressBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return addressBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not an address id; callers map it back through the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in the tag, so the layout is inflated and
		// searched only the first time.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.dialog_grouplist_item, null);
			holder.textView1 = (TextView) convertView.findViewById(R.id.groupName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressInfor ad = addressBeans.get(position);
		// Builds text such as "name  phone" on one line and the address on the next; a null field
		// prints as the word null under string concatenation.
		holder.textView1.setText(ad.getRealname() + "  " + ad.getPhone() + "\n" + ad.getAddress());
		return convertView;
	}

	public class ViewHolder {
		public TextView textView1;
	}
}
