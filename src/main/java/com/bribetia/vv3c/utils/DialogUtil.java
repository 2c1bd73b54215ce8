/*
 * Builds the app's modal dialogs. Each static method puts a layout into a Dialog or AlertDialog,
 * wires its buttons and shows it at once. Results reach the caller as a Message posted to the
 * supplied Handler, with values in a Bundle. The what field is a fixed code (161 date, 162 group
 * chosen, 163 group delete or address chosen) or a tag supplied by the caller. The date picker
 * also writes the chosen date to the static AppContant.dateStr, which its confirm button reads
 * back.
 */
package com.bribetia.vv3c.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib.app.Log;
import com.android.lib.utils.DateUtils;
import com.bribetia.vv3c.AppContant;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.AddressInfor;
import com.bribetia.vv3c.bean.GroupBean;
import com.bribetia.vv3c.electric.AddressListAdapter;
import com.bribetia.vv3c.me.GroupListAct;
import com.bribetia.vv3c.me.GroupListAdapter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class DialogUtil {


	/**
	 * 分组名称编辑对话框
	 * 
	 * @param mContext
	 * @param actionTag
	 */
	public static void showGroupEditDialog(final Context mContext, final GroupBean groupbean, final Handler mHandler, final int actionTag) {
		final Dialog lDialog = new Dialog(mContext, R.style.Theme_dialog);
		lDialog.setCanceledOnTouchOutside(false);
		// A local sysUtil is created on every call, so the toast uses this dialog's context.
		final SystemUtil sysUtil = new SystemUtil(mContext);
		// The layout must provide editValue, cancle_btn and sure_btn, because the casts and calls
		// below dereference each lookup directly.
		lDialog.setContentView(R.layout.dialog_edittext);
		final EditText mEditText = (EditText) lDialog.findViewById(R.id.editValue);
		// Pre-fills the field when a group is given. With a null groupbean the dialog serves as a
		// create form, and the bundle below carries no "groupid".
		if (groupbean != null) {
			mEditText.setText(groupbean.getGroupname());
		}
		((Button) lDialog.findViewById(R.id.cancle_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button) lDialog.findViewById(R.id.sure_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String editValue = mEditText.getText().toString();
				// Empty input keeps the dialog open and only shows a toast. Whitespace-only text
				// is not empty and passes.
				if (TextUtils.isEmpty(editValue)) {
					sysUtil.showToastShort("分组名称不能为空~");
				} else {
					// The handler receives what = actionTag, so the caller decides by its tag
					// whether this is a create or a rename.
					Message msg = mHandler.obtainMessage();
					msg.what = actionTag;
					Bundle data = new Bundle();
					if (groupbean != null)
						data.putInt("groupid", groupbean.getGroupid());
					data.putString("groupname", editValue);
					msg.setData(data);
					msg.sendToTarget();
					// The dialog is dismissed only after the message is sent, so rejected input
					// leaves it open for correction.
					lDialog.dismiss();
				}
			}
		});
		lDialog.show();
	}

	/**
	 * 删除分组
	 * 
	 * @param mContext
	 * @param mHandler
	 */
	public static void showGroupDelDialog(final Context mContext, final GroupBean groupbean, final Handler mHandler) {
		final Dialog lDialog = new Dialog(mContext, R.style.Theme_dialog);
		lDialog.setCanceledOnTouchOutside(false);
		lDialog.setContentView(R.layout.dialog_textview);
		TextView msgInfo = (TextView) lDialog.findViewById(R.id.msgInfo);
		msgInfo.setText("确定要删除吗?");
		((Button) lDialog.findViewById(R.id.cancle_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button) lDialog.findViewById(R.id.sure_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 163 is also used by showAddressListDialog, so a handler that receives both
				// must tell them apart by their bundle keys: "groupid"/"groupname" versus
				// "addressInfo".
				Message msg = mHandler.obtainMessage();
				msg.what = 163;
				Bundle data = new Bundle();
				// groupbean must not be null here, because its id and name are read when the user
				// confirms.
				data.putInt("groupid", groupbean.getGroupid());
				data.putString("groupname", groupbean.getGroupname());
				msg.setData(data);
				msg.sendToTarget();
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * 详细信息
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showTextView2Dialog(Context mContext, String msg, String msg2) {
		final Dialog lDialog = new Dialog(mContext, R.style.Theme_dialog);
		lDialog.setCanceledOnTouchOutside(false);
		lDialog.setContentView(R.layout.dialog_textview2);
		TextView msgInfo = (TextView) lDialog.findViewById(R.id.msgInfo);
		msgInfo.setText(msg);
		TextView msgInfo2 = (TextView) lDialog.findViewById(R.id.msgInfo2);
		msgInfo2.setText(msg2);
		((Button) lDialog.findViewById(R.id.cancle_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button) lDialog.findViewById(R.id.sure_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons only close the dialog; it just displays the two texts.
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * 确认对话框
	 * 
	 * @param mCtx
	 * @param title
	 * @param message
	 * @param onClick
	 */
	public static void showDialog(Context mCtx, String title, String message, final android.content.DialogInterface.OnClickListener onClick) {
		try {
			AlertDialog.Builder netBuilder = new AlertDialog.Builder(mCtx, R.style.Theme_dialog2);
			if (!TextUtils.isEmpty(title)) {
				netBuilder.setTitle(title);
			}
			// Pads the message with a newline and tabs on each side.
			netBuilder.setMessage("\n\t\t\t" + message + "\t\t\t\n");
			// Both buttons share one listener, so it must tell them apart by its which argument
			// (BUTTON_NEGATIVE or BUTTON_POSITIVE). isLogin in SystemUtil does exactly this.
			netBuilder.setNegativeButton("取消", onClick);
			netBuilder.setPositiveButton("确定", onClick);
			AlertDialog netDialog = netBuilder.create();
			netDialog.setCanceledOnTouchOutside(false);
			netDialog.show();
		} catch (Exception e) {
			// A failure while building or showing is only logged, so the caller gets no signal
			// that nothing appeared.
			Log.e(e.getMessage(), e);
		}
	}

	/**
	 * 分组列表
	 */
	public static void showGroupListDialog(Context mContext, final List<GroupBean> groupbean, final Handler mHandler, final DialogInterface.OnClickListener onClick) {
		final Dialog lDialog = new Dialog(mContext, R.style.Theme_dialog);
		// A touch outside closes the list without posting anything.
		lDialog.setCanceledOnTouchOutside(true);
		lDialog.setContentView(R.layout.dialog_grouplist);
		ListView mListView = (ListView) lDialog.findViewById(R.id.groupList);
		// The adapter and the click handler share the same list, so position indexes groupbean
		// directly.
		GroupListAdapter mAdapter = new GroupListAdapter(mContext, mHandler, groupbean);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = mHandler.obtainMessage();
				message.what = 162;
				Bundle data = new Bundle();
				// The element is cast to Serializable for the bundle, and the handler reads it
				// back under "groupbean".
				data.putSerializable("groupbean", (Serializable) groupbean.get(position));
				message.setData(data);
				message.sendToTarget();
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * 服务电话
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showServicePhoneDialog(final Context mContext, String msg, final String msg2) {
		final Dialog lDialog = new Dialog(mContext, R.style.Theme_dialog);
		lDialog.setCanceledOnTouchOutside(false);
		lDialog.setContentView(R.layout.dialog_textview2);
		TextView msgInfo = (TextView) lDialog.findViewById(R.id.msgInfo);
		msgInfo.setText(msg);
		TextView msgInfo2 = (TextView) lDialog.findViewById(R.id.msgInfo2);
		msgInfo2.setText(msg2);
		((Button) lDialog.findViewById(R.id.cancle_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button) lDialog.findViewById(R.id.sure_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// msg2 is both the number shown and the number used: the URI is "tel:" plus msg2.
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg2));
				mContext.startActivity(intent);
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * 时间选择
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showDatePickerDialog(Context mContext, String msg, final Handler mHandler) {
		final Dialog lDialog = new Dialog(mContext, R.style.Theme_dialog);
		lDialog.setCanceledOnTouchOutside(false);
		lDialog.setContentView(R.layout.dialog_datepicker);
		int year = 0;
		int monthOfYear = 0;
		int dayOfMonth = 0;
		final TextView msgInfo = (TextView) lDialog.findViewById(R.id.msgInfo);

		// A valid msg is split on "-" into year, month and day. Otherwise the current date from
		// Calendar is used.
		if (!TextUtils.isEmpty(msg) && DateUtils.isValidDate(msg)) {
			String dates[] = msg.split("-");
			year = Integer.valueOf(dates[0]);
			// DatePicker months are zero-based
			monthOfYear = Integer.valueOf(dates[1]) - 1;
			dayOfMonth = Integer.valueOf(dates[2]);
		} else {
			final Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		}
		// Formats year, two-digit month and two-digit day: month index 2 becomes lpad(2, 3) =
		// "03", and day 5 becomes "05". Writing the shared field here means confirming without
		// touching the picker still posts the initial date.
		AppContant.dateStr = new StringBuilder().append(year).append("-").append(SystemUtil.lpad(2,(monthOfYear + 1))).append("-").append(SystemUtil.lpad(2,dayOfMonth)).toString();
		msgInfo.setText(AppContant.dateStr);
		DatePicker dp = (DatePicker) lDialog.findViewById(R.id.datePicker);
		dp.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Each change in the picker rewrites both the shared string and the label, and the
				// confirm button reads only the shared string.
				AppContant.dateStr = new StringBuilder().append(year).append("-").append(SystemUtil.lpad(2,(monthOfYear + 1))).append("-").append(SystemUtil.lpad(2,dayOfMonth)).toString();
				msgInfo.setText(AppContant.dateStr);
			}
		});
		((Button) lDialog.findViewById(R.id.cancle_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button) lDialog.findViewById(R.id.sure_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = mHandler.obtainMessage();
				message.what = 161;
				Bundle data = new Bundle();
				// Sends whatever AppContant.dateStr holds at click time, so any other writer of
				// that static field also affects the result.
				data.putString("date", AppContant.dateStr);
				message.setData(data);
				message.sendToTarget();
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * 删除我的商品
	 * 
	 * @param mContext
	 * @param proId
	 * @param mHandler
	 */
	public static void showDelDialog(final Context mContext, final String proId, final int isdef, final Handler mHandler) {
		final Dialog lDialog = new Dialog(mContext, R.style.Theme_dialog);
		// A touch outside closes this dialog without posting anything.
		lDialog.setCanceledOnTouchOutside(true);
		lDialog.setContentView(R.layout.dialog_del);
		lDialog.findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = mHandler.obtainMessage();
				message.what = 0;
				message.sendToTarget();
				Bundle data = new Bundle();
				data.putString("productid", proId);
				data.putInt("isdef", isdef);
				message.setData(data);
				lDialog.dismiss();
			}
		});

		// Instead of posting to the handler, this button opens GroupListAct and passes the product
		// id as the "productid" extra.
		lDialog.findViewById(R.id.move_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("productid", proId);
				it.setClass(mContext, GroupListAct.class);
				mContext.startActivity(it);
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}

	/**
	 * 地址列表
	 */
	public static void showAddressListDialog(Context mContext, final List<AddressInfor> addressBean, final Handler mHandler,
			final DialogInterface.OnClickListener onClick) {
		final Dialog lDialog = new Dialog(mContext, R.style.Theme_dialog);
		lDialog.setCanceledOnTouchOutside(true);
		lDialog.setContentView(R.layout.dialog_grouplist);
		ListView mListView = (ListView) lDialog.findViewById(R.id.groupList);
		// The same list backs the adapter and the click handler, so position maps straight to an
		// AddressInfor.
		AddressListAdapter mAdapter = new AddressListAdapter(mContext, mHandler, addressBean);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = mHandler.obtainMessage();
				// Uses the same code 163 as showGroupDelDialog. The payload here is the chosen
				// AddressInfor under "addressInfo".
				message.what = 163;
				Bundle data = new Bundle();
				data.putSerializable("addressInfo", (Serializable) addressBean.get(position));
				message.setData(data);
				message.sendToTarget();
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
}
