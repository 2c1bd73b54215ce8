package com.bribetia.vv3c.user;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.android.lib.app.BaseActivity;
import com.android.http.RequestParams;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.utils.SessionUtil;

/**
 * 系统设置: push, play only on Wi-Fi and continuous play, each saved in SessionUtil as soon as it
 * is switched. All three are also saved on the server, which GetAcceptPush reads back.
 */
public class SetAct extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private SessionUtil session;

	@Override
	public int getContentView() {
		return R.layout.act_set;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("系统设置");
		session = SessionUtil.getInstance(mContext);
		bind(R.id.swPush, session.isPushEnabled());
		bind(R.id.swWifiPlay, session.isPalyerEnabledInWifi());
		bind(R.id.swContinuousPlay, session.isContinuousPlayer());
	}

	private void bind(int id, boolean checked) {
		CompoundButton btn = (CompoundButton) findViewById(id);
		// the state is set before the listener, so showing it saves nothing
		btn.setChecked(checked);
		btn.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.swPush:
			session.setPushEnabled(isChecked);
			break;
		case R.id.swWifiPlay:
			session.setPalyerEnabledInWifi(isChecked);
			break;
		case R.id.swContinuousPlay:
			session.setContinuousPlayerEnabled(isChecked);
			break;
		default:
			break;
		}
		AsyncHttp http = new AsyncHttp();
		RequestParams params = new RequestParams();
		params.put("op", "SetAcceptPush");
		params.put("userid", session.getUserid());
		params.put("ispush", session.isPushEnabled() ? "1" : "0");
		params.put("iswifi", session.isPalyerEnabledInWifi() ? "1" : "0");
		params.put("isouto", session.isContinuousPlayer() ? "1" : "0");
		http.setRequestParams(params);
		http.execute();
	}
}
