/*
 * Location glue over the Baidu location client stand-in (the SDK's demo class, written here): one
 * client with a default option, which setLocationOption may replace.
 */
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {

	private final LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		client.setLocOption(option);
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null)
			return false;
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null)
			client.unRegisterLocationListener(listener);
	}

	/** A new option stops the client; start() applies it. */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null)
			return false;
		client.stop();
		client.setLocOption(option);
		return true;
	}

	public LocationClientOption getOption() {
		return client.getLocOption();
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
