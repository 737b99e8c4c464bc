/*
 * Writes JSON into a StringWriter; toString returns that text only when the inherited mode is 'd',
 * otherwise null.
 */
package com.evdafen.mlyz.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter {

	public JSONStringer() {
		super(new StringWriter());
	}

	@Override
	public String toString() {
		return this.mode == 'd' ? this.writer.toString() : null;
	}
}
