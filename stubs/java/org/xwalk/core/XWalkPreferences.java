/*
 * Plain stand-in for Crosswalk's global preferences (browser engine, not rebuilt): there is no
 * engine to configure, so values are accepted and ignored.
 */
package org.xwalk.core;

public class XWalkPreferences {

	public static void setValue(String key, boolean enabled) {
	}
}
