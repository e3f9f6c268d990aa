// Stand-in for the Renren Connect SDK's error reply (com.renren.api.connect.android).
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RenrenError(String msg) {
		super(msg);
	}
}
