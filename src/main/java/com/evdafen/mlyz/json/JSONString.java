/*
 * Lets an object supply its own JSON text via toJSONString.
 */
package com.evdafen.mlyz.json;

public interface JSONString {

	public String toJSONString();
}
