package com.elvetor;

public interface OpenSDKCallBack {
  
  /**
   * 返回回调
   * 
   * @param sdkType
   * @param resultObj
   */
  public void callback(int sdkType,Object resultObj);
  
  /**
   * 错误回调
   * 
   * @param sdkType
   * @param errorObj
   */
  public void errorCallback(int sdkType,Object errorObj);

}
