/*
 * Wraps an activity's screen in a FrameLayout so that a full-size loading or error overlay can sit
 * above the inflated content. It also provides a progress dialog, a single reused toast and
 * back-key exit handling. setContentView must run before showLoading, because the content is kept
 * at index 0 and the overlay is inserted at index 1 above it. showLoading, showError and
 * dismissLoading switch the content between GONE and VISIBLE as the overlay comes and goes. The
 * dialog and its layout are built lazily and dropped when a showing dialog is dismissed, so the
 * next show rebuilds them.
 */
package com.android.lib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;

public class ActivityHelper {

	/**
	 * Replaces the activity's own content view, and every layout inflated through this helper, as
	 * well as the loader, becomes a child of this frame.
	 */
	private final FrameLayout contentParent;
	private Activity mActivity;
	private View rootView = null;
	private LoadingView loader;
	public Dialog pDialog = null;
	private View dialogLayout = null;

	
	private static final int MATCH_PARENT = -1;
	private static final int WRAP_CONTENT = -2;

	/**
	 * Time in milliseconds of the last counted back press for exit type 1. Because it starts at 0,
	 * the first press always falls outside the 3 second window.
	 */
	long time = 0;

	@SuppressWarnings("deprecation")
	public ActivityHelper(Activity activity) {
		mActivity = activity;
		contentParent = new FrameLayout(mActivity);
		contentParent.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT,
				MATCH_PARENT));
		// Once this frame is installed, later layouts must go through this helper's setContentView
		// rather than the activity's.
		mActivity.setContentView(contentParent);
	}

	public View setContentView(int layoutResID) {
		if (contentParent == null) {
			throw new AppException("contentParent is null");
		}
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		// The frame is passed as parent only to get layout params. The view is then inserted at
		// index 0, so any overlay added later stays on top of it.
		rootView = inflater.inflate(layoutResID, contentParent, false);
		contentParent.addView(rootView, 0);
		return rootView;
	}

	// Walks up the parent chain to the topmost activity, or returns the own activity
	public Activity getSuperActivity() {
		Activity superActivity = null;
		Activity parentAvtivity = mActivity.getParent();
		superActivity = parentAvtivity;
		while (parentAvtivity != null) {
			parentAvtivity = parentAvtivity.getParent();
			if (parentAvtivity != null) {
				superActivity = parentAvtivity;
			}
		}
		if (superActivity == null) {
			superActivity = mActivity;
		}
		return superActivity;
	}

	synchronized public void showLoading(String text) {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
		if (loader == null) {
			loader = new LoadingView(contentParent.getContext());
			// Adding at index 1 needs a child already at index 0, so the content must have been
			// set first.
			contentParent.addView(loader, 1, new FrameLayout.LayoutParams(
					MATCH_PARENT, MATCH_PARENT));
		}
		loader.setMessage(text);
		loader.show();
	}
	
	synchronized public void showError(String text) {
		if (loader != null) {
			loader.showError(text);
			rootView.setVisibility(View.GONE);
		}
	}

	synchronized public void dismissLoading() {
		if (rootView != null && rootView.getVisibility() == View.GONE) {
			rootView.setVisibility(View.VISIBLE);
		}
		if (loader != null) {
			if (loader.isShowing()) {
				loader.dismiss();
			}
		}
	}

	/**
	 * Builds a square, untitled dialog on the topmost activity, sized a third of the screen width
	 * each way: a 1080 px wide screen gives 360 by 360. The cancelable flag is fixed here and is
	 * not changed by later showProgressDialog calls while the dialog exists.
	 */
	protected void createProgressDialog(boolean cancelable) {

		if (dialogLayout == null) {
			dialogLayout = createDialogView();
		}
		pDialog = new Dialog(getSuperActivity());
		int sw = mActivity.getResources().getDisplayMetrics().widthPixels;
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewGroup.LayoutParams parParams = new ViewGroup.LayoutParams(sw / 3,
				sw / 3);
		pDialog.setContentView(dialogLayout, parParams);
		pDialog.setOwnerActivity(mActivity);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(cancelable);
	}
	
	
	/**
	 * Builds a vertical white box holding a small spinner and a message TextView. The ids
	 * load_progress_id and load_msg_id are how showProgressDialog later finds the text.
	 */
	private View createDialogView() {
		LinearLayout dLayout = new LinearLayout(mActivity);
		dLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dLayout.setOrientation(LinearLayout.VERTICAL);
		dLayout.setGravity(Gravity.CENTER);
		dLayout.setBackgroundColor(Color.WHITE);
		ProgressBar bigProgress = new ProgressBar(mActivity, null,
				android.R.attr.progressBarStyle);
		ProgressBar smallProgress = new ProgressBar(mActivity, null,
				android.R.attr.progressBarStyleSmall);
		smallProgress.setId(R.id.load_progress_id);
		LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dLayout.addView(smallProgress, pLayoutParams);

		TextView tvMsg = new TextView(new ContextThemeWrapper(mActivity, R.style.LoadTextStyle), null, 0);
		tvMsg.setId(R.id.load_msg_id);
		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dLayout.addView(tvMsg, tvLayoutParams);
		return dLayout;
	}

	synchronized public void showProgressDialog(String message,
			boolean cancelable) {
		// The cancelable argument only matters when the dialog is created on this line.
		if (pDialog == null) {
			createProgressDialog(cancelable);
		}
		if(dialogLayout != null){
			TextView tvMsg = (TextView) dialogLayout.findViewById(R.id.load_msg_id);
			tvMsg.setText(message);
		}
		if (!pDialog.isShowing()) {
			pDialog.show();
		}
	}

	synchronized public void dismissProgressDialog() {
		// A dialog the user has cancelled is no longer showing, so it and its layout are kept and
		// reused with their old cancelable setting. Only a showing dialog is torn down here.
		if (pDialog != null && pDialog.isShowing()) {
			dialogLayout = null;
			pDialog.dismiss();
			pDialog = null;
		}
	}

	public Toast mToast;

	/**
	 * Keeps one Toast and only changes its text on later calls, rather than making a new toast
	 * each time.
	 */
	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.BOTTOM, 0, 0);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public void cancelTaost() {
		if (mToast != null) {
			mToast.cancel();
		}
	}


	// type 1: press back twice within 3 seconds; type 2: confirm in a dialog
	public boolean exitApp(int keyCode, int type) {
		// Returns true for every back key, whatever the type, so callers can report the key as
		// handled. Other keys return false and nothing happens.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = null;
			if (type == 1) {
				// Example: a first press at t=10000 ms shows the toast and records 10000. A second
				// press at 12000 gives 2000, which is not over 3000, so the activity finishes and
				// the process is killed.
				if ((System.currentTimeMillis() - time) > 3000) {
					showToast("再按一次退出应用!");
					time = System.currentTimeMillis();
				} else {
					mActivity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(-1);
				}

			} else if (type == 2) {
				// The dialog only asks the question. Exit happens in the positive button handler,
				// and this method returns true straight away.
				builder = new AlertDialog.Builder(mActivity);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("提示");
				builder.setMessage("你确定要退出吗?");
				builder.setPositiveButton("确定",
						new Dialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mActivity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());

								System.exit(-1);
							}
						});

				builder.setNegativeButton("取消",
						new Dialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();

			}
			flag = true;
		}

		return flag;
	}

	/**
	 * BaseActivity implements this contract by forwarding each call to this helper. Its
	 * single-argument showProgressDialog opens a cancelable dialog.
	 */
	public interface IActivityProgress {
		public void showLoading(String text);

		public void showError(String text);

		public void dismissLoading();

		public void showToast(String text);

		public void cancelToast();

		public void showProgressDialog(String text);

		public void dismissProgressDialog();
	}

}
