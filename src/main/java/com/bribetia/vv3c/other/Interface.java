/*
 * Groups single-method callback interfaces as static nested types of one holder class, so callers
 * implement names such as Interface.OnClickButtonListener. The three passBack listeners differ
 * only in the model type they hand back.
 */
package com.bribetia.vv3c.other;

import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.BaseModel2;

public class Interface {
	public static interface OnTabChangedListener {
		public void OnSelected();
	}

	public static interface OnClickButtonListener {
		public void onClickIndex(int index);
	}

	
	public static interface OnMainPassBackListener {
		public void mainPassBack();
	}

	public static interface OnPassBackListener {
		public void passBack(BaseModel model);
	}
	public static interface OnPassBackListener2 {
		public void passBack(BaseModel2 model);
	}
	public static interface OnPassBackListener3 {
		public void passBack(ArrayModel3 model);
	}
	public static interface DownLoadListener {
		public void passBack(String file);
	}
	public static interface WebVisible{
		public void Visible();
	}
	

}
