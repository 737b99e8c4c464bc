/*
 * Static logging helpers whose methods, as written, have empty bodies and so ignore their
 * arguments, plus two wrappers around Android's method tracing.
 */
package com.evdafen.mlyz.debug;

public final class LogCat {

	/**
	 * 开发版本 true 发布版本false
	 */
	public static final boolean ON_OFF = true;

	private final static String TAG = "L";

	public static void info(String cls, String msg) {
	}

	public static void verbose(String cls, String msg) {
	}

	public static void debug(String cls, String msg) {
	}

	public static void d(String msg) {
	}

	public static void warning(String cls, String msg) {
	}

	public static void error(String cls, String msg) {
	}

	public static void i(String msg) {
	}

	public static void e(String cls, String msg) {
	}

	/**
	 * Starts android.os.Debug method tracing, which keeps recording until stopTrace is called.
	 */
	public static void startTrace() {
		android.os.Debug.startMethodTracing();
	}

	public static void stopTrace() {
		android.os.Debug.stopMethodTracing();
	}

}
