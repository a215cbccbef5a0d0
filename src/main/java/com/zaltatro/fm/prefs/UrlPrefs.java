package com.zaltatro.fm.prefs;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fm.app.AppConfigKeys;

public class UrlPrefs extends com.zaltatro.fm.framework.component.b.PreferenceStore {
    /**
     * The host list is read from config once, here. Later config changes are not seen by an
     * existing instance.
     */
    public UrlPrefs(Context context, String prefname) {
        super(context, prefname);
        this.context2 = context;
        ConfigKey configKey = AppConfigKeys.CHANNEL_HOSTS;
        this.hosts =ConfigManager.getInstance().getStringArray(configKey);
    }

    private static UrlPrefs instance;

    /**
     * Synchronized on the class for every call, so at most one instance is ever built.
     */
    public synchronized static UrlPrefs getPreferences() {
        if (instance == null) {
            Context context = KGCommonApplication.getContext();
            String name = context.getPackageName() + "url";
            instance = new UrlPrefs(context, name);
        }
        return instance;
    }

    private final Context context2;
    private final String[] hosts;

    /**
     * Needs at least one configured host; an empty array throws here.
     */
    public String getPrimaryChannelUrl() {
        if (LogUtil.isDebug())
            return this.hosts[0] + "/channel3/";
        else
            return this.hosts[0] + "/channel3/";
    }

    public void  setPlayUrl(String  url) {
        putString2("play_url", url);
    }

    public  String getBackupChannelUrl() {
        // Needs at least two configured hosts; with fewer, index 1 throws.
        return this.hosts[1] + "/channel3/";
    }

    public  void setBackupPlayUrl(String backup_url) {
        putString2("backup_play_url", backup_url);
    }

    public void setDnsList(String dns_list) {
        putString2("dns_list", dns_list);
    }

    public String[] getDnsList() {
        // The stored list is space-separated. When nothing is stored, the result is a one-element
        // array holding the primary channel URL.
        return getString2("dns_list", getPrimaryChannelUrl()).split(" ");
    }
}
