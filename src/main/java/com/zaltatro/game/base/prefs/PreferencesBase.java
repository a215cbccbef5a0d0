/*
 * Base for settings kept in SharedPreferences. Subclasses supply a file name, and getString2 and
 * putString2 read and write strings in that private file. The preferences are looked up from the
 * context again on every call.
 */
package com.zaltatro.game.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferencesBase {

    private Context context;
    private int mode;
    private String prefName;

    public PreferencesBase(Context context, String prefname){
        this.context = context;
        this.prefName = prefname;
        this.mode = Context.MODE_PRIVATE;
    }

    private SharedPreferences getPreferences(){
        SharedPreferences sp = context.getSharedPreferences(prefName, mode);
        return sp;
    }

    protected String getString2(String key, String defaultValue){
        return getPreferences().getString(key, defaultValue);
    }

    protected boolean putString2(String key, String value){
        SharedPreferences.Editor editor = getPreferences().edit().putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
}
