package com.evdafen.mlyz.json;

import java.io.Writer;

/**
 * Holds the writer that JSONStringer reads its text from, and the mode: 'i' until the text is
 * done, then 'd'.
 */
public class JSONWriter {

	/**
	 * Protected so JSONStringer can read the writer and switch the mode.
	 */
	protected char mode;
	protected Writer writer;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
