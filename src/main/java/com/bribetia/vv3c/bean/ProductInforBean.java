/*
 * Full product detail record. It holds descriptive strings, image and attribute lists, video
 * sections, warranty and extended-warranty values, and category ids and names. Three nested types
 * carry the list entries. Attributelist is Parcelable through its CREATOR and can be passed on its
 * own, while the image entries rely on Java serialization. VideoBean entries bring their own
 * Parcelable handling.
 */
package com.bribetia.vv3c.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInforBean {
	public String productno;
	public String productname;
	public String detailproductname;	
	public String brandid;
	public String brandname;
	public String model;
	public String place;
	public String website;
	public String saledate;
	public String telphone;
	public String productid;//产品编号	
	public String logo;//产品logo
	public String content;//描述
	public ArrayList<Imagelist> imagelist;//产品图片集合(可能为空集合)
	/**
	 * A non-static inner class, so each image entry belongs to an enclosing ProductInforBean
	 * instance.
	 */
	public class Imagelist implements Serializable{
		private static final long serialVersionUID = 1241328608995716378L;
		public int imageid;//图片id
		public String imageurl;//图片链接地址
		public String title;//图片标题
	}
	public ArrayList<Attributelist> attributelist;//规格列表
	/**
	 * Static, so it can be recreated on its own by CREATOR without an enclosing product.
	 */
	public static class Attributelist implements Parcelable{
		public String attributetitle;//标题
		public String attributecontent;//内容	
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(attributetitle);
			dest.writeString(attributecontent);
		}	
		/**
		 * Parcelable.Creator that rebuilds an Attributelist by reading title and then content, and
		 * that allocates typed arrays for the platform.
		 */
		public static final Parcelable.Creator<Attributelist> CREATOR = new Parcelable.Creator<Attributelist>() {
			@Override
			public Attributelist createFromParcel(Parcel source) {
				Attributelist bean = new Attributelist();
				bean.attributetitle = source.readString();
				bean.attributecontent = source.readString();
				return bean;
			}
			
			@Override
			public Attributelist[] newArray(int size) {
				return new Attributelist[size];
			}
		};
	}	
	public ArrayList<VideoBean> videosectionlist;//视频集合(可能为空集合)
	public String pdf;//产品说明书地址
	public String weight;//重量
	public String guideurl;//指导手册url
	public String isfavorite;//1：收藏，0：否
	public int isadd;//0：未添加到工单，1：已添加到工单
	public String ticketid;//保修卡id
	public String ticketlogo;//保修卡图片
	public String quanlityyear;//保修期
	public String quantityyear;//延保年限
	public String quantity;//延保价值
	public String typeid1;
	public String typename1;
	public String typeid2;
	public String typename2;
	public String typeid3;
	public String typename3;
	public String pdffilesize;
	public String ticketprice;
	/**
	 * One declaration that creates seven String fields for end times, day counts, rates and a
	 * return phone.
	 */
	public String
    quantityendtime,	
    quantitytimeday,	 
    quantitytimerate,	
    qualityendtime,	
    returnphone,
    qualitytimeday,	 
    qualitytimerate;
	public String barcode;
	public String buytime;
	public String sn;
	/**
	 * Integer flag stored beside pdf and pdffilesize.
	 */
	public int ispdfdown;
}
