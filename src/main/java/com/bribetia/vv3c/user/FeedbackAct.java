/*
 * Collects user feedback and posts it to the server as a UserFeedBack request. The submit button
 * triggers onClick, which sends the request through AsyncHttp with this activity as its callback.
 * The reply arrives in handleMessage, which finishes the screen on success or keeps it open for
 * another try.
 */
package com.bribetia.vv3c.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;

public class FeedbackAct extends BaseActivity implements View.OnClickListener {
	EditText itemTypeET;
	EditText itemContentET;
	Button submitBtn;

	@Override
	public int getContentView() {
		return R.layout.feedback;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("意见反馈");
		itemTypeET = (EditText) findViewById(R.id.itemTypeET);
		itemContentET = (EditText) findViewById(R.id.itemContentET);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String itemContentStr = itemContentET.getText().toString();
		// Empty content stops here with a toast and sends no request. The type field is optional.
		if (StringUtils.isEmpty(itemContentStr)) {
			showToast("反馈内容不能为空!");
		} else {
			AsyncHttp client = new AsyncHttp(this);
			RequestParams pa = new RequestParams();
			pa.put("op", "UserFeedBack");
			String link = itemTypeET.getText().toString();
			// The itemTypeET text is sent under the link key, and only when it is non-empty, so a
			// blank field leaves the parameter out.
			if (!StringUtils.isEmpty(link)) {
				pa.put("link", link);
			}
			pa.put("content", itemContentStr);
			client.setRequestParams(pa);
			client.execute();
		}
	}

	/**
	 * 显示数据加载对话框
	 */
	@Override
	public void showProgress(boolean isShow) {
		if (isShow) {
			showProgressDialog("请稍等...");
		} else {
			dismissProgressDialog();
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		Result res = (Result) obj;
		// Status 0 means success. Any other status leaves the typed text in place so the user can
		// submit again.
		if (res.status== 0) {
			showToast("您的建议已提交,我们会尽快给处理!谢谢!");
			finish();
		} else {
			showToast("您的建议提交失败,请重新提交!");
		}
	}
}
