package com.zaltatro.common.exception;

import android.content.Context;
import android.util.Log;

/**
 * The app's record of the errors that its code catches and goes on after: each is written to the
 * log with the place it happened.
 */
public class CrashHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private final Context context;

	private CrashHandler(Context context) {
		this.context = context;
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context == null ? null : context.getApplicationContext());
		}
		return instance;
	}

	/** Records an error at the caller's place (the log keeps the calling stack). */
	public void handle() {
		Log.w(TAG, "error handled in " + (context == null ? "the app" : context.getPackageName()), new Throwable());
	}
}
