package com.elvetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public abstract class OpenSDK {
  
  protected Context mCtx;
  protected OpenSDKCallBack mCallBack;
  protected AccessTokenKeeper tokenKeeper;
  
  public OpenSDK(Context context, OpenSDKCallBack mCallBack) {
    this.mCtx = context;
    this.mCallBack = mCallBack;
    tokenKeeper = AccessTokenKeeper.newInstance(mCtx);
  }
  
  /**
   * 各平台授权访问方法
   * 
   * @param mAct
   * @param params
   */
  public abstract void authorization(Activity mAct, Object...params);
  
  /**
   * OnResult回调
   *
   * @param requestCode
   * @param resultCode
   * @param data
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {};
  
  /**
   * Show a long toast message
   *
   * @param msg
   */
  public void showToast(String msg) {
    Toast.makeText(mCtx, msg, Toast.LENGTH_LONG).show();
  }
}
