/*
 * Base fragment that wraps the subclass layout in a vertical LinearLayout, optionally topped by a
 * title from TitleManager, and adds a loading and error overlay much like the activity's. The view
 * tree is built once in onCreateView and kept across view destruction, so init runs once per built
 * tree. Both visibility hints and view creation call lazyLoadData, which subclasses extend to load
 * data once isVisible and isPrepared are both true. Toasts go through the hosting BaseActivity
 * when there is one.
 */
package com.android.lib.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.lib.os.IHandlerCallBack;
import com.bribetia.vv3c.R;

public abstract class BaseFragment extends Fragment implements IHandlerCallBack{

	protected Context mContext;

	protected View rootView;
	protected BaseActivity bActivity;
	/**
	 * Read from the isHasTitle argument in onCreate, and stays false when no arguments are set.
	 */
	private boolean isHasTitle = false;
	private int titleHeight = 0;
	private View titleView;
	protected volatile boolean isVisible;
	protected volatile boolean isPrepared;

	private LayoutInflater inflater;

	protected LinearLayout rootLayout;
	LinearLayout.LayoutParams rootParam;

	public BaseFragment() {
		Bundle  bundle = new Bundle();
		bundle.putBoolean("isHasTitle", false);
	}

	/**
	 * Stores the flag as an argument so that onCreate can read it back.
	 */
	public BaseFragment(boolean isHasTitle) {
		Bundle  bundle = new Bundle();
		bundle.putBoolean("isHasTitle", isHasTitle);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			isHasTitle = args.getBoolean("isHasTitle", false);
		}
		rootParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	private void initFragment() {
		rootLayout = new LinearLayout(mContext);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(mContext);
		rootView = inflater.inflate(getContentView(), null);
		// createTitle must run first, because adding the content at index 1 needs the title
		// already at index 0.
		if (isHasTitle) {
			titleHeight =		(int) getResources().getDimension(R.dimen.common_title_height);
			createTitle();
			rootParam.topMargin = titleHeight;
			rootLayout.addView(rootView, 1, rootParam);
		} else {
			rootParam.topMargin = 0;
			rootLayout.addView(rootView, rootParam);
		}

	}

	private void createTitle() {
		LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
		// -1 is not a positive id, so TitleManager inflates its default title layout.
		titleView = TitleManager.getInstance(mContext).create(
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.addView(titleView, 0, tParam);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible is updated before the callbacks run, since lazyLoadData checks it.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoadData();
	}

	protected void onInvisible() {
	}


	/**
	 * Subclasses override this and call this guard first. It is reached from onVisible and again
	 * after onCreateView sets isPrepared, so whichever of the two happens last runs with both
	 * flags true.
	 */
	protected void lazyLoadData() {
		if (!isPrepared || !isVisible) {
			return;
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		if (activity != null && activity instanceof BaseActivity) {
			bActivity = (BaseActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A non-null rootLayout means the tree was built earlier. It is returned again without
		// repeating init.
		if (rootLayout == null) {
			initFragment();
			init(rootView);
			isPrepared = true;
			lazyLoadData();
		}

		return rootLayout;
	}

	public View findViewById(int id) {
		 try {
	            return (View)rootView.findViewById(id);
	        } catch (Exception ex) {
	        	Log.e("BaseFragment", "Could not cast View to concrete class.", ex);
	            throw new AppException(ex.getMessage());
	        }
	}
	
    @SuppressWarnings("unchecked")
    public final <E extends View> E findView(int id) {
        try {
            return (E) findViewById(id);
        } catch (Exception ex) {
        	Log.e("BaseFragment", "Could not cast View to concrete class.", ex);
            throw new AppException(ex.getMessage());
        }
    }
    
    private LoadingView loader;

	synchronized public void showLoading(String text) {
		if (loader == null) {
			loader = new LoadingView(mContext);
			 LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			                LinearLayout.LayoutParams.MATCH_PARENT);
			rootParam.topMargin = titleHeight;
			// With a title, the overlay goes at index 1, just below the title, with a top margin
			// equal to titleHeight. Without a title, titleHeight stays 0.
			rootLayout.addView(loader, 1, rootParam);
		}
		rootView.setVisibility(View.GONE);
		loader.setMessage(text);
		if(!loader.isShowing()){
			loader.show();
		}
		
	}
	
	synchronized public void showError(String text) {
		if(loader!=null){
			loader.showError(text);
			if(rootView!=null){
				rootView.setVisibility(View.GONE);
			}
		}
	}
	
	synchronized public void dismissLoading(){
		if(rootView!=null){
			// Makes the content visible again whether or not it was hidden.
			rootView.setVisibility(View.VISIBLE);
		}
		if(loader!=null){
			if(loader.isShowing()){
				loader.dismiss();
			}
		}
	}

	public void showToast(String text){
		if(bActivity!=null){
			bActivity.showToast(text);
		}else{
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDestroyView() {
		
		// Dropping the loader makes the next showLoading build a new one.
		if (loader!=null){
			loader.onDestroyView();
			loader = null;
	    }
		
		if(titleView!=null){
			titleView = null;
		}

		// rootLayout is kept for reuse, so it is detached from its old container before
		// onCreateView can return it again.
		ViewGroup parent = (ViewGroup) rootLayout.getParent();
		if (parent != null) {
			parent.removeView(rootLayout);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
		rootLayout = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	public Context getContext() {
		return getActivity();
	}

	public void showProgress(boolean visiable) {
		if(visiable){
			showLoading(getString(R.string.please_wait));
		}else{
			dismissLoading();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	
	@Override
	public void handleMessage(int message, Object obj) {
		
	}

	protected abstract int getContentView();
	
	protected abstract void init(View view);
	
	/**
	 * Maps three refresh actions to the empty hook methods below, which subclasses override. Any
	 * other action is ignored.
	 */
	public class NotificationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_onRefersh_addProduct")){
				addProductRefershUI();
			}else if(intent.getAction().equals("action_onRefersh_delProduct")){
				delProductRefershUI();
			}else if(intent.getAction().equals("action_onRefersh_addTicket")){
				addTicketRefershUI();
			}
		}
		
	}

	public void addProductRefershUI(){
	}
	public void delProductRefershUI(){
	}
	public void addTicketRefershUI(){
	}


}
