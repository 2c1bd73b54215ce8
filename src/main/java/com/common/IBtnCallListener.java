/*
 * Callback with a single no-argument method that implementers run when notified.
 */
package com.common;

public interface IBtnCallListener {
	void transfermsg();
}
