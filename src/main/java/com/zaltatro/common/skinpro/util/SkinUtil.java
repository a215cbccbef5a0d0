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

    /** Whether the skin in use is the user's own picture (the local skin). */
    public static boolean isCustomSkin() {
        return !isDefaultSkin() && usesFixedSkinDir();
    }

    /** Whether a skin other than the default one is in use. */
    public static boolean isSkinEnabled() {
        return !isDefaultSkin();
    }

    public static boolean isSkinMode() {
        return isSkinEnabled();
    }

    /** Whether pictures are tinted with the skin's colours: every skin but the user's own picture. */
    public static boolean shouldTintWithSkin() {
        return !isCustomSkin();
    }

    /**
     * Whether the skin draws on a dark background: the user's own picture is shown darkened under
     * light text; the default skin is light.
     */
    public static boolean isDarkTheme() {
        return isCustomSkin();
    }

    public static boolean isDarkSkin() {
        return isDarkTheme();
    }

    public static boolean isDeepTheme() {
        return isDarkTheme();
    }

    public static boolean isDeepSkin() {
        return isDarkTheme();
    }

    /** Whether a skin other than the default one is in use (the alternate look). */
    public static boolean isAlternateSkin() {
        return isSkinEnabled();
    }
}
