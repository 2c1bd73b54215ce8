/*
 * Renders a user's shipping addresses, one row each, with edit, delete and set-default controls.
 * Edit opens SetAddressActivity with the row's Address. Delete and set-default send requests
 * through two separate ActionUtil2 instances, so each reply reaches its own listener with its own
 * success toast. On rs "1" both replies notify the optional main listener so the host can reload
 * the list; any other rs shows the server's tips text.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.SetAddressActivity;
import com.bribetia.vv3c.bean.Address;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.EduSohoIconView;

public class AddressAdapter extends ArrayAdapter<Address> {
	private LayoutInflater listContainer;
	/**
	 * Handles set-default requests; its listener toasts the set-default success message.
	 */
	private ActionUtil2 mActionUtil;
	/**
	 * Handles delete requests, kept apart from mActionUtil so delete replies get the
	 * delete-specific toast.
	 */
	private ActionUtil2 mActionUtil2;
	/**
	 * Optional; while null, successful replies show a toast but the host is not told to refresh.
	 */
	private Interface.OnMainPassBackListener mListener;

	public AddressAdapter(Context mContext) {
		// The resource id is -1 because getView inflates item_address itself, so the
		// ArrayAdapter's own row creation is never used.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
		mActionUtil = new ActionUtil2(mContext);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				if (model.getRs().equals("1")) {
					Toast.makeText(getContext(), "设置成功！",Toast.LENGTH_SHORT).show();
					if (mListener != null) {
						mListener.mainPassBack();
					}
				} else {
					Toast.makeText(getContext(), model.getTips(),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mActionUtil2 = new ActionUtil2(mContext);
		mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				if (model.getRs().equals("1")) {
					Toast.makeText(getContext(), "地址删除成功！",Toast.LENGTH_SHORT).show();
					if (mListener != null) {
						mListener.mainPassBack();
					}
				} else {
					Toast.makeText(getContext(), model.getTips(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void setOnMainPassBackListener(Interface.OnMainPassBackListener passback) {
		this.mListener = passback;
	}

	/**
	 * Reuses the recycled row and its cached ListItemView when one is given, so findViewById runs
	 * only once per inflated row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_address, null);
			listItemView = new ListItemView();
			listItemView.address_name = (TextView) convertView
					.findViewById(R.id.address_name);
			listItemView.address_phone = (TextView) convertView
					.findViewById(R.id.address_phone);
			listItemView.address_content = (TextView) convertView
					.findViewById(R.id.address_content);
			listItemView.address_isdefult = (EduSohoIconView) convertView
					.findViewById(R.id.address_isdefult);
			listItemView.address_edit = (EduSohoIconView) convertView
					.findViewById(R.id.address_edit);
			listItemView.address_delete = (EduSohoIconView) convertView
					.findViewById(R.id.address_delete);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Final so the click listeners capture this row's Address; every bind replaces the
		// listeners, so a recycled row always acts on its current item.
		final Address bean = getItem(position);
		listItemView.address_name.setText(bean.getName());
		listItemView.address_phone.setText(bean.getPhone());
		listItemView.address_content.setText(bean.getAddress());

		// 设置图标和文字
		String ic_edit = getContext().getResources().getString(
				R.string.ic_edit);
		listItemView.address_edit.setText(ic_edit + " 编辑");
		listItemView.address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			 Intent intent=new Intent(getContext(),SetAddressActivity.class);
			 // The whole Address travels under the key "address" for SetAddressActivity to read
			 // back.
			 intent.putExtra("address", bean);
			 getContext().startActivity(intent);
			}
		});

		String ic_delete = getContext().getResources().getString(
				R.string.ic_delete);
		listItemView.address_delete.setText(ic_delete + " 删除");
		listItemView.address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The outcome arrives later in mActionUtil2's listener, which refreshes the host
				// only when rs is "1".
				mActionUtil2.getDelete_address(bean.getId());
			}
		});

		String ic_o_k = getContext().getResources()
				.getString(R.string.ic_o_k);
		String ic_o_s = getContext().getResources()
				.getString(R.string.ic_o_s);
		// An is_default of "1" marks the current default: it is drawn orange with the ic_o_s icon
		// and its listener is removed. Removing the listener matters because a recycled view may
		// still hold one from a non-default row.
		if (bean.getIs_default().equals("1")) {
			listItemView.address_isdefult
					.setTextColor(getContext().getResources().getColor(
							R.color.orange));
			listItemView.address_isdefult.setText(ic_o_s + " 设为默认");
			listItemView.address_isdefult.setOnClickListener(null);
		} else {
			listItemView.address_isdefult
					.setTextColor(getContext().getResources().getColor(
							R.color.gray));
			// Any other is_default value is drawn gray with the ic_o_k icon and becomes clickable.
			listItemView.address_isdefult.setText(ic_o_k + " 设为默认");
			listItemView.address_isdefult
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// After the server accepts the change, mainPassBack lets the host
							// reload, so the new default is redrawn orange.
							mActionUtil.getSetaddress_do(bean.getId());
						}
					});
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView address_name;
		public TextView address_phone;
		public TextView address_content;
		public EduSohoIconView address_isdefult;
		public EduSohoIconView address_edit;
		public EduSohoIconView address_delete;
	}
}
