/*
 * Base for the login and registration screens: each one registers with the shared ActManager
 * before the superclass onCreate runs and unregisters in onDestroy, and the toolbar home button
 * finishes the screen through the same manager.
 */
package com.bribetia.vv3c.user.login;

import android.os.Bundle;
import android.view.MenuItem;

import com.android.lib.app.ActManager;
import com.android.lib.app.BaseActivity;

public abstract class AbsUserBaseAct extends BaseActivity{

	private ActManager am;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		am = ActManager.getAppManager();
		am.addActivity(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home){
			am.finishActivity(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
		
	}
	
	@Override
	protected void onDestroy() {
		am.removeAct(this);
		super.onDestroy();
	}

	public void finishAll(){
		am.finishAllActivity();
	}

	public void blackAct(String clazzName){
		am.back(clazzName);
	}

}
