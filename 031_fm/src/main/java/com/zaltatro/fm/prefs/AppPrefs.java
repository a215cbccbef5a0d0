/*
 * Keeps app-wide settings in one lazily created preferences store, exposing typed get and put
 * pairs over fixed string keys through the inherited BasePreferences methods. Each getter passes
 * its own default for when the key is unset. Callers reach the store only through getInstance,
 * which needs the common application context to be available at first use.
 */
package com.zaltatro.fm.prefs;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fm.framework.component.preference.BasePreferences;

public class AppPrefs extends BasePreferences {

    /**
     * Volatile so that threads skipping the lock still see a fully constructed instance.
     */
    private static volatile AppPrefs instance = null;

    private AppPrefs(Context context, String keyPrefs) {
        super(context, keyPrefs);
    }

    public static AppPrefs getInstance() {
        // The outer check avoids locking after creation. The inner check stops two threads that
        // both saw null from building two stores.
        if (instance == null) {

            synchronized (AppPrefs.class) {
                if (instance == null) {
                    Context context = KGCommonApplication.getContext();
                    // The store name is the package name with "message" appended, so a package
                    // com.example gives com.examplemessage.
                    String name = context.getPackageName() + "message";
                    instance = new AppPrefs(context, name);
                }
            }
        }
        return instance;
    }

    public int getBackupVersion() {
        // A default of -1 tells an unset value apart from any stored version of zero or above.
        return get("backup_version", -1);
    }

    public void setBackupVersion(int uservesion) {
        put("backup_version", uservesion);
    }


    public void setLastPage(int page) {
        put("last_page", page);
    }

    public boolean isCanGetProvince() {
        return get("get_user_province", false);
    }

    public void setCanGetProvince(boolean canGetProvince) {
        put("get_user_province", canGetProvince);
    }

    public void setUserProvince(String userProvince) {
        put("user_province", userProvince);
    }

    /**
     * This reads user_province, a different key from the province key that getProvince reads.
     */
    public String getUserProvince() {
        return get("user_province", "");
    }

    public float getLatitude() {
        return get("latitude", 0.0f);
    }

    public String getLocationAddr() {
        return get("location_addr", "");
    }

    public float getLongitude() {
        return get("longitude", 0.0f);
    }

    public String getProvince() {
        // Unlike the empty defaults elsewhere, an unset province reads as "noprovince".
        return get("province", "noprovince");
    }

    public String getCity() {
        return get("city", "");
    }

    public String getSourceVersion() {
        return get("source_version", "");
    }

    public void setSourceVersion(String sourceVersion) {
        put("source_version", sourceVersion);
    }

    public String getSessionKey() {
        return get("session_key", "");
    }

    public void setSessionKey(String sessionKey) {
        put("session_key", sessionKey);
    }

    public String getSearchNearHistory() {
        return get("search_near_history_string", "");
    }

    public void setSearchNearHistory(String searchNearHistory) {
        put("search_near_history_string", searchNearHistory);
    }

    public String getSearchAllHistory() {
        return get("search_all_history_string", "");
    }

    public void setSearchAllHistory(String searchAllHistory) {
        put("search_all_history_string", searchAllHistory);
    }

    public void setFlowStream(String stream) {
        put("flow_stream", stream);
    }

    public String getFlowStream() {
        return get("flow_stream", "auto_stream");
    }

    public void setNewUserForKpi(boolean isNewUser) {
        put("is_new_user_for_kpi", isNewUser);
    }

    public boolean isNewUserForKpi() {
        // Defaults to true, so a user counts as new until false has been stored.
        return get("is_new_user_for_kpi", true);
    }
}
