/*
 * Refund form: a yes/no spinner sets isRepair, a spinner of reasons loaded from GetBackReason sets
 * reasonid, and two labels hold the amount and explanation typed in EditViewAct. Those two fields
 * are set by the spinner listeners and read only when submit builds the AddRefund request with the
 * order id from the extras. Replies are told apart by their what tag: the reason list fills the
 * spinner, and the submit reply closes the dialog and shows a toast.
 */
package com.bribetia.vv3c.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ArrayUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;

import java.util.ArrayList;

/**
 * 退款
 *
 */
public class RefundAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that route each EditViewAct result to its label in onActivityResult.
	 */
	private static final int code_RefundMoney = 0xa110;
	private static final int code_RefundExplanation = 0xa120;

	private Spinner spinner1;
	private Spinner tvRefundReason;
	private TextView tvRefundMoney;
	private TextView tvRefundExplanation;
	private ImageButton imgBtn;
	private Button btnRefund;

	/** 退款原因 **/
	private final static int what_refundReason = 0xa100;
	/** 提交 **/
	private final static int what_submit = 0xa101;

	private String orderid;

	// 是否是维修问题 0-不是 1-是
	private int isRepair = 0;
	// 退款原因ID
	private String reasonid;

	@Override
	public int getContentView() {
		return R.layout.refund_act;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("退款");
		orderid = getIntent().getStringExtra("orderid");
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		String[] states = getResources()
				.getStringArray(R.array.weixiu_state_array);
		ArrayAdapter<String> aspnStates = new ArrayAdapter<String>(mContext,
				R.layout.textview_item, states);
		spinner1.setAdapter(aspnStates);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String name = (String) parent.getAdapter().getItem(position);
				// Compares against the label text, so an entry with any other text leaves isRepair
				// at its previous value.
				if ("是".equals(name)) {
					isRepair = 1;
				}else if ("否".equals(name)) {
					isRepair = 0;

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts on the first yes/no entry.
		spinner1.setSelection(0, true);

		tvRefundReason = (Spinner) findViewById(R.id.tvRefundReason);
		tvRefundReason
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						Object obj = parent.getAdapter().getItem(position);
						// Only RefundReason items carry an id; instanceof also rejects null.
						if (obj != null && obj instanceof RefundReason) {
							RefundReason rr = (RefundReason) obj;
							reasonid = rr.reasonid;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		tvRefundMoney = (TextView) findViewById(R.id.tvRefundMoney);
		tvRefundMoney.setOnClickListener(this);
		tvRefundExplanation = (TextView) findViewById(R.id.tvRefundExplanation);
		tvRefundExplanation.setOnClickListener(this);
		imgBtn = (ImageButton) findViewById(R.id.imgBtn);
		imgBtn.setOnClickListener(this);
		btnRefund = (Button) findViewById(R.id.btnRefund);
		btnRefund.setOnClickListener(this);

		// Reasons are fetched as the screen opens, tagged so handleMessage can tell this reply
		// from a submission.
		AsyncHttp client = new AsyncHttp(this, what_refundReason);
		RequestParams param = new RequestParams();
		param.put("op", "GetBackReason");
		client.setRequestParams(param);
		client.execute();
	}

	/**
	 * Empty, so requests tied to this activity show no automatic progress; submit opens its own
	 * dialog instead.
	 */
	@Override
	public void showProgress(boolean isShow) {
	}

	@Override
	public void handleMessage(int what, Object obj) {
		if (what == what_refundReason) {
			Result res = (Result) obj;
			if (res.status == 0) {
				// On a failed status or an empty list the spinner gets no adapter and reasonid
				// stays null.
				ArrayList<RefundReason> list = res.toArray(RefundReason.class);
				if (!ArrayUtils.isEmpty(list)) {
					// ArrayAdapter shows each item's toString, which RefundReason defines as its
					// reasonname.
					ArrayAdapter<RefundReason> adapter = new ArrayAdapter<RefundReason>(
							mContext, R.layout.textview_item, list);
					tvRefundReason.setAdapter(adapter);
					// Selecting the first reason lets the listener above set reasonid without the
					// user touching the spinner.
					tvRefundReason.setSelection(0, true);
				}
			}
		} else if (what == what_submit) {
			// Closes the dialog opened in onClick; success gets a fixed text, any other status the
			// server's message.
			dismissProgressDialog();
			Result res = (Result) obj;
			if (res.status == 0) {
				showToast("退款成功!");
			} else {
				showToast(res.getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tvRefundMoney)) {
			// Numeric keyboard with a decimal point, so amounts like "12.5" can be entered.
			startEdit("退款金额", code_RefundMoney, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 1);
		} else if (v.equals(tvRefundExplanation)) {
			startEdit("退款说明", code_RefundExplanation,
					InputType.TYPE_CLASS_TEXT, 200);
		} else if (v.equals(imgBtn)) {
		} else if (v.equals(btnRefund)) {
			showProgressDialog("请稍等...");
			AsyncHttp client = new AsyncHttp(this, what_submit);
			RequestParams p = new RequestParams();
			p.put("op", "AddRefund");
			p.put("orderid", orderid);
			// Concatenating with "" turns 0 or 1 into the string "0" or "1".
			p.put("isrepair", isRepair + "");
			p.put("reasonid", reasonid);
			p.put("money", tvRefundMoney.getText().toString());
			p.put("explanation", tvRefundExplanation.getText().toString());
			client.setRequestParams(p);
			client.execute();
		}
	}

	/**
	 * Passes title, input type and line limit under the extra keys EditViewAct reads.
	 */
	public void startEdit(String title, int requestCode, int inputType,
			int maxLines) {
		Intent it = new Intent(mContext, EditViewAct.class);
		it.putExtra("title", title);
		it.putExtra("InputType", inputType);
		it.putExtra("maxLines", maxLines);
		startActivityForResult(it, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// EditViewAct always returns RESULT_OK, so even leaving the editor overwrites the label,
		// possibly with empty text.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == code_RefundMoney) {
				tvRefundMoney.setText(data.getStringExtra("content"));
			} else if (requestCode == code_RefundExplanation) {
				tvRefundExplanation.setText(data.getStringExtra("content"));
			}
		}
	}
}
