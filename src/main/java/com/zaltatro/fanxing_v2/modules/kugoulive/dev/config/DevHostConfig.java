/*
 * Keeps two optional host overrides in private shared preferences and rewrites matching URLs
 * inside the config manager's table on request. The singleton is built when the class loads and
 * reads both saved hosts at once. Setters update the field and persist it. applyOverrides then
 * pushes the current hosts into the table by reflection, and a null host leaves its base address
 * unchanged.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.dev.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.ConfigValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Function:替换线上域名
 *
 */
public class DevHostConfig {
    private SharedPreferences prefs;
    
    private String kugouLiveHost;
    private String fanxingHost;
    
    /**
     * Created eagerly, so the application context must already be available the first time this
     * class is touched.
     */
    private static DevHostConfig instance = new DevHostConfig();
    
    public static DevHostConfig getInstance() {
        return instance;
    }
    
    private DevHostConfig() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        initPrefs();
    }
    
    private void initPrefs() {
        prefs = KGCommonApplication.getContext().getSharedPreferences("KugouLiveDevConfig", Context.MODE_PRIVATE);
        loadHosts();
    }
    
    private void loadHosts() {
        // Both default to null when nothing was saved, and replaceHostUrls then skips that base
        // address.
        kugouLiveHost = prefs.getString("kugou_live_host", null);
        fanxingHost = prefs.getString("fanxing_host", null);
    }
    
    public void applyOverrides() {
        replaceHostUrls();
    }
    
    private void replaceHostUrls() {
        initConfigCenter();
        HashMap<ConfigKey, ConfigValue> map = getConfigMap();
        if (map == null) {
            return;
        }
        // Putting new values under existing keys is not a structural change to the HashMap, so
        // iterating its keySet stays valid.
        for (ConfigKey key : map.keySet()) {
            ConfigValue value = map.get(key);
            String url = value.getValue();
            if (kugouLiveHost != null && url.contains("http://live.zaltatro.com")) {
                map.put(key, new ConfigValue(url.replace("http://live.zaltatro.com", kugouLiveHost)));
            } else if (fanxingHost != null && url.contains("http://acshow.zaltatro.com")) {
                map.put(key, new ConfigValue(url.replace("http://acshow.zaltatro.com", fanxingHost)));
            }
        }
    }
    
    /**
     * Reads the manager's private field named c by reflection and casts it to the key-to-value
     * map. Any exception is printed and yields null, which makes replaceHostUrls return without
     * changes.
     */
    private HashMap<ConfigKey, ConfigValue> getConfigMap() {
        try {
            ConfigManager configManager = ConfigManager.getInstance();
            Field field = ConfigManager.class.getDeclaredField("c");
            field.setAccessible(true);
            return (HashMap<ConfigKey, ConfigValue>)field.get(configManager);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Invokes the manager's private no-argument method h by reflection. A failure is printed and
     * otherwise ignored, so the map is still read afterwards.
     */
    private void initConfigCenter() {
        try {
            ConfigManager configManager = ConfigManager.getInstance();
            Method method = ConfigManager.class.getDeclaredMethod("h");
            method.setAccessible(true);
            method.invoke(configManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the field at once and saves asynchronously with apply(). It does not rewrite any URL
     * itself, so applyOverrides must follow.
     */
    public void setKugouLiveHost(String kugouLiveHost) {
        this.kugouLiveHost = kugouLiveHost;
        if (prefs != null) {
            prefs.edit().putString("kugou_live_host", kugouLiveHost).apply();
        }
    }
    
    public String getKugouLiveHost() {
        return kugouLiveHost;
    }


    public void setFanxingHost(String fanxingHost) {
        this.fanxingHost = fanxingHost;
        if (prefs != null) {
            prefs.edit().putString("fanxing_host", fanxingHost).apply();
        }
    }
    
    public String getFanxingHost() {
        return fanxingHost;
    }
}
