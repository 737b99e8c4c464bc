/*
 * Two-event callback: implementers handle cancleEvent and queRenEvent.
 */
package com.evdafen.mlyz.port;

public interface IDelegate {

	void cancleEvent();
	void queRenEvent();
	
}
