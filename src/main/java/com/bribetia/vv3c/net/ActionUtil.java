/*
 * Runs network requests off the main thread and hands their results back to whoever asked. Each
 * public method starts an AsyncTask whose doInBackground calls the matching method on the shared
 * DataUtil instance. Its onPostExecute then passes a non-null BaseModel to the listener set
 * through setOnPassBackListener. A null result is only printed, so the listener never hears of a
 * failure. Only the most recently started task is kept, and that is the one clear() cancels.
 */
package com.bribetia.vv3c.net;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.ProgressDialog;
import com.bribetia.vv3c.util.Strs;

public class ActionUtil {

	private Context context;
	/**
	 * Each request overwrites this field, so earlier tasks that are still running can no longer be
	 * cancelled through clear().
	 */
	private AsyncTask task;
	/**
	 * Read when a task finishes, not when it starts, so a listener set after a request still gets
	 * that request's result. While it is null, results are dropped.
	 */
	private Interface.OnPassBackListener passBack;
	/**
	 * Built with the full-screen dialog style in the constructor; no method here shows or
	 * dismisses it.
	 */
	protected ProgressDialog progress;

	public ActionUtil(Context context) {
		this.context = context;
		progress = new ProgressDialog(context, R.style.FullDialog);
	}

	/**
	 * cancel(true) may interrupt the background thread, and AsyncTask skips onPostExecute for a
	 * cancelled task, so the listener receives nothing from it.
	 */
	public void clear() {
		if (task != null) {
			task.cancel(true);
		}
	}

	private void print(String msg) {
		System.out.println(msg);
	}

	public void setOnPassBackListener(Interface.OnPassBackListener passBack) {
		this.passBack = passBack;
	}

	private void Toast(String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	// 获取轮播图
	public void getBanner(final String module) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getBanner(module);
			}

			// Runs on the main thread after doInBackground returns; a null from DataUtil is the
			// only case treated as an error.
			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 品牌列表接口
	public void getBrandAjax(final int page, final int size) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getBrandAjax(page, size);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 获取所有分类
	public void getBrandAjax(final int page, final int size, final String brandId) {
		// This overload has the same name as the brand list request but calls getAllClass, so the
		// three-argument form fetches categories, with brandId passed through.
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getAllClass(page, size, brandId);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 产品列表接口
	public void getProductList(final int page, final int size, final String brandId, final String sort, final String categoryId) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				// DataUtil takes categoryId before sort, the reverse of this method's parameter
				// order, so the two are swapped here on purpose.
				return data.getProductList(page, size, brandId, categoryId, sort);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 详情页接口
	public void getProductPage(final String id) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getProductPage(id);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 获取指导树
	public void getGuideTree(final String id) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getGuideTree(id);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 是否用户接口
	public void getIsuser(final String id) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getIsuser(id);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 添加我的机器接口
	public void getAdduserproduct(final String id) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getAdduserproduct(id);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 发现内容接口
	public void getDiscoverContent(final String id) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getDiscoverContent(id);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

	// 文章内容接口
	public void getExploreContent(final String id) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.getExploreContent(id);
			}

			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					print(Strs.MSG_ERROR);
				} else {
					if (passBack != null) {
						passBack.passBack(result);
					}
				}
			};

		}.execute();
	}

}
