/*
 * Plain stand-in for Crosswalk's UI client (browser engine, not rebuilt): no script runs, so
 * onConsoleMessage is never called by the stand-in; it is kept for subclasses to override.
 */
package org.xwalk.core;

public class XWalkUIClient {

	public enum ConsoleMessageType {
		DEBUG, ERROR, LOG, INFO, WARNING
	}

	public XWalkUIClient(XWalkView view) {
	}

	public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId,
			ConsoleMessageType messageType) {
		return false;
	}
}
