/*
 * Wraps each server request in an Android AsyncTask. A public method captures its arguments, runs
 * the matching DataUtil call on AsyncTask's worker thread, and on the main thread hands a non-null
 * BaseModel2 to the single registered OnPassBackListener2. A null result only prints
 * Strs.MSG_ERROR to standard output, so the listener hears nothing when a request fails. The
 * listener is read when a result arrives, not when the request starts. Every request overwrites
 * the shared task field, so clear() cancels only the latest one; it also dismisses the progress
 * dialog, which only getProductDetail and getAddRepair_do show.
 */
package com.bribetia.vv3c.net;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.ProgressDialog;
import com.bribetia.vv3c.util.Strs;

/**
 * All requests started from one instance report to the same passBack, so a caller running several
 * kinds of request at once must tell the results apart from the BaseModel2 contents, or use
 * separate instances.
 */
public class ActionUtil2 {
		/**
		 * Used to build the progress dialog and passed to DataUtil.getInstance on every background
		 * run; it may be null, and then no dialog is built.
		 */
		private Context context;
		/**
		 * Holds only the most recently started request. Each public method overwrites it, so
		 * earlier tasks keep running without a reference here and still deliver their results to
		 * passBack.
		 */
		private AsyncTask task;
		/**
		 * One listener shared by every request. It is read in onPostExecute, so replacing it while
		 * a request is in flight sends that result to the new listener, and leaving it null drops
		 * results silently.
		 */
		private Interface.OnPassBackListener2 passBack;
		/**
		 * Stays null when the constructor gets a null context; getProductDetail and
		 * getAddRepair_do then skip their request entirely.
		 */
		protected ProgressDialog progress;

		// 保存context，并在context不为空时创建进度框
		public ActionUtil2(Context context) {
			this.context = context;
			// The guard keeps ProgressDialog from being built on a null context; every other
			// request still runs without a dialog.
			if (context != null) {
				progress = new ProgressDialog(context, R.style.FullDialog);
			}
		}

		// 清除
		public void clear() {
			// task is null until the first request method runs, so this check covers a clear()
			// made right after construction.
			if (task != null) {
				// cancel(true) may interrupt the worker thread, and AsyncTask then calls
				// onCancelled instead of onPostExecute, so this result never reaches passBack.
				// Tasks that were overwritten in the field earlier are not cancelled.
				task.cancel(true);
			}
			// This dismiss is what closes the dialog when a dialog-showing request is cancelled,
			// because the onPostExecute that would normally dismiss it will not run.
			if (progress != null) {
				progress.dismiss();
			}
		}

		// 打印
		private void print(String msg) {
			// Failure output goes only to standard output; neither the UI nor the listener learns
			// of it.
			System.out.println(msg);
		}

		// 传出接口
		public void setOnPassBackListener(Interface.OnPassBackListener2 passBack) {
			// This may be called before or after a request starts, since the field is only read
			// when a result comes back.
			this.passBack = passBack;
		}

		// 弹出toast
		private void Toast(String toast) {
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}

		//====================接口==========================
		// 百科喜欢接口
		public void getBaikeLike(final String id){
			// Pattern shared by every request below. The anonymous task captures the final
			// arguments (Java needs them final for capture in an anonymous class), and execute()
			// queues it on AsyncTask's default serial executor. Requests from all instances
			// therefore run one after another.
			task = new AsyncTask<Void, Void, BaseModel2>() {
				// Without @Override this still overrides doInBackground, because the signature
				// matches. The DataUtil instance is looked up again on each run with the stored
				// context, which may be null.
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					return data.getBaikeLike(id);
				}

				// onPostExecute runs on the main thread, so the listener may update views
				// directly.
				@Override
				protected void onPostExecute(BaseModel2 result) {
					// Null counts as failure and is only printed, with no callback.
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 百科详情接口
		public void getBaikeDetail(final String id){
			// The anonymous subclass keeps an implicit reference to this ActionUtil2, and through
			// it to context, until the task finishes. The caller's Context therefore stays
			// reachable for the whole life of the request.
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// id is forwarded with no null or empty check; any validation is left to
					// DataUtil.
					return data.getBaikeDetail(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 收藏和取消收藏接口
		public void getCollectionDo(final String id){
			// Starting this request overwrites task, so a detail request started just before it
			// can no longer be cancelled by clear().
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// This class keeps no record of whether the item is collected; whatever the
					// server reports comes back only inside the BaseModel2.
					return data.getCollectionDo(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 探索喜欢接口
		public void getExploreLike(final String id){
			// Repeated taps start independent tasks. Nothing here merges duplicates, and each
			// non-null result is passed back separately.
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					return data.getExploreLike(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 探索详情接口
		public void getExploreDetail(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Two detail calls in a row deliver in the order they were started, because
					// the serial executor finishes one task before it starts the next.
					return data.getExploreDetail(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}

		// 探索收藏和取消收藏接口
		public void getExploreCollectionDo(final String id){
			// Only the DataUtil method differs from getCollectionDo, so any change to the callback
			// logic must be copied into each of these near-identical bodies.
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					return data.getExploreCollectionDo(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 发现详情接口
		public void getDiscoverDetail(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// A slow request queued earlier delays this one, since all tasks share the
					// serial executor.
					return data.getDiscoverDetail(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 发现点赞
		public void getDiscoverLike(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The result is delivered even if the screen that asked for it is gone, unless
					// clear() cancelled this particular task first.
					return data.getDiscoverLike(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 发现收藏和取消收藏
		public void getDiscoverCollectionDo(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// This is a separate task from getDiscoverLike; if both run, the listener gets
					// two results in start order.
					return data.getDiscoverCollectionDo(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 发现列表
		public void getDiscoverList(final String type,final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Arguments go to DataUtil in the order type, page, size. page and size are
					// not checked, so values such as page 0 or size -1 reach DataUtil unchanged.
					return data.getDiscoverList(type, page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 发现列表点赞和收藏
		public void getDiscoverUserOption(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// A single id drives the like-and-collect lookup; the class adds no further
					// parameters.
					return data.getDiscoverUserOption(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 探索列表点赞和收藏
		public void getExploreUserOption(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// This result reaches the same listener as any other request from this
					// instance, with nothing attached to mark where it came from.
					return data.getExploreUserOption(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 百科列表点赞和收藏
		public void getBaiKeUserOption(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The name uses the casing BaiKe, unlike getBaikeLike, and calls
					// DataUtil.getBaiKeUserOption with the same casing.
					return data.getBaiKeUserOption(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}

		// 发现评论列表
		public void getDiscoverCommectList(final String id,final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// id chooses the item whose comments are listed, and page and size follow it;
					// getDiscoverList instead puts its type string first.
					return data.getDiscoverCommectList(id, page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 发现添加评论
		public void getDiscoverCommectDo(final String id,final String content){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// content is sent as given; empty or null text is not rejected here.
					return data.getDiscoverCommectDo(id, content);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 发现评论点赞
		public void getDiscoverCommectUpdo(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The comment's id, not the post's, is what gets forwarded; the two are not
					// distinguished by type.
					return data.getDiscoverCommectUpdo(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 探索评论列表
		public void getExploreCommectList(final String id,final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Argument order matches getDiscoverCommectList: id, page, size.
					return data.getExploreCommectList(id, page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 探索添加评论
		public void getExploreCommectDo(final String id,final String content){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// A second tap posts a second comment, because nothing here blocks duplicate
					// submissions.
					return data.getExploreCommectDo(id, content);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 探索评论点赞
		public void getExploreCommectUpdo(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The result of this like is passed back as-is, with no local count kept.
					return data.getExploreCommectUpdo(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 百科评论列表
		public void getBaikeCommectList(final String id,final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Paging values go through unvalidated, the same as the other comment lists.
					return data.getBaikeCommectList(id, page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 百科添加评论
		public void getBaikeCommectDo(final String id,final String content){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// id and content are both captured as final strings and stay fixed even if the
					// caller's fields change later.
					return data.getBaikeCommectDo(id, content);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 百科评论点赞
		public void getBaikeCommectUpdo(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// If clear() runs before this task completes, the like result is dropped,
					// though the server request may already have been sent.
					return data.getBaikeCommectUpdo(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 个人产品列表
		public void getUserProducts(final int page,final int size,final String search){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// page and size come first here and the search string last, the reverse of the
					// content lists, which lead with an id or type.
					return data.getUserProducts( page, size, search);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 个人产品扩展信息列表
		public void getUserProductExtend(final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Only paging is sent; there is no search filter, unlike getUserProducts.
					return data.getUserProductExtend( page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 附近的维修商
		public void getRepariShop(final String productId,final String lon,final String lat){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// lon and lat travel as strings, longitude first. Nothing parses or
					// range-checks them here, so a swapped pair reaches DataUtil unnoticed.
					return data.getRepariShop( productId, lon, lat);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 产品详情
		public void getProductDetail(final String productId){
			// When progress is null, because the context was null, this whole request is skipped:
			// no task starts and the listener is never called.
			if (progress != null) {
				// The dialog is shown before the task is created, so it stays up while this
				// request waits behind any earlier task on the serial executor.
				progress.show();
				task = new AsyncTask<Void, Void, BaseModel2>() {
					protected BaseModel2 doInBackground(Void... params) {
						DataUtil data = DataUtil.getInstance(context);
						return data.getProductDetail( productId);
					}

					@Override
					protected void onPostExecute(BaseModel2 result) {
						// Because progress is only assigned in the constructor, this branch is
						// always taken whenever the request was started.
						if (progress != null) {
							// The dialog is dismissed before the result is checked, so it closes
							// on failure as well as on success.
							progress.dismiss();
							if (result == null) {
								print(Strs.MSG_ERROR);
							} else if (passBack != null) {
								passBack.passBack(result);
							}
						}
					}

				}.execute();
			}
		}
		
		// 消息接口
		public void getUserMessage(final int page,final int size,final String type){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// type is the last argument here, after page and size.
					return data.getUserMessage( page, size,type);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 取得收藏的发现列表
		public void getUserDiscoverCollectlist(final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Paging only; the collected list is not filtered further here.
					return data.getUserDiscoverCollectlist( page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 取得用户喜欢的探索列表
		public void getUserExplore(final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// These page and size values are independent of the ones used by any other
					// list request on this instance.
					return data.getUserExplore( page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 取得用户报修单列表
		public void getUserRepairlist(final int page,final int size,final int status){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// status is an int passed through unchanged; this class gives no meaning to
					// its values.
					return data.getUserRepairlist( page, size,status);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 登录接口
		public void getLogin(final String username,final String password){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The credentials stay captured in the task until it finishes. No session or
					// token is stored here; the caller has to take whatever it needs from the
					// result.
					return data.getLogin( username, password);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 修复成功接口
		public void getRepairOver(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// id is the only input; the outcome appears only in the returned BaseModel2.
					return data.getRepairOver( id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}

		// 修复跟踪单接口
		public void getRepairLog(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The log for id comes back in one BaseModel2, with no paging arguments.
					return data.getRepairLog( id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 评价接口
		public void getRepairCommentDo(final String id,final String comment_grade,final String comment){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// comment_grade is a String, not a number, so any range check is left to
					// DataUtil.
					return data.getRepairCommentDo( id, comment_grade, comment);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 删除报修单接口
		public void getRepairDelRepair(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Deletion runs as soon as the serial executor reaches it; no confirmation
					// step exists in this class.
					return data.getRepairDelRepair( id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 收件地址列表
		public void getAddressList(final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Calls DataUtil.getAddressList; getAddress_list further down takes the same
					// page and size but calls a different DataUtil method.
					return data.getAddressList( page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 注册接口
		public void getValidyzm(final String phone,final String yzm,final String sncode){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Arguments are forwarded in the order phone, yzm, sncode.
					return data.getValidyzm( phone, yzm, sncode);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 获取验证码接口
		public void getGt_CodeET(final String phon){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The parameter phon is forwarded to DataUtil.getGt_CodeET unchanged.
					return data.getGt_CodeET( phon);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 注册 -- 完善资料接口
		public void getSign_Do_Set(final String nickname,final String password){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Only nickname and password are sent, so any earlier registration step must
					// already have been completed through its own request.
					return data.getSign_Do_Set( nickname, password);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 忘记密码 -- 手机验证码验证接口
		public void getValidForgetyzm(final String phone,final String yzm,final String sncode){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// It takes the same three strings as getValidyzm but makes a separate DataUtil
					// call.
					return data.getValidForgetyzm( phone, yzm, sncode);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 忘记密码 -- 获取短信验证码接口 
		public void getForget_Code(final String phone){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Each call starts a new request, so pressing again sends again; nothing here
					// limits the rate.
					return data.getForget_Code( phone);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 忘记密码 -- 设置新密码接口
		public void getSet_Password(final String password){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Only the new password is passed; no phone or code goes with it from this
					// class.
					return data.getSet_Password( password);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Feekback 意见反馈接口
		public void FeekbackDo(final String contact,final String content){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// contact comes before content in the DataUtil call.
					return data.FeekbackDo( contact, content);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Set_Avatar 修改用户头像接口
		public void Set_Avatar(final String avatarUrl){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// This calls DataUtil.Set_Avatar with avatarUrl; getSet_Avatar below calls a
					// different DataUtil method with its own argument.
					return data.Set_Avatar( avatarUrl);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Invoice_Add 发票添加接口
		public void Invoice_Add(final String product_id,final String buy_date,final String sn,final String money,final String thumb){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Five strings go in the order product_id, buy_date, sn, money, thumb; money
					// is a String, so no numeric check happens here.
					return data.Invoice_Add( product_id,buy_date,sn,money,thumb);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Set_Nickname 设置用户昵称接口
		public void getSet_Nickname(final String nikename){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The parameter is spelled nikename and is forwarded to getSet_Nickname as is.
					return data.getSet_Nickname( nikename);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Set_Avatar 设置用户头像接口
		public void getSet_Avatar(final String avatar){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Separate from Set_Avatar above; both report to the same listener, so a
					// caller using both must tell the results apart.
					return data.getSet_Avatar(avatar);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Set_Phone 设置用户手机号接口
		public void getSet_Phone(final String phone){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// phone is sent without format checks.
					return data.getSet_Phone( phone);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Gender_Do 设置用户性别接口
		public void getGender_Do(final String gender){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// gender is a String passed through unchanged.
					return data.getGender_Do(gender);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Mall_Detail1 商品详情接口
		public void getMall_Detail1(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The single id selects the item; the result is delivered whole.
					return data.getMall_Detail1( id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 商品兑换接口
		public void getMall_Exchange(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Each call starts its own exchange request; repeated taps are not merged
					// here.
					return data.getMall_Exchange( id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 商品兑换记录
		public void getMallRecords(){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Takes no arguments, so there is no paging for the records.
					return data.getMallRecords();
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Address_list 地址列表接口
		public void getAddress_list(final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Same page and size shape as getAddressList, but it calls
					// DataUtil.getAddress_list.
					return data.getAddress_list(page,size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Get_order 返回订单详情接口
		public void getGet_order(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// id is forwarded as is to fetch the order.
					return data.getGet_order(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Delete_address 删除地址接口
		public void getDelete_address(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The address is removed by id alone, with no check here that it is not the
					// default one.
					return data.getDelete_address(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 用户产品接口
		public void getUserProduct(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// A single id request; compare getUserProducts, which pages through the list
					// instead.
					return data.getUserProduct(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Setaddress_do 设置默认地址接口
		public void getSetaddress_do(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Only the id is sent, and whatever the server makes of it comes back in the
					// result.
					return data.getSetaddress_do(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Update_address_do 修改地址接口
		public void getUpdate_address_do(final String id,final String name,final String phone,final String ProvinceID,final String CityID, 
				final String RegionID,final String address,final String is_default,final String gender){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Nine strings, id first, then the same eight fields in the same order that
					// getCreate_address_do uses. is_default is a String, not a boolean.
					return data.getUpdate_address_do(id, name, phone, ProvinceID, CityID, RegionID, address, is_default, gender);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Create_address_do 新增地址接口
		public void getCreate_address_do(final String name,final String phone,final String ProvinceID,final String CityID,final String RegionID,final String address,final String is_default,final String gender){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// The same field order as the update call, without the leading id.
					return data.getCreate_address_do(name,phone,ProvinceID,CityID,RegionID,address,is_default,gender);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// 用户发票接口
		public void getUserProductInvoice(final String productId){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Only productId is passed; there is no paging for invoices.
					return data.getUserProductInvoice(productId);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//getLauncherPic 启动图接口
		public void getLauncherPic(){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// This call takes no arguments.
					return data.getLauncherPic();
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//User_Comment 评论列表
		public void getUser_Comment(final int page,final int size,final String type){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Argument order is page, size, type, the same as getUserMessage.
					return data.getUser_Comment( page, size,type);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Hot_brand 热门品牌接口
		public void getHot_brand(){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// No arguments and no paging.
					return data.getHot_brand();
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		// Search 产品搜索接口
		public void getSearch(final String name){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// name is passed as given; an empty string is not rejected here.
					return data.getSearch(name);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Product_service 产品服务接口
		public void getProduct_service(final String id){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// id picks the product whose services are returned.
					return data.getProduct_service(id);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Buyrepair_do 预约上门接口
		public void getBuyrepair_do(final String id,final String serviceId){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Both id and serviceId are forwarded in that order.
					return data.getBuyrepair_do( id, serviceId);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//Addrepair_do 预约送修接口
		public void getAddRepair_do(final String productId,final String addressId){
			// Like getProductDetail, this is skipped with no callback when progress is null.
			if (progress != null) {
				// The dialog appears before the task is queued and stays until onPostExecute or
				// clear().
				progress.show();
				task = new AsyncTask<Void, Void, BaseModel2>() {
					protected BaseModel2 doInBackground(Void... params) {
						DataUtil data = DataUtil.getInstance(context);
						return data.getAddRepair_do( productId, addressId);
					}

					@Override
					protected void onPostExecute(BaseModel2 result) {
						if (progress != null) {
							// Dismissing happens first, so the listener runs with the dialog
							// already closed, whether or not the result is null.
							progress.dismiss();
							if (result == null) {
								print(Strs.MSG_ERROR);
							} else if (passBack != null) {
								passBack.passBack(result);
							}
						}
					}

				}.execute();
			}
		}
		
		//Wechatback 绑定/注册接口
		public void getWechatback(final String openid,final String nickname,final String sex,final String city,final String province,
				final String country,final String headimgurl,final String unionid){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// Eight profile fields are forwarded in the same order as the parameters,
					// openid first and unionid last.
					return data.getWechatback( openid, nickname, sex, city, province, country, headimgurl, unionid);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
		//ExploreList 探索列表
		public void getExploreList(final String categoryId,final String title,final String exploreType,final int page,final int size){
			task = new AsyncTask<Void, Void, BaseModel2>() {
				protected BaseModel2 doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					// categoryId, title and exploreType go before page and size; none of them is
					// checked here.
					return data.getExploreList( categoryId, title, exploreType, page, size);
				}

				@Override
				protected void onPostExecute(BaseModel2 result) {
					if (result == null) {
						print(Strs.MSG_ERROR);
					} else if (passBack != null) {
						passBack.passBack(result);
					}
				}

			}.execute();
		}
		
	}
