/*
 * Static helpers for lyric display: a line width taken from the screen size, cycling through
 * languages, and wrappers around the LyricManager singleton and the lock screen that report
 * exceptions instead of throwing them. seekLyric posts the position to a handler on the main
 * looper, which sets the time and then refreshes.
 */
package com.zaltatro.android.lyric.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.app.lockscreen.miui.MiuiLockScreenHandler;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.display.lang.Language;
import com.zaltatro.framework.statistics.crash.ExceptionReporter;

import java.util.List;

public class LyricUtils {

	public static int computeLineWidth(Context context) {
		// Divides the first value from getScreenSize by 11 and truncates, e.g. 1080 gives 98.
		int width = (int) (NetworkUtils.getScreenSize(context)[0] / 11.0);
		return width;
	
	}
	
	/**
	 * A current language not in the list restarts from DEFAULT; the next entry wraps round, so in
	 * [A, B, C] C gives A. With one entry, or when DEFAULT is also absent, the start value comes
	 * back unchanged.
	 */
	public static Language nextLanguage(List<Language> languages, Language language) {
		Language nextLang = language;
		if(!containsLanguage(languages, language)){
			nextLang = Language.DEFAULT;
		}
		
		int size = languages.size();
		if(size > 1) {
			for(int i = 0; i < languages.size(); i++) {
				Language lang = languages.get(i);
				if(lang == nextLang){
					nextLang = languages.get((i + 1) % size);
					break;
				}
			}
		}
		
		return nextLang;
	}
	
	public static boolean containsLanguage(List<Language> languages, Language language) {
		boolean has = false;
		for(Language lang:languages){
			// Compares by identity, not by equals.
			if(lang == language){
				has = true;
				break;
			}
		}
		
		return has;
	}
	
	/**
	 * 释放LyricManager
	 */
	public static void release(){
		try {
			LyricManager.getInstance().release();
		} catch(Exception e) {
			ExceptionReporter.getInstance().report(e);
		}
	}
	
	public static void setLyricData(LyricData lyricData){
		try {
			LyricManager.getInstance().setLyricData(lyricData);
		} catch (Exception e){
			ExceptionReporter.getInstance().report(e);
		}
	}
	
	public static void seekLyric(long pos) {
		try {
			postProgress(pos);
		} catch (Exception e){
			ExceptionReporter.getInstance().report(e);
		}
	}
	
	public static void updateLockScreenState(int state){
		// Does nothing unless the MIUI lock screen is enabled; a null handler instance is skipped.
		if(KGCommonApplication.isMiuiLockScreenEnabled()) {
	        try {
				MiuiLockScreenHandler miUILockScreenHandler = MiuiLockScreenHandler.getInstance(KGCommonApplication.getContext());
				if(miUILockScreenHandler != null){
					miUILockScreenHandler.update(state);
				}
			} catch (Exception e) {
				ExceptionReporter.getInstance().report(e);
			}
		}
	}
	
	private static void postProgress(long pos) {
		try {
			// The position travels in arg1 as an int, so a value above Integer.MAX_VALUE is cut
			// off by the cast.
			postLyricHandler.obtainMessage(0, (int)pos, 0).sendToTarget();
		} catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
		}
	}

	
	/**
	 * Bound to the main looper, so LyricManager is updated on the main thread whatever thread
	 * called seekLyric.
	 */
	private static final Handler postLyricHandler = new Handler(Looper.getMainLooper()) {
	
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0 : {
					LyricManager.getInstance().setCurrentTime(msg.arg1);
					LyricManager.getInstance().refresh();
					break;
				}
			}
		}
	};

}
