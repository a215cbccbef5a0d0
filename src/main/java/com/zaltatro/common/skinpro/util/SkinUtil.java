package com.zaltatro.common.skinpro.util;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.config.SkinPaths;

/**
 * The skin in use, kept in the app's preferences; no path means the default skin.
 */
public class SkinUtil {

    private static final String PREFS = "skin";
    private static final String KEY_CURRENT_SKIN_PATH = "current_skin_path";

    public static String getCurrentSkinPath() {
        return KGCommonApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CURRENT_SKIN_PATH, "");
    }

    public static boolean isDefaultSkin() {
        return TextUtils.isEmpty(getCurrentSkinPath());
    }

    /** Whether the skin in use is the local skin, kept in one fixed folder. */
    public static boolean usesFixedSkinDir() {
        return getCurrentSkinPath().startsWith(SkinPaths.LOCAL_SKIN_DIR);
    }
}
