package com.evdafen.mlyz.exception;

/**
 * Why a request failed: the text of one of the error strings, chosen by SyncService from the
 * exception it caught.
 */
public class ExceptionInfo {

	private int mMessageId;
	private String mMessage;

	/**
	 * The message is the text of messageId, so a screen can show it directly or test the id.
	 */
	public ExceptionInfo(int messageId, String message) {
		this.mMessageId = messageId;
		this.mMessage = message;
	}

	/**
	 * The R.string id of the message, e.g. R.string.no_network.
	 */
	public int getMessageId() {
		return mMessageId;
	}

	public String getMessage() {
		return mMessage;
	}
}
