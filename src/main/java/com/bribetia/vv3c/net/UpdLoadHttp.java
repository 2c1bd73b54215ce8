/*
 * Uploads one file as a multipart POST on a parallel AsyncTask, with the other parameters
 * URL-encoded into the query string. The callback is told to show progress before the request.
 * Afterwards, on the main thread, it hides progress and handles the parsed Result under the what
 * code from the constructor. Non-200 status codes replace the body with a named string resource.
 */
package com.bribetia.vv3c.net;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;

import com.android.lib.app.Log;
import com.android.lib.os.IHandlerCallBack;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class UpdLoadHttp {

	private static final String TAG = "UpdLoadHttp";
	IHandlerCallBack callBack;
	int what;

	public UpdLoadHttp(IHandlerCallBack callBack, int what) {
		this.callBack = callBack;
		this.what = what;
	}

	public void execute(HashMap<String, String> params, String filePath) {
		// Parameters ride in the query, so the multipart body carries only the file, e.g. {page=1}
		// gives a URL ending in ?page=1.
		final String url = "http://api.example:8001/API/interface3.aspx" + "?"+ encodePostParameters(params);
		Log.v(TAG, "URl:" + url);
		// executeParallel uses the thread pool executor, so several uploads can run at once rather
		// than queuing.
		AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Result>() {
			protected void onPreExecute() {
				super.onPreExecute();
				if (callBack != null) {
					callBack.showProgress(true);
				}
			}

			@Override
			protected com.bribetia.vv3c.net.Result doInBackground(Void... params) {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpPost httppost = new HttpPost(url);
				File file = new File(filePath);
				MultipartEntity mpEntity = new MultipartEntity();
				ContentBody cbFile = new FileBody(file);
				// The file is the single part, named img.
				mpEntity.addPart("img", cbFile);
				httppost.setEntity(mpEntity);
				HttpResponse response;
				try {
					String result = "{}";
					response = httpclient.execute(httppost);
					int code = response.getStatusLine().getStatusCode();
					HttpEntity resEntity = null;
					// Only a 200 response has its entity read, as UTF-8; other codes leave
					// resEntity null, so nothing is consumed below.
					if (code == 200) {
						resEntity = response.getEntity();
						if (resEntity != null) {
							result = EntityUtils.toString(resEntity, "utf-8");
						}
					} else if (code == 400) {
						result = getString("error_400");
					} else if (code == 504) {
						result = getString("error_504");
					} else if (code == 404) {
						result = getString("error_404");
					} else if (code == 500) {
						result = getString("error_500");
					} else if (code != 200) {
						result = getString("error_505");
					}
					Log.d(TAG, "result:" + result);
					Gson gson = new Gson();
					Result obj = gson.fromJson(result, Result.class);
					// Consumes the body so the connection is released before the manager shuts
					// down in finally.
					if (resEntity != null) {
						resEntity.consumeContent();
					}
					return obj;

				} catch (Exception e) {
					// Any network, I/O or parse error is logged and the task returns null, which
					// the callback receives as obj.
					Log.e(TAG, e.getMessage(), e);
				} finally {
					try {
						// Runs on every path; each upload makes its own DefaultHttpClient, so its
						// connection manager is closed here.
						httpclient.getConnectionManager().shutdown();
					} catch (Exception ignore) {
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Result obj) {
				super.onPostExecute(obj);
				if (callBack != null) {
					callBack.showProgress(false);
					callBack.handleMessage(what, obj);
				}
			}

		});
	}

	private String getString(String resName) {
		if (callBack != null) {
			Context ctxt = callBack.getContext();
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

	/**
	 * Joins entries as key=value with & between them, both sides escaped by Uri.encode. HashMap
	 * order is not fixed, so {a=1 2, b=x} may give a=1%202&b=x or b=x&a=1%202. A null or empty map
	 * gives an empty string, leaving a bare ? on the URL.
	 */
	private String encodePostParameters(HashMap<String, String> httpParams) {
		if (httpParams == null || httpParams.size() < 1) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		int j = 0;
		
		Iterator<String> keys = httpParams.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = httpParams.get(key);
			if (j != 0) {
				buf.append("&");
			}
			buf.append(Uri.encode(key)).append("=").append(Uri.encode(value));
			j++;
		}
		return buf.toString();
	}

}
