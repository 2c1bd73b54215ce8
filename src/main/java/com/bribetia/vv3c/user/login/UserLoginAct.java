/*
 * Login screen with phone/password login plus two third-party logins, WXLogin and WBLogin.
 * Password login posts op=Login through AsyncHttp, and handleMessage stores the returned userid
 * and uuid in SessionUtil, sends the local onRefresh_user broadcast and finishes. Both third-party
 * paths end in submitUserInfor, which sends a Login2 GET request on a background task, stores the
 * returned ids the same way and sends the same broadcast. The WXLogin flow continues in onResume,
 * where the session's WX code is passed to wxToken. The WBLogin flow needs onActivityResult to
 * forward results to wbLoginApi.
 */
package com.bribetia.vv3c.user.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.Log;
import com.android.lib.utils.AppUtils;
import com.android.lib.utils.StringUtils;
import com.android.lib.widget.IconButton;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.elvetor.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户登录
 * 
 */
public class UserLoginAct extends AbsUserBaseAct implements View.OnClickListener {

	private IconButton wxLogin;
	private IconButton wbLogin;
	private EditText userNameEV;
	private EditText pwdEV;
	private Button btnLogin;
	private TextView TVFrogetPwd;
	private TextView TVRegedit;

	/**
	 * Request code that tags the Login request so handleMessage can recognise its reply.
	 */
	private static final int what_login = 41216;

	@Override
	public int getContentView() {
		return R.layout.user_login_act;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("用户登录");

		wxLogin = (IconButton) findViewById(R.id.wxLogin);
		wbLogin = (IconButton) findViewById(R.id.wbLogin);
		userNameEV = (EditText) findViewById(R.id.userNameEV);
		pwdEV = (EditText) findViewById(R.id.pwdEV);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		TVFrogetPwd = (TextView)findViewById(R.id.TVFrogetPwd);
		TVRegedit = (TextView) findViewById(R.id.TVRegedit);

		wxLogin.setOnClickListener(this);
		wbLogin.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		TVFrogetPwd.setOnClickListener(this);
		TVRegedit.setOnClickListener(this);
	}
	
	WXLogin wxLoginApi;
	@Override
	protected void onResume() {
		super.onResume();
		// wxLoginApi stays null until the WX button is tapped, so an ordinary resume does nothing.
		// Once it is set, every later resume calls wxToken with the session's WX code and clears
		// the app's isWXFinish flag, which onClick set to true.
		if(wxLoginApi!=null){
			wxLoginApi.wxToken(SessionUtil.getInstance(this).getWXCode());
			((VV3CApp)getApplication()).isWXFinish=false;
		}
	}

	WBLogin wbLoginApi;
	@Override
	public void onClick(View v) {
		if (v == wxLogin) {
			((VV3CApp)getApplication()).isWXFinish=true;
			wxLoginApi = new WXLogin(this, new WXLogin.WXTokenCallBack() {
				private String token;
				private String openId;

				@Override
				public boolean callback(String accessToken, String openId) {
					Log.d("accessToken received");
					Log.d("openId:" + openId);
					this.token = accessToken;
					this.openId = openId;
					return true;
				}

				@Override
				public void callbackError(String msg) {
				}

				@Override
				public void clallbackUserInfor(String usreName, String headerImgUrl) {
					Log.d("usreName:" + usreName);
					Log.d("headerImgUrl:" + headerImgUrl);
					submitUserInfor(openId, usreName, headerImgUrl, "1");
				}
			});
			wxLoginApi.wxLogin();
		} else if (v == wbLogin) {
			wbLoginApi = new WBLogin(this, new WBLogin.WBCallBack() {
				@Override
				public void callBackToken(String token, String uid, long expiresTime) {
					Log.d("accessToken received");
					Log.d("openId:" + uid);
					// After the token arrives, the profile is requested. callBackUser then submits
					// its userid with login type 2.
					wbLoginApi.getUserInfo();
				}

				@Override
				public void callBackUser(String userid, String nickName, String headImgUrl) {
					Log.d("usreName:" + nickName);
					Log.d("headerImgUrl:" + headImgUrl);
					submitUserInfor(userid, nickName, headImgUrl, "2");
				}

				@Override
				public void callBackError(String msg) {
				}
			});
			wbLoginApi.authorize();

		} else if (v == btnLogin) {
			String userName = userNameEV.getText().toString();
			if (StringUtils.isEmpty(userName)) {
				userNameEV.setError("用户名不能为空!");
			} else {
				String pwd = pwdEV.getText().toString();
				if (StringUtils.isEmpty(pwd)) {
					pwdEV.setError("密码不能为空!");
				} else {
					// submit
					AsyncHttp httpTask = new AsyncHttp(UserLoginAct.this, what_login);
					RequestParams params = new RequestParams();
					params.put("op", "Login");
					params.put("phone", userName);
					params.put("pass", pwd);
					// The push token is sent only when the session holds a non-empty one.
					String xgToken = SessionUtil.getInstance(mContext).getXgToken();
					if(!TextUtils.isEmpty(xgToken)){
						params.put("token", xgToken);
					}
					httpTask.setRequestParams(params);
					httpTask.execute();
				}
			}
		}else if (v == TVFrogetPwd) {
			// 忘记密码
			startActivity(new Intent(this, UserForgotPawdAct.class));
		}else if (v == TVRegedit) {
			// 用户注册
			startActivity(new Intent(this, UserRegeditAct.class));
		}
	}

	public void submitUserInfor(final String account, final String nickName, final String logo, final String loginType) {
		AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				SessionUtil se = SessionUtil.getInstance(UserLoginAct.this);
				// Account, nickname and logo are URL-encoded through encode. uuid and loginType
				// are appended as they are.
				String url = "http://api.shop.example:8001/API/interface3.aspx?op=Login2&uuid=" + se.getUuid() + "&account=" + encode(account) + "&logintype=" + loginType + "&nickname=" + encode(nickName) + "&logo=" + encode(logo);
				
				String xgToken = se.getXgToken();
				if(!TextUtils.isEmpty(xgToken)){
					url += "&token="+xgToken;
				}
				Log.d("URL:" + url);
				// The nickname is saved before the request, so it stays in the session even when
				// login fails.
				se.setUserName(nickName);
				
				try {
					String json = HttpUtil.get(url);
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					// Any other status, and any parse or network exception, falls through to
					// return 0.
					if (status.equals("0")) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(0);
						String userid = jsonObject2.getString("userid");
						String uuid = jsonObject2.getString("uuid");
						se.setUserid(userid);
						se.setUuid(uuid);
						return 1;
					}
				} catch (Exception e) {
					Log.d("submitUserInfor error:" + e);
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// 1 means the ids were stored. 0 covers every failure and only shows a toast.
				if (result != null && result == 1) {
					// 登陆成功 ;
					LocalBroadcastManager.getInstance(UserLoginAct.this).sendBroadcast(new Intent("onRefresh_user"));
					finish();
				} else {
					showToast("登录失败");
				}
			};
		});
	}

	// 对URL参数进行编码，null保持原样
	private static String encode(String value) {
		// A null value becomes the literal text "null" in the URL, so a missing logo is sent as
		// logo=null.
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch returns the unencoded
			// value only if that guarantee fails.
			return value;
		}
	}

	@Override
	public void finish() {
		// Closes the soft keyboard through pwdEV before the screen closes.
		AppUtils.closeKeybord(pwdEV, mContext);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (wbLoginApi != null) {
			// Forwarded so that the WBLogin authorization started in onClick can complete. It is
			// skipped when the WB button was never tapped.
			wbLoginApi.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void showProgress(boolean isShow) {
		if(isShow){
			showProgressDialog("请稍等...");
		}else{
			dismissProgressDialog();
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		if (what_login == what) {
			if (obj != null && obj instanceof Result) {
				Result res = (Result) obj;
				// Status 0 is success, and the first UserBean in the result supplies userid and
				// uuid. setResult(0) reports the outcome to a caller that started this screen for
				// a result.
				if (res.status == 0) {
					// 成功
					ArrayList<UserBean> userbean = res.toArray(UserBean.class);
					SessionUtil s = SessionUtil.getInstance(UserLoginAct.this);
					s.setUserid(userbean.get(0).getUserid());
					s.setUuid(userbean.get(0).getUuid());
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("onRefresh_user"));
					Intent mIntent = new Intent();
					setResult(0, mIntent);
					finish();
				}else {
					showToast(res.getMessage());
				}
			}
		}
	}
}
