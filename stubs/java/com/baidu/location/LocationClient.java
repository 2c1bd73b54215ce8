/*
 * Stand-in for the Baidu location SDK's client (device location service, not rebuilt): start()
 * delivers one result to the registered listeners on the main thread. The result is the fix set
 * with setTestLocation() (or the system property "test.location" = "lat,lng") as a network fix,
 * or TypeServerError when none is set.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static double[] testLocation;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Sets the fix that every later start() reports. */
	public static synchronized void setTestLocation(double latitude, double longitude) {
		testLocation = new double[] { latitude, longitude };
	}

	/** Removes the fix, so start() reports TypeServerError again. */
	public static synchronized void clearTestLocation() {
		testLocation = null;
	}

	private static synchronized BDLocation currentLocation() {
		double[] fix = testLocation;
		String prop = System.getProperty("test.location");
		if (fix == null && prop != null && prop.indexOf(',') > 0) {
			String[] p = prop.split(",");
			fix = new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		}
		if (fix == null)
			return new BDLocation(BDLocation.TypeServerError, 0, 0);
		return new BDLocation(BDLocation.TypeNetWorkLocation, fix[0], fix[1]);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				BDLocation location = currentLocation();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
