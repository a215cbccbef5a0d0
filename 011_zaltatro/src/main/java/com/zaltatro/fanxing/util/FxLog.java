/*
 * Forwards messages to android.util.Log with a level filter held in the static level field:
 * verbose needs level 0 or less, debug 1 or less, info 2 or less, and errors always print. With
 * level at 1, verbose calls are dropped while debug and info pass. Empty messages are skipped and
 * an empty tag becomes "Fxlog".
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;
import android.util.Log;

public class FxLog {

	private static int level = 1;
	
	public static void logVerbose(String tag, String msg)
	{
		if(TextUtils.isEmpty(msg))
			return;
		if(TextUtils.isEmpty(tag))
			tag = "Fxlog";
		if(level <= 0) {
			Log.v(tag, msg);
		}
	}
	
	public static void logVerbose(String msg)
	{
		logVerbose("Fxlog", msg);
	}
	
	public static void logInfo(String tag, String msg)
	{
		if(TextUtils.isEmpty(msg))
			return;
		if(TextUtils.isEmpty(tag))
			tag = "Fxlog";
		if(level <= 2) {
			Log.i(tag, msg);
		}
	}
	
	public static void logInfo(String msg)
	{
		logInfo("Fxlog", msg);
	}
	
	public static void logDebug(String tag, String msg)
	{
			if(TextUtils.isEmpty(msg))
				return;
			if(TextUtils.isEmpty(tag))
				tag = "Fxlog";
			if(level <= 1) {
				Log.d(tag, msg);
		}
	}
	
	public static void logDebug(String msg)
	{
		logDebug("Fxlog", msg);
	}
	
	public static void logError(String tag, String msg)
	{
			if(TextUtils.isEmpty(msg))
				return;
			if(TextUtils.isEmpty(tag))
				tag = "Fxlog";
			Log.e(tag, msg);
	}
	
	public static void logError(String msg)
	{
		logError("Fxlog", msg);
	}
	
	/**
	 * With a null class nothing is logged; otherwise the class's simple name becomes the tag.
	 */
	public static void logError(Class<?> clazz, String msg)
	{
		if(clazz != null)
		{
			String tag = clazz.getSimpleName();
			logError(tag, msg);
		}
			
	}
}
