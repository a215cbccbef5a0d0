/*
 * One shared BasePreferences store under a fixed name, created on the first getInstance call.
 */
package com.zaltatro.fanxing.base;

import com.zaltatro.common.preferences.BasePreferences;

/**
 * Fanxing通用的存取类
 */
public class FxPreferences extends BasePreferences {
    private static FxPreferences instance;
    private FxPreferences(String name) {
        super(name);
    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public synchronized static FxPreferences getInstance() {
        if (instance == null) {
            instance = new FxPreferences("fx_common_preferences");
        }
        return instance;
    }
}
