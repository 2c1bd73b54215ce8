/*
 * Repeat-repair request form: tapping the reason or description opens EditViewAct, and the
 * returned "content" is written into that label. Submit posts AddRepeatRepair with the order id
 * from the extras and both labels' current text, and the server's message is shown as a toast.
 */
package com.bribetia.vv3c.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;

/**
 * 再次维修
 *
 */
public class OrderRepairAct extends BaseActivity implements View.OnClickListener {

	/**
	 * The request codes tell onActivityResult which label an edit result belongs to.
	 */
	private static final int code_RefundMoney= 0xa110;
	private static final int code_RefundExplanation= 0xa120;
	private TextView tvRefundMoney;
	private TextView tvRefundExplanation;
	private ImageButton imgBtn;
	private Button btnRefund;

	/**再次维修原因**/
	private final static int what_refundReason = 0xa100;
	/**提交**/
	private final static int what_submit = 0xa101;

	private String orderid;

	@Override
	public int getContentView() {
		return R.layout.order_repair_act;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("再次维修");
		// Missing the extra leaves orderid null, and it is sent that way on submit.
		orderid = getIntent().getStringExtra("orderid");
		tvRefundMoney =(TextView)findViewById(R.id.tvRefundMoney);
		tvRefundMoney.setOnClickListener(this);
		tvRefundExplanation =(TextView)findViewById(R.id.tvRefundExplanation);
		tvRefundExplanation.setOnClickListener(this);
		imgBtn =(ImageButton)findViewById(R.id.imgBtn);
		imgBtn.setOnClickListener(this);
		btnRefund =(Button)findViewById(R.id.btnRefund);
		btnRefund.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(tvRefundMoney)){
			// Reason is edited in one line, the description in up to 200 lines, which also gets
			// EditViewAct's minimum height.
			startEdit("维修原因", code_RefundMoney, InputType.TYPE_CLASS_TEXT, 1);
		} else if(v.equals(tvRefundExplanation)) {
			startEdit("状况说明", code_RefundExplanation, InputType.TYPE_CLASS_TEXT, 200);
		} else if(v.equals(imgBtn)) {
		} else if(v.equals(btnRefund)) {
			showProgressDialog("请稍等...");
			// The what_submit tag lets handleMessage know the reply is for this submission.
			AsyncHttp client = new AsyncHttp(this, what_submit);
			RequestParams p = new RequestParams();
			p.put("op", "AddRepeatRepair");
			p.put("orderid", orderid);
			p.put("reason", tvRefundMoney.getText().toString());
			p.put("explanation", tvRefundExplanation.getText().toString());
			client.setRequestParams(p);
			client.execute();
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		// Other tags are ignored; the dialog opened on submit is closed only here.
		if (what == what_submit) {
			dismissProgressDialog();
			// The server's message is shown whatever the status, so the wording decides whether
			// the user sees success or failure.
			showToast(((Result) obj).getMessage());
		}
	}

	/**
	 * Passes title, input type and line limit under the extra keys EditViewAct reads.
	 */
	public void startEdit(String title, int requestCode, int inputType, int maxLines){
		Intent it = new Intent(mContext,EditViewAct.class);
		it.putExtra("title", title);
		it.putExtra("InputType",inputType);
		it.putExtra("maxLines",maxLines);
		startActivityForResult(it,requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// EditViewAct always answers RESULT_OK, so backing out of an edit still overwrites the
		// label, even with empty text.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == code_RefundMoney) {
				tvRefundMoney.setText(data.getStringExtra("content"));
			} else if (requestCode == code_RefundExplanation) {
				tvRefundExplanation.setText(data.getStringExtra("content"));
			}
		}
	}
}
