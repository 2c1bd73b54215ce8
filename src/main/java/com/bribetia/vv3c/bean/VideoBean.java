package com.bribetia.vv3c.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One video section: a section name and its list of videos, passed as a Parcelable. The list goes
 * through Java serialization, which covers every non-transient VideoInfor field, including the
 * isDownloading and isPlaying flags.
 */
public class VideoBean implements Parcelable{
	public String sectionname;//部位名称
	public ArrayList<VideoInfor> sectionlist;//部位list
	/**
	 * Must stay Serializable because writeToParcel passes the whole ArrayList of these to
	 * writeSerializable.
	 */
	public static class VideoInfor implements Serializable{
		private static final long serialVersionUID = -8069990377396546671L;
		public String videoid;//视频id
		public String videourl;//视频地址
		public String title;//视频名称
		public String timelen;//视频时长
		public String filesize;//文件大小
		public int isdown;
		public boolean isDownloading;//是否下载中
		public boolean isPlaying;//是否播放中
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sectionname);
		// ArrayList is Serializable, so the list and its entries are written in one step; a null
		// list is written as null and comes back as null.
		dest.writeSerializable(sectionlist);
	}

	public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
		@SuppressWarnings("unchecked")
		@Override
		public VideoBean createFromParcel(Parcel source) {
			VideoBean bean = new VideoBean();
			bean.sectionname = source.readString();
			// The cast is unchecked because readSerializable returns Object; it holds because
			// writeToParcel wrote this field as an ArrayList of VideoInfor.
			bean.sectionlist = (ArrayList<VideoInfor>) source.readSerializable();
			return bean;
		}
		
		@Override
		public VideoBean[] newArray(int size) {
			return new VideoBean[size];
		}
	};
	
}
