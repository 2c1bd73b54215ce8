/*
 * Holds one appliance category, which points to its parent through parentid. It is both a greenDAO
 * entity and a Parcelable. writeToParcel writes typeid, typename, logo and parentid, and CREATOR
 * rebuilds the bean through the four-argument constructor in that same order.
 */
package com.bribetia.vv3c.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电器分类bean类，也是greenDAO实体（表CATEGORY_BEAN）
 */
public class CategoryBean implements Parcelable {
	private int typeid;
	private String typename;
	private String logo;//图标地址，可为空
	private int parentid;//上级分类id

	public CategoryBean() {
	}

	/**
	 * Used by CategoryBeanDao; arguments follow the column order.
	 */
	public CategoryBean(int typeid, String typename, String logo, int parentid) {
		this.typeid = typeid;
		this.typename = typename;
		this.logo = logo;
		this.parentid = parentid;
	}

	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only ints and strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads back in this same order.
		dest.writeInt(typeid);
		dest.writeString(typename);
		dest.writeString(logo);
		dest.writeInt(parentid);
	}

	public static final Parcelable.Creator<CategoryBean> CREATOR = new Parcelable.Creator<CategoryBean>() {
		@Override
		public CategoryBean createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the four reads run in the order
			// writeToParcel wrote them. Reordering the constructor parameters or the writes would
			// mix up the fields.
			return new CategoryBean(source.readInt(), source.readString(), source.readString(), source.readInt());
		}

		@Override
		public CategoryBean[] newArray(int size) {
			// Builds the typed array used when a list of beans is unparcelled; every slot starts
			// null.
			return new CategoryBean[size];
		}
	};

}
