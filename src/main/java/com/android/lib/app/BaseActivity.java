/*
 * Base activity that routes its layout through ActivityHelper, puts a centred Button title into
 * the support action bar, and forwards loading, dialog and toast calls to the helper. onCreate
 * fixes the order: helper first, then the content from getContentView, then the action bar, then
 * the subclass's init. Because of that order, init can already find views and set the title. View
 * lookup searches the inflated content before the window, and the soft keyboard is asked to stay
 * hidden on pause and resume.
 */
package com.android.lib.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.os.IHandlerCallBack;
import com.bribetia.vv3c.R;

public abstract class BaseActivity extends ActionBarActivity implements
		IHandlerCallBack, ActivityHelper.IActivityProgress {

	private static final String TAG = "BaseActivity";
	private ActivityHelper actHelper;
	protected Button mcTitle;
	private ActionBar.LayoutParams mCustomViewLayoutParams;

	private TextView emptyTextView;
	private LinearLayout emptyView;

	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Log.v(TAG, "onCreate");
		actHelper = new ActivityHelper(this);
		// parentView has to be set before init runs, because findViewById searches it first.
		parentView = actHelper.setContentView(getContentView());
		onCreateActionBar();
		init(savedInstanceState);
	}

	public void onCreateActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		// The root of this layout must be a Button, since setTitle writes the title text into it.
		mcTitle = (Button) getLayoutInflater().inflate(
				R.layout.common_title, null);
		mCustomViewLayoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		mCustomViewLayoutParams.gravity = Gravity.CENTER;
		actionBar.setCustomView(mcTitle, mCustomViewLayoutParams);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setHomeAsUpIndicator(R.drawable.icon_back_normal);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bg));
	}
	
	public void setDisplayBackView(boolean isEnabled){
		getSupportActionBar().setDisplayHomeAsUpEnabled(isEnabled);
	}



	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public void supportInvalidateOptionsMenu() {
		super.supportInvalidateOptionsMenu();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up arrow closes the activity, and the item counts as handled.
		boolean flag = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		
		return flag;
	}

	@Override
	public void setTitle(CharSequence title) {
		// Before onCreateActionBar has run, mcTitle is null, so the stock activity title is used
		// instead.
		if (mcTitle != null) {
			mcTitle.setText(title);
		} else {
			super.setTitle(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}

	private View parentView;

	@Override
	public View findViewById(int id) {
		// Returns a match from the content layout first. Only when the id is not found there, or
		// before any content is set, does it fall back to the whole window, which also holds the
		// action bar.
		View view = null;
		if (parentView != null) {
			view = parentView.findViewById(id);
			if(view != null){
				return view;
			}
		}
		view = super.findViewById(id);
		return view;
	}
	
	
    /**
     * Lets callers assign the result to any View subclass without writing a cast. Failures inside
     * the lookup are logged and rethrown as AppException.
     */
    @SuppressWarnings("unchecked")
    public final <E extends View> E findView(int id) {
        try {
            return (E) findViewById(id);
        } catch (Exception ex) {
        	Log.e(TAG, "Could not cast View to concrete class.", ex);
            throw new AppException(ex.getMessage());
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Tears down the helper's dialog and toast while the activity still exists.
		actHelper.dismissProgressDialog();
		actHelper.cancelTaost();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		hideInput();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for the keyboard to stay hidden each time the activity comes back to the front.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * Delegates to ActivityHelper.exitApp, where type 1 means a double back press and type 2 means
	 * a confirm dialog.
	 */
	public boolean exit(int keyCode,int type){
		return actHelper.exitApp(keyCode, type);
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideInput() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void showInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Layout resource id that onCreate inflates into the helper's frame.
	 */
	public abstract int getContentView();

	/**
	 * Called at the end of onCreate, after the content and the action bar already exist.
	 */
	public abstract void init(Bundle savedInstanceState);
	

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void handleMessage(int message, Object obj) {
		
	}

	@Override
	public void showProgress(boolean visiable) {
		// true shows the full-size overlay with the please_wait text, and false removes it.
		if (visiable) {
			showLoading(getString(R.string.please_wait));
		} else {
			dismissLoading();
		}
	}

	@Override
	public void showToast(String text) {
		actHelper.showToast(text);
	}

	@Override
	public void cancelToast() {
		actHelper.cancelTaost();
	}

	@Override
	public void showProgressDialog(String text) {
		actHelper.showProgressDialog(text, true);
	}

	public void showProgressDialog(String text, boolean cancelable) {
		actHelper.showProgressDialog(text, cancelable);
	}

	@Override
	public void dismissProgressDialog() {
		actHelper.dismissProgressDialog();
	}

	@Override
	public void showLoading(String text) {
		actHelper.showLoading(text);
	}

	@Override
	public void showError(String text) {
		actHelper.showError(text);
	}

	@Override
	public void dismissLoading() {
		actHelper.dismissLoading();
	}

	/**
	 * Inflates one empty view on the first call and reuses it afterwards, only replacing its text.
	 * Every call returns the same instance.
	 */
	public LinearLayout createEmtpyView(String emptyText){
		if(emptyView==null){
			emptyView = (LinearLayout)View.inflate(mContext, R.layout.empty_view,null);
			emptyTextView = (TextView)emptyView.findViewById(R.id.emptyTextView);
		}
		emptyTextView.setText(emptyText);
		return emptyView;
	}

}
