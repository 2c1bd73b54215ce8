package com.android.lib.app;

/**
 * Unchecked, so the bases can throw it from methods without a throws clause.
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}
