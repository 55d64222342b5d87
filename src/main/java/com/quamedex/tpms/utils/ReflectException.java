/*
 * Unchecked exception that takes a message, a cause, both or neither, so callers need no throws
 * clauses.
 */
package com.quamedex.tpms.utils;

public class ReflectException extends RuntimeException {

	private static final long serialVersionUID = -6213149635297151442L;

	public ReflectException(String msg) {
		super(msg);
	}

	public ReflectException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ReflectException() {	}

	public ReflectException(Throwable cause) {
		super(cause);
	}
}
