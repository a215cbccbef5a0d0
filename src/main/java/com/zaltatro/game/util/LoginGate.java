/*
 * Opens the login and registration screen and remembers the click time that triggered it, so a
 * caller can later ask whether a given click already started a login. Every startLogin overload
 * fills in defaults (position 0, second id 0, via "0", time INVALID_TIME) and ends in the
 * five-argument version, which also sends a statistics event.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.game.statictics.GcStatisManager;

public final class LoginGate {
	public static long INVALID_TIME = -10112;
	/**
	 * Holds the time passed to the last startLogin, or INVALID_TIME once it has been matched or
	 * reset.
	 */
	private static long lastClickTime = INVALID_TIME;

	/**
	 * Matches only once: a match clears the stored time, so a second call with the same value
	 * returns false.
	 */
	public static boolean isDuplicateClick(long curClickTime) {
		boolean result = false;
		if(curClickTime == lastClickTime){
			resetClickTime();
			result = true;
		}
		return result;
	}

	public static void resetClickTime(){
		lastClickTime = INVALID_TIME;
	}
	
	public static void startLogin(Context context){
		startLogin(context, INVALID_TIME);
	}
	
	public static void startLogin(Context context, long clickTime){
		startLogin(context, 0, clickTime);
	}
	
	public static void startLogin(Context context, int positionId){
		startLogin(context, positionId, INVALID_TIME);
	}
	
	public static void startLogin(Context context, int positionId, long time){
		startLogin(context, positionId, 0, "0", time);
	}

	public static void startLogin(Context context, int positionId, String via, long time){
		startLogin(context, positionId, 0, via, time);
	}
	
	public static void startLogin(Context context, int positionId, String via){
		startLogin(context, positionId, 0, via, INVALID_TIME);
	}
	
	/**
	 * A null context returns before the time is recorded; a negative postionId skips the
	 * statistics call but still opens the screen.
	 */
	public static void startLogin(Context context, int postionId, int positionid2, String via, long time){
		if(context == null){
			return;
		}
		lastClickTime = time;
		Intent bundle = new Intent(context, KgUserLoginAndRegActivity.class);
		bundle.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(bundle);
		if(postionId >= 0){
			GcStatisManager.sendStatistics(postionId, positionid2, 37,
				"0", via, "0", "0", 0);
		}
	}
	
	
}
