package com.zaltatro.fm.prefs;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Preferences store whose file name is the package name plus "message". Each accessor reads or
 * writes one key in that file.
 */
public class MessagePrefs extends com.zaltatro.fm.framework.component.b.PreferenceStore
{

    private MessagePrefs(Context context, String prefname)
    {
        super(context, prefname);
    }

    private static volatile MessagePrefs instance = null;

    /**
     * Lazy creation with double-checked locking. The volatile field lets threads that skip the
     * lock see a fully built instance. The application context is used, so the store does not hold
     * on to any activity.
     */
    public static MessagePrefs getPreferences()
    {
        if (instance == null)
            synchronized (MessagePrefs.class)
            {
                if (instance == null)
                {
                    Context context = KGCommonApplication.getContext();
                    String name = context.getPackageName() + "message";
                    instance = new MessagePrefs(context, name);
                }
            }
        return instance;
    }

    public int getBackupVersion()
    {
        // -1 means no backup version has been stored yet.
        return getInt2("backup_version", -1);
    }

    public void setBackupVersion(int versionCode)
    {
        putInt2("backup_version", versionCode);
    }

    public void setLastPage(int position)
    {
        putInt2("last_page",position);
    }

    public boolean canGetProvince()
    {
        return getBoolean2("get_user_province", false);
    }

    public void setCanGetProvince(boolean canGetProvince)
    {
        putBoolean2("get_user_province", canGetProvince);
    }

    public void setUserProvince(String province)
    {
        putString2("user_province", province);
    }

    public String getUserProvince()
    {
        return getString2("user_province", "");
    }

    public float getLatitude()
    {
        // Both coordinates read as 0.0 when nothing was stored. 0,0 is also a real point, so it
        // cannot tell "unset" from a stored location.
        return getFloat2("latitude", 0.0F);
    }

    public String getLocationAddr()
    {
        return getString2("location_addr", "");
    }

    public float getLongitude()
    {
        return getFloat2("longitude", 0.0F);
    }

    public String getProvince()
    {
        // Unlike the other string getters, an unset province reads as "noprovince", not as an
        // empty string. A caller testing for empty will not see the unset case.
        return getString2("province", "noprovince");
    }

    public String getCity()
    {
        return getString2("city", "");
    }


    public String getSourceVersion()
    {
        return getString2("source_version", "");
    }

    public void setSourceVersion(String version)
    {
        putString2("source_version", version);
    }

    public String getSessionKey()
    {
        return getString2("session_key", "");
    }

    public void setSessionKey(String session_key)
    {
        putString2("session_key", session_key);
    }

    public void setCloudTimestamp(long timestamp)
    {
        putLong2("cloud_timestamp", timestamp);
    }

    public String getSearchNearHistory()
    {
        return getString2("search_near_history_string", "");
    }

    public void setSearchNearHistory(String searchHistory)
    {
        putString2("search_near_history_string", searchHistory);
    }

    public String getSearchAllHistory()
    {
        return getString2("search_all_history_string", "");
    }

    public void setSearchAllHistory(String searchHistory)
    {
        putString2("search_all_history_string", searchHistory);
    }
    public void setFlowStream(String flow)
    {
        putString2("flow_stream", flow);
    }
    public String getFlowStream()
    {
        // Reads as "auto_stream" until another value is written.
        return getString2("flow_stream", "auto_stream");
    }
    public void setNewUserForKpi(boolean newUser)
    {
        putBoolean2("is_new_user_for_kpi", newUser);
    }
    public boolean isNewUserForKpi()
    {
        // Reads as true until false is written, so a user counts as new by default.
        return getBoolean2("is_new_user_for_kpi", true);
    }
}
