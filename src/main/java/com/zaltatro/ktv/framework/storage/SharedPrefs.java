/*
 * Thin wrapper over one private SharedPreferences file. Getters return the caller's default when a
 * key is absent. Each setter opens a new editor, writes one value and commits it before returning.
 */
package com.zaltatro.ktv.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	
	protected SharedPreferences preferences;
	/**
	 * Holds only the editor from the most recent put. Each put replaces it, so no pending changes
	 * carry over between calls.
	 */
	protected SharedPreferences.Editor editor;

	public SharedPrefs(Context context) {
		preferences = context.getSharedPreferences("kugou_ktv_common.sp", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defVal){
		return preferences.getString(key, defVal);
	}
	
	public int getInt(String key, int defVal){
		return preferences.getInt(key, defVal);
	}
	
	public long getLong(String key, long defVal){
		return preferences.getLong(key, defVal);
	}
	
	public boolean getBoolean(String key, boolean defval){
		return preferences.getBoolean(key, defval);
	}
	
	public float getFloat(String key, float defval){
		return preferences.getFloat(key, defval);
	}
	
	public void putString(String key, String value){
		editor = preferences.edit();
		editor.putString(key, value);
		// commit() writes synchronously, and its boolean success result is discarded here and in
		// the other setters.
		editor.commit();
	}
	
	public void putInt(String key, int value){
		editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void putLong(String key, long value){
		editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public void putBoolean(String key, boolean value){
		editor = preferences.edit();
		editor.putBoolean(key, value).commit();
	}
	
	public void putFloat(String key, float value){
		editor = preferences.edit();
		editor.putFloat(key, value).commit();
	}
	
}
