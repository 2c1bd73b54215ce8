/*
 * Plain stand-in for Crosswalk's global preferences (browser engine, not rebuilt): it only keeps
 * the values set, so getValue answers what setValue was given (false if never set).
 */
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
	public static final String REMOTE_DEBUGGING = "remote-debugging";

	private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

	public static synchronized void setValue(String key, boolean enabled) {
		values.put(key, enabled);
	}

	public static synchronized boolean getValue(String key) {
		Boolean value = values.get(key);
		return value != null && value;
	}
}
