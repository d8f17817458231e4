package com.lanrevan.sdk.exception;

import com.lanrevan.data.MessageCatalog;

/**
 * A payment step that failed, with the result code the host's Handler is given.
 */
public class ChargeException extends Exception {

	private final int code;
	private final Object[] args;

	public ChargeException(Throwable cause, int code, String message, Object[] args) {
		super(message, cause);
		this.code = code;
		this.args = args;
	}

	public ChargeException(int code, String message) {
		this(null, code, message, null);
	}

	public int getCode() {
		return code;
	}

	/**
	 * The message with its {0}-style places filled from args.
	 */
	@Override
	public String getMessage() {
		if (args == null || args.length == 0) {
			return super.getMessage();
		}
		return MessageCatalog.formatText(super.getMessage(), args);
	}
}
