/*
 * Runs one HTTP call against a fixed base address plus an action path. It runs either
 * synchronously through request() or as a background task whose onPostExecute gives the parsed
 * Result to the callback under the what code. Callers set the parameters and the method through
 * the chainable setters before executing. request() adds a uuid, sends the call through the
 * wrapped SyncHttpClient, swaps the body for a named string resource on non-200 codes, and parses
 * the text with Gson.
 */
package com.bribetia.vv3c.net;

import android.content.Context;
import android.content.res.Resources;

import com.android.http.RequestParams;
import com.android.http.SyncHttpClient;
import com.android.lib.app.Log;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.os.SimpleAsyncTask;
import com.google.gson.Gson;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.utils.SessionUtil;

/**
 * 封装 Http 请求, 注意 不要在主线程中使用 request()
 */
public class AsyncHttp extends SimpleAsyncTask<Void, Result> {

	private SyncHttpClient syncHttpClient;
	public enum HttpMethod { GET , POST , PUT , DELETE }
	private String url = "http://api.example:8001/";
	private HttpMethod httpMethod = HttpMethod.GET;
	private RequestParams params;
	
	public AsyncHttp() {
		super();
		// Each instance starts from the base value of the field, so the path is appended once per
		// object; init() must run before request() can use the client.
		url += "API/interface3.aspx";
		init();
	}

	public AsyncHttp(IHandlerCallBack iprogress) {
		super(iprogress);
		url += "API/interface3.aspx";
		init();
	}

	public AsyncHttp(IHandlerCallBack iprogress, int what) {
		super(iprogress, what);
		url += "API/interface3.aspx";
		init();
	}

	public AsyncHttp(IHandlerCallBack iprogress, String actionUrl, int what) {
		super(iprogress, what);
		// A null action path falls back to the default path used by the other constructors.
		if(actionUrl == null){
			actionUrl = "API/interface3.aspx";
		}
		url += actionUrl;
		init();
	}

	private void init() {
		syncHttpClient = new SyncHttpClient() {
			
			@Override
			public String onRequestFailed(Throwable error, String content) {
				// Logs the failure and returns the error_505 resource text from this hook.
				Log.e(error.getMessage());
				Log.e(content);
				String str = AsyncHttp.this.getString("error_505");
				return str;
			}
		};
	}

	public AsyncHttp setRequestParams(RequestParams params) {
		this.params = params;
		return this;
	}

	public AsyncHttp setHttpMethod(HttpMethod httpMethod) {
		// A null method is ignored, keeping the previous one, GET by default.
		if (httpMethod != null) {
			this.httpMethod = httpMethod;
		}
		return this;
	}

	@Override
	protected void onPostExecute(Result result) {
		Log.v("AsyncHttp", "onPostExecute");
		if (mIprogress != null) {
			mIprogress.showProgress(false);
			mIprogress.handleMessage(getWhat(), result);
		}
	};

	@Override
	protected Result doInBackground(Void... arg0) {
		return request();
	}
	
	public Result request() {
		Log.i("Http", "doInBackground url:" + url);
		
		// The uuid comes from the callback's context when there is a callback, otherwise from the
		// application context, and it is put into the caller's params object itself.
		if (params != null) {
			if (mIprogress == null) {
				params.put("uuid", SessionUtil.getInstance(VV3CApp.getInstance().getContext()).getUuid());	
			}else{
				params.put("uuid", SessionUtil.getInstance(mIprogress.getContext()).getUuid());
			}
			
			Log.i("Http", "params:" + params.toString());
		}
		String res = "{}";
		if (httpMethod == HttpMethod.GET) {
			res = syncHttpClient.get(url, params);
		} else if (httpMethod == HttpMethod.POST
				|| httpMethod == HttpMethod.PUT) {
			res = syncHttpClient.post(url, params);
		}
		
		// Read after the call; any code but 200 discards the body, e.g. 404 gives the error_404
		// resource and 302 gives error_505.
		int code = syncHttpClient.getResponseCode();
		if (code == 400) {
			res = getString("error_400");
		} else if (code == 504) {
			res = getString("error_504");
		} else if (code == 404) {
			res = getString("error_404");
		} else if (code == 500) {
			res = getString("error_500");
		} else if (code != 200) {
			res = getString("error_505");
		}
		Log.i("Http", "res:" + res);
		Gson gson = new Gson();
		Result result = gson.fromJson(res, Result.class);
		// Gson yields null for an empty body; the error_506 resource text is parsed instead.
		if ( result == null ) {
			result = gson.fromJson(getString("error_506"), Result.class);
		}
		return result;
	}

	/**
	 * Looks up a string resource by name in the callback's context; with no callback, context or
	 * matching resource it returns "{}", which parses to a Result with default fields.
	 */
	private String getString(String resName) {
		if (mIprogress != null) {
			Context ctxt = mIprogress.getContext();
			if (ctxt != null) {
				Resources res = ctxt.getResources();
				int id = res.getIdentifier(resName, "string",
						ctxt.getPackageName());
				if (id != 0) {
					return res.getString(id);
				}
			}
		}
		return "{}";
	}
}
