/*
 * Base fragment that sets isDestory once it is destroyed and offers short Toast helpers for plain
 * text or a string resource. It also gives an empty OnSelected, so a subclass overrides it only
 * when it reacts to tab changes.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.bribetia.vv3c.other.Interface;

@SuppressLint("ValidFragment")
public class BaseFragment  extends Fragment implements Interface.OnTabChangedListener{
	
	protected boolean isDestory = false;

	@Override
	public void onDestroy() {
		isDestory = true;
		super.onDestroy();
	}
	
	// Toast
	protected void Toast(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	protected void Toast(int str) {
		Toast.makeText(getActivity(), getResources().getString(str),
				Toast.LENGTH_SHORT).show();
	}


	@Override
	public void OnSelected() {

	}
	 
	 
}
