package com.evdafen.mlyz.exception;

/**
 * Checked exception, so callers must catch or declare it; the constructors only pass message and
 * cause through to Exception.
 */
public class NotfoundException extends Exception {

	/**
	 * Constructs a new {@code NotfoundException} that includes the current
	 * stack trace.
	 */
	public NotfoundException() {
	}

	/**
	 * Constructs a new {@code NotfoundException} with the current stack trace
	 * and the specified detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public NotfoundException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructs a new {@code NotfoundException} with the current stack trace,
	 * the specified detail message and the specified cause.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public NotfoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Constructs a new {@code NotfoundException} with the current stack trace
	 * and the specified cause.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public NotfoundException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Fixed serial version; keep it unchanged while the field set stays the same, so serialized
	 * instances still read back.
	 */
	private static final long serialVersionUID = 1L;
}
