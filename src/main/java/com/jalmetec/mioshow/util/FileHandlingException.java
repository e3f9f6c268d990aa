/*
 * Checked exception whose message is this class's fully qualified name, then " : ", then the given
 * detail.
 */
package com.jalmetec.mioshow.util;

public class FileHandlingException extends Exception {
	private static final long serialVersionUID = 1L;
	private static final String message = FileHandlingException.class.getName();

	public FileHandlingException(String msg) {
		super(message + " : " + msg);
	}
}
