/*
 * Wraps one pooled Apache HttpClient for the app's requests: form-encoded POSTs, POSTs that also
 * carry a Basic Authorization header built from the stored UNAME and PASSWORD, GETs whose query
 * string is built from a map, and a raw GET that can start at a byte offset. The client is built
 * once in the constructor and shared by every call on the instance. The methods that return text
 * try up to three times and return the body decoded as UTF-8. They return null when every try
 * fails, or an empty string when a POST hits an IOException. When no user name is stored,
 * executePostUser opens the login screen instead of sending.
 */
package com.bribetia.vv3c.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.bribetia.vv3c.activity.LoginActivity;
import com.bribetia.vv3c.localdata.SharedStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetUtil {
	private String TAG = NetUtil.class.getName();
	/**
	 * Built once by getHttpClient; its thread-safe connection manager lets several threads using
	 * one instance share it.
	 */
	private HttpClient mHttpClient;
	/**
	 * Source of the UNAME and PASSWORD values used for the login check and the Authorization
	 * header.
	 */
	SharedStore mSharedStore;
	private Context mContext;

	public NetUtil(Context context) {
		mHttpClient = getHttpClient();
		mSharedStore = new SharedStore(context);
		mContext=context;
	}

	/**
	 * 注意： 无特殊情况，请勿单独使用此接口。请使用业务逻辑接口。
	 * 
	 * @return 网络HTTP POST请求结果
	 */
	public String executePost(String path, HashMap<String, String> params) {
		String result = null;
		// Each map entry becomes one form pair; a HashMap has no fixed order, so the field order
		// in the body can differ between calls.
		CopyOnWriteArrayList<BasicNameValuePair> parameters = new CopyOnWriteArrayList<BasicNameValuePair>();
		Set<Entry<String, String>> entrys = params.entrySet();
		Iterator<Entry<String, String>> iter = entrys.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			parameters.add(new BasicNameValuePair(key, val));
		}
		// A non-200 status increments tryNum and loops, so a server that keeps answering 500 is
		// called three times and result stays null.
		int tryNum = 0;
		try {
			while (tryNum < 3) {
				// A new request is built on each pass because the previous one may have been
				// aborted.
				HttpPost httpPost = new HttpPost(path);
				httpPost.setEntity(new UrlEncodedFormEntity(parameters,
						HTTP.UTF_8));
				HttpResponse response = mHttpClient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == statusCode) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						result = EntityUtils.toString(entity, HTTP.UTF_8);
						// Finishes the entity stream so the pooled connection can be reused by
						// later calls.
						entity.consumeContent();
					}
					break;
				} else {
					tryNum++;
					// Aborting drops the unread response so its connection is released before the
					// next try.
					httpPost.abort();
					Log.e(TAG, path + " code:" + statusCode + " ERROR!");
				}
			}
		} catch (IOException e) {
			tryNum++;
			Log.e(TAG, path + " ERROR! " + e.getMessage());
			e.printStackTrace();
			// Any IOException, from encoding or from the network, ends all tries at once and
			// returns an empty string, unlike the null returned after three bad statuses.
			return "";
		}

		// Null either after three non-200 statuses or when a 200 response had no entity.
		return result;
	}

	/**
	 * 调用此方法，需要登录，否则弹出登录框
	 * 
	 * @return 网络HTTP POST请求结果
	 */
	public String executePostUser(String path, HashMap<String, String> params) {
		// Login is judged only by a non-empty stored UNAME; the password is not looked at here.
		if (isLogin()) {
			String password, username;
			password = mSharedStore.getString("PASSWORD", ""); // 用户密码
			username = mSharedStore.getString("UNAME", ""); // 用户名
			String result = null;
			CopyOnWriteArrayList<BasicNameValuePair> parameters = new CopyOnWriteArrayList<BasicNameValuePair>();
			Set<Entry<String, String>> entrys = params.entrySet();
			Iterator<Entry<String, String>> iter = entrys.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				parameters.add(new BasicNameValuePair(key, val));
			}
			int tryNum = 0;
			while (tryNum < 3) {
				HttpPost httpPost = new HttpPost(path);
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(parameters,
							HTTP.UTF_8));
					// Example: UNAME "a" and PASSWORD "b" give "a:b", which is Base64 "YTpi" and
					// is sent as "Basic YTpi".
					String auth = username + ":" + password;
					String encodedAuth = Base64.encodeToString(auth.getBytes(),
							Base64.NO_WRAP);
					httpPost.setHeader("Authorization", "Basic " + encodedAuth);
					HttpResponse response = mHttpClient.execute(httpPost);
					int statusCode = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							result = EntityUtils.toString(entity, HTTP.UTF_8);
							entity.consumeContent();
						}
						break;
					} else {
						tryNum++;
						httpPost.abort();
						Log.e(TAG, path + " code:" + statusCode + " ERROR!");
					}
				} catch (IOException e) {
					tryNum++;
					Log.e(TAG, path + " ERROR! " + e.getMessage());
					e.printStackTrace();
					// The catch sits inside the loop but returns, so an IOException still ends the
					// call without another try.
					return "";
				}

			}

			return result;
		} else {
			// 跳转到登录页面
			Intent login = new Intent(mContext.getApplicationContext(), LoginActivity.class);
			// The application context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.getApplicationContext().startActivity(login);
			// Callers get null both here, when nothing was sent, and after three failed statuses.
			return null;
		}

	}

	/**
	 * 带用户身份的POST请求，不检查是否已登录
	 */
	public String executePostUser2(String path, HashMap<String, String> params) {
		// Same flow as executePost plus the Authorization header, which is sent whether or not a
		// user is stored.
		String password, username;
		password = mSharedStore.getString("PASSWORD", ""); // 用户密码
		username = mSharedStore.getString("UNAME", ""); // 用户名
		String result = null;
		CopyOnWriteArrayList<BasicNameValuePair> parameters = new CopyOnWriteArrayList<BasicNameValuePair>();
		Set<Entry<String, String>> entrys = params.entrySet();
		Iterator<Entry<String, String>> iter = entrys.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			parameters.add(new BasicNameValuePair(key, val));
		}
		int tryNum = 0;
		try {
			while (tryNum < 3) {
				HttpPost httpPost = new HttpPost(path);

				httpPost.setEntity(new UrlEncodedFormEntity(parameters,
						HTTP.UTF_8));
				String auth = username + ":" + password;
				String encodedAuth = Base64.encodeToString(auth.getBytes(),
						Base64.NO_WRAP);
				httpPost.setHeader("Authorization", "Basic " + encodedAuth);
				HttpResponse response = mHttpClient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == statusCode) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						result = EntityUtils.toString(entity, HTTP.UTF_8);
						entity.consumeContent();
					}
					break;
				} else {
					tryNum++;
					httpPost.abort();
					Log.e(TAG, path + " code:" + statusCode + " ERROR!");
				}
			}
		} catch (IOException e) {
			tryNum++;
			Log.e(TAG, path + " ERROR! " + e.getMessage());
			e.printStackTrace();
			return "";
		}

		return result;
	}

	/**
	 * 单独GET请求，不验证用户身份
	 * 
	 * @param params
	 *            必须绐出path的参数名
	 */
	public String executeGet(String path, HashMap<String, String> params) {
		String result = null;
		String head = "";
		Set<Entry<String, String>> entrys = params.entrySet();
		Iterator<Entry<String, String>> iter = entrys.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Keys and values are percent-encoded with Uri.encode; for example, {q: "a b"} appends
			// "&q=a%20b".
			String str = "&" + Uri.encode(String.valueOf(key)) + "="
					+ Uri.encode(String.valueOf(val));
			head += str;
		}
		if (!head.equals("")) {
			// Only the first "&" becomes "?", which assumes path has no query of its own; for
			// example, "/list" with {page: "1"} becomes "/list?page=1".
			head = head.replaceFirst("&", "?");
			path = path + head;
		}
		Log.e(TAG, path);
		int tryNum = 0;
		while (tryNum < 3) {
			try {
				HttpGet httpGet = new HttpGet(path);
				HttpResponse response = mHttpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == statusCode) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						result = EntityUtils.toString(entity, HTTP.UTF_8);
						entity.consumeContent();
					}
					break;
				} else {
					tryNum++;
					httpGet.abort();
					Log.e(TAG, path + " code:" + statusCode + " ERROR!");
				}
			} catch (IOException e) {
				// Unlike the POST methods, an IOException is retried here, so a dead network costs
				// three attempts before null is returned.
				tryNum++;
				Log.e(TAG, path + " ERROR! " + e.getMessage());
			}
		}

		return result;

	}

	/**
	 * Same retry loop as the map version, for a path that already holds whatever query it needs.
	 */
	public String executeGet(String path) {
		String result = null;
		Log.e(TAG, path);
		int tryNum = 0;
		while (tryNum < 3) {
			try {
				HttpGet httpGet = new HttpGet(path);
				HttpResponse response = mHttpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == statusCode) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						result = EntityUtils.toString(entity, HTTP.UTF_8);
						entity.consumeContent();
					}
					break;
				} else {
					tryNum++;
					httpGet.abort();
					Log.e(TAG, path + " code:" + statusCode + " ERROR!");
				}
			} catch (IOException e) {
				tryNum++;
				Log.e(TAG, path + " ERROR! " + e.getMessage());
			}
		}

		return result;

	}

	/*
	 * 自定义网络请求联接
	 */
	public HttpResponse execute(String url) {
		// An offset of zero sends no Range header, so the whole resource is requested.
		return execute(url, 0);
	}

	/*
	 * 自定义网络请求链接
	 */
	public HttpResponse execute(String url, long r) {
		HttpResponse response = null;
		HttpGet request = new HttpGet(url);
		// 发送头。
		if (r > 0) {
			// Asks for everything from offset r to the end; for example, r=1024 sends
			// "bytes=1024-".
			request.addHeader("Range", "bytes=" + r + "-");
		}
		try {

			// The response is returned unread, so the caller has to consume or abort its entity to
			// free the pooled connection.
			response = mHttpClient.execute(request);

		} catch (IOException e) {
			Log.e(TAG, url + " execute error :" + e.getMessage());
		}
		// Null when the request threw; the status code is not checked here.
		return response;
	}

	private HttpClient getHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, true);
		// Connect and read timeouts are 115000 ms each, so one stalled try can block its thread
		// for almost two minutes.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 115000);
		HttpConnectionParams.setSoTimeout(httpParameters, 115000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		// Redirects are not followed, so a 3xx reaches the callers' status check and counts as a
		// failed try.
		HttpClientParams.setRedirecting(httpParameters, false);

		// Allows up to 20 connections per host, within 1000 in total.
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		connPerRoute.setDefaultMaxPerRoute(20);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParameters,
				connPerRoute);
		// Maximum wait in ms for a free pooled connection.
		ConnManagerParams.setTimeout(httpParameters, 115000);
		ConnManagerParams.setMaxTotalConnections(httpParameters, 1000);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		HttpProtocolParams.setUserAgent(httpParameters, "Apache-HttpClient/Android");
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));
		// A thread-safe manager so one client can serve calls made at the same time.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				httpParameters, schemeRegistry);
		return new DefaultHttpClient(manager, httpParameters);

	}

	private boolean isLogin() {
		String uname = mSharedStore.getString("UNAME", ""); // 用户名
		// A missing user is stored as the default "", so only a non-empty name counts as logged
		// in.
		if(uname!=null && !uname.equals("")){ //判断用户是否登录过
			return true;
		}else {
			return false;
		}
	}
}
