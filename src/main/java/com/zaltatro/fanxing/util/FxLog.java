/*
 * Static wrapper over android.util.Log that drops null or empty messages and substitutes "Fxlog"
 * for an empty tag. Output is filtered by logLevel: verbose prints when it is at most 0, debug at
 * most 1, info at most 2, and error always. With logLevel at 1, debug and info print and verbose
 * does not.
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;
import android.util.Log;

public class FxLog {

	// 打印日志级别 >=
	private static int logLevel = 1;

	public static void verbose(String tag, String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		if (TextUtils.isEmpty(tag)) {
			tag = "Fxlog";
		}
		if (logLevel <= 0) {
			Log.v(tag, msg);
		}

	}

	public static void verbose(String msg) {
		FxLog.verbose("Fxlog", msg);
	}

	public static void info(String tag, String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		if (TextUtils.isEmpty(tag)) {
			tag = "Fxlog";
		}
		if (logLevel <= 2) {
			Log.i(tag, msg);
		}

	}

	public static void info(String msg) {
		FxLog.info("Fxlog", msg);
	}

	public static void debug(String tag, String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		if (TextUtils.isEmpty(tag)) {
			tag = "Fxlog";
		}
		if (logLevel <= 1) {
			Log.d(tag, msg);
		}

	}

	public static void debug(String msg) {
		FxLog.debug("Fxlog", msg);
	}

	public static void error(String tag, String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		if (TextUtils.isEmpty(tag)) {
			tag = "Fxlog";
		}
		Log.e(tag, msg);
	}

	public static void error(String msg) {
		FxLog.error("Fxlog", msg);
	}

	/**
	 * A null class drops the message; otherwise the class's simple name becomes the tag.
	 */
	public static void errorFor(Class<?> aClass, String msg) {
		if (aClass == null) {
			return;
		}
		FxLog.error(aClass.getSimpleName(), msg);
	}



	public static void d(String msg) {
		debug(msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}
}
