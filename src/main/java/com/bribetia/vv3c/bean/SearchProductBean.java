/*
 * Product search result that can be passed as a Parcelable. writeToParcel writes productid,
 * productname and type in that order, and CREATOR reads them back in the same order. Any new field
 * must be added at the same position on both sides. Otherwise values shift into the wrong fields,
 * and an int read where a string was written corrupts the rest of the parcel.
 */
package com.bribetia.vv3c.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索产品对象
 */
public class SearchProductBean implements Parcelable{
	public String productid;
	public String productname;
	/**
	 * 0 means none, 1 means consult, 2 means add.
	 */
	public int type;//0：无，1：咨询，2：添加
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productid);
		dest.writeString(productname);
		dest.writeInt(type);
	}
	
	public static final Parcelable.Creator<SearchProductBean> CREATOR = new Parcelable.Creator<SearchProductBean>() {
		@Override
		public SearchProductBean createFromParcel(Parcel source) {
			// Reads the fields in the same order writeToParcel wrote them.
			SearchProductBean bean = new SearchProductBean();
			bean.productid = source.readString();
			bean.productname = source.readString();
			bean.type = source.readInt();
			return bean;
		}
		
		@Override
		public SearchProductBean[] newArray(int size) {
			return new SearchProductBean[size];
		}
	};
	
}
