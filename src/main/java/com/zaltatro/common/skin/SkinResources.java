package com.zaltatro.common.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.cache.SkinCache;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.config.SkinPaths;
import com.zaltatro.common.skinpro.manager.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The skin's colours and drawables for screens that ask with a Context, and the choice of
 * background picture: a preset (built-in) background, one of the user's own pictures (custom) or a
 * downloaded one (online). The colours come from SkinManager, so every screen draws in one theme;
 * the choice is kept in the app's preferences.
 */
public class SkinResources {

    private static final String PREFS = "skin_background";
    private static final String KEY_KIND = "kind";
    private static final String KEY_PRESET_INDEX = "preset_index";
    private static final String KEY_SELECTED_PATH = "selected_path";
    private static final String KEY_CUSTOM_PATH = "custom_path";
    private static final String KEY_CUSTOM_PATHS = "custom_paths";
    private static final String KEY_SKIN_NAMES = "skin_names";
    private static final String KEY_SKIN_COLORS = "skin_colors";
    private static final String KEY_ALPHA = "alpha";
    private static final String KEY_BACKGROUND_ENABLED = "background_enabled";
    private static final String KEY_V6_DEALT = "v6_downloaded_dealt";
    private static final String KEY_V7_DEALT = "v7_downloaded_dealt";
    private static final String KEY_CHANGE_DAILY = "change_daily";

    private static final String KIND_PRESET = "preset";
    private static final String KIND_CUSTOM = "custom";
    private static final String KIND_ONLINE = "online";

    private static final String THUMB_PREFIX = "thumb_";
    private static final String LIST_SEPARATOR = "\n";

    /** The preset theme colours the colour page offers. */
    public static final int[] colorIds = SkinManager.PRESET_COLORS;

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : KGCommonApplication.getContext();
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(null);
    }

    private static int color(SkinColor key) {
        return SkinManager.getInstance().getColor(key);
    }

    // ---- colours ----

    public static int getThemeColor() {
        return color(SkinColor.THEME);
    }

    public static int getThemeColor(Context context) {
        return color(SkinColor.THEME);
    }

    public static int getSkinColor(Context context) {
        return color(SkinColor.THEME);
    }

    public static int getMainColor(Context context) {
        return color(SkinColor.THEME);
    }

    public static int getPrimaryColor(Context context) {
        return color(SkinColor.PRIMARY);
    }

    public static int getDefaultColor(Context context) {
        return context.getResources().getColor(R.color.skin_primary);
    }

    public static int getColor(Context context) {
        return color(SkinColor.THEME);
    }

    public static int getHighlightColor(Context context) {
        return color(SkinColor.HIGHLIGHT);
    }

    public static int getHighlightTextColor() {
        return color(SkinColor.HIGHLIGHT_TEXT);
    }

    public static int getHighlightTextColor(Context context) {
        return getHighlightTextColor();
    }

    public static int getSelectedColor(Context context) {
        return color(SkinColor.SELECTED);
    }

    public static int getSelectedTextColor(Context context) {
        return color(SkinColor.SELECTED_TEXT);
    }

    public static int getPressedColor(Context context) {
        return color(SkinColor.PRESSED);
    }

    public static int getTextColor() {
        return color(SkinColor.PRIMARY_TEXT);
    }

    public static int getTextColor(Context context) {
        return color(SkinColor.PRIMARY_TEXT);
    }

    public static int getPrimaryTextColor(Context context) {
        return color(SkinColor.PRIMARY_TEXT);
    }

    public static int getThemeTextColor(Context context) {
        return color(SkinColor.HIGHLIGHT_TEXT);
    }

    public static int getLinkTextColor(Context context) {
        return color(SkinColor.LINK_TEXT);
    }

    /** Text on a button drawn in the theme colour. */
    public static int getButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.skin_title_text);
    }

    public static int getTitleBarColor(Context context) {
        return color(SkinColor.TITLE_BAR);
    }

    public static int getStatusBarColor(Context context) {
        return color(SkinColor.TITLE_BAR);
    }

    public static int getDividerColor(Context context) {
        return color(SkinColor.DIVIDER);
    }

    public static int getBackgroundColor(Context context) {
        return color(SkinColor.BACKGROUND);
    }

    public static int getSectionHeaderColor(Context context) {
        return color(SkinColor.BACKGROUND);
    }

    public static int getSectionBgColor(Context context) {
        return color(SkinColor.BACKGROUND);
    }

    public static int getIconColor() {
        return color(SkinColor.ICON);
    }

    // ---- colour filters ----

    /** Paints a picture in the theme colour. */
    public static ColorFilter getColorFilter() {
        return SkinManager.getInstance().getColorFilter(SkinColor.THEME);
    }

    public static ColorFilter getCommonColorFilter() {
        return getColorFilter();
    }

    public static ColorFilter getSkinColorFilter(Context context) {
        return getColorFilter();
    }

    public static ColorFilter getHighlightColorFilter() {
        return SkinManager.getInstance().getColorFilter(SkinColor.HIGHLIGHT);
    }

    // ---- drawables ----

    /** A rounded shape in the theme colour, corners in dp; darker while pressed. */
    public static Drawable getDrawable(Context context, int cornerDp) {
        float radius = cornerDp * context.getResources().getDisplayMetrics().density;
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                rounded(color(SkinColor.BUTTON_PRESSED), radius));
        drawable.addState(new int[]{android.R.attr.state_enabled}, rounded(color(SkinColor.THEME), radius));
        drawable.addState(new int[]{}, rounded(color(SkinColor.DISABLED_WIDGET), radius));
        return drawable;
    }

    public static Drawable getSkinDrawable(Context context, int cornerDp) {
        return getDrawable(context, cornerDp);
    }

    public static Drawable getThemeDrawable(Context context, int cornerDp) {
        return getDrawable(context, cornerDp);
    }

    public static Drawable getSkinDrawable(Context context) {
        return getDrawable(context, 4);
    }

    public static Drawable getButtonBackground(Context context) {
        return getDrawable(context, 4);
    }

    public static Drawable getButtonDrawable(Context context) {
        return getDrawable(context, 4);
    }

    public static Drawable getCommonButtonDrawable(Context context) {
        return getDrawable(context, 4);
    }

    /** The title bar's background: the skin's title bar colour. */
    public static Drawable getTitleBackground(Context context) {
        return new ColorDrawable(getTitleBarColor(context));
    }

    public static Drawable getBackgroundDrawable(Context context) {
        return SkinManager.getSkinBackground();
    }

    public static Drawable getBackgroundDrawable(Context context, int cornerDp) {
        return getDrawable(context, cornerDp);
    }

    public static SkinMode getSkinType() {
        return SkinManager.getSkinMode();
    }

    /** A preview of the chosen theme colour: its colour resource. */
    public static int getSkinColorBgResId(Context context) {
        int index = SkinManager.getColorIndex();
        return colorIds[index >= 0 && index < colorIds.length ? index : 0];
    }

    public static int getSkinColorBackground(Context context) {
        return getSkinColorBgResId(context);
    }

    public static int getSelectedColorIndex(Context context) {
        return SkinManager.getColorIndex();
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    // ---- which background is in use ----

    /** Uses the built-in background at index. */
    public static void useDefaultSkin(Context context, int index) {
        prefs(context).edit().putString(KEY_KIND, KIND_PRESET).putInt(KEY_PRESET_INDEX, index)
                .remove(KEY_SELECTED_PATH).remove(KEY_CUSTOM_PATH).commit();
        refreshSkin(context);
    }

    /** Uses one of the user's own pictures. */
    public static void useCustomSkin(Context context, String path) {
        prefs(context).edit().putString(KEY_KIND, KIND_CUSTOM).putString(KEY_CUSTOM_PATH, path)
                .remove(KEY_SELECTED_PATH).commit();
        refreshSkin(context);
    }

    /** Uses a downloaded background. */
    public static void useOnlineSkin(Context context, String path) {
        prefs(context).edit().putString(KEY_KIND, KIND_ONLINE).putString(KEY_SELECTED_PATH, path)
                .putBoolean(KEY_BACKGROUND_ENABLED, true).remove(KEY_CUSTOM_PATH).commit();
        refreshSkin(context);
    }

    public static void applySkin(Context context, String path) {
        useOnlineSkin(context, path);
    }

    /** Drops the user's own picture and goes back to the first built-in background. */
    public static void clearCustomSkin(Context context) {
        useDefaultSkin(context, 0);
    }

    /** Whether a downloaded background is in use: the local page marks a built-in one only when not. */
    public static boolean isPresetSelected(Context context) {
        return KIND_ONLINE.equals(prefs(context).getString(KEY_KIND, KIND_PRESET));
    }

    public static boolean isCustomSelected(Context context) {
        return KIND_CUSTOM.equals(prefs(context).getString(KEY_KIND, KIND_PRESET));
    }

    public static int getSelectedPresetIndex() {
        return prefs().getInt(KEY_PRESET_INDEX, 0);
    }

    public static String getSelectedPath(Context context) {
        return prefs(context).getString(KEY_SELECTED_PATH, null);
    }

    public static String getCustomSelectedPath(Context context) {
        return prefs(context).getString(KEY_CUSTOM_PATH, null);
    }

    /** Forgets decoded skin pictures so that screens read the skin anew. */
    public static void refreshSkin(Context context) {
        SkinCache.getInstance().clear();
    }

    public static void refreshColors(Context context) {
        refreshSkin(context);
    }

    public static void updateSkinColors(Context context) {
        refreshSkin(context);
    }

    // ---- the pictures on disk ----

    /** The downloaded backgrounds (thumbnails excluded), by name. */
    public static ArrayList<String> getBgPaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        for (File file : sortedFiles(SkinPaths.PIC_SKIN_DIR)) {
            if (!file.getName().startsWith(THUMB_PREFIX)) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /** Each background's thumbnail ("thumb_" + its name), or the background itself when it has none. */
    public static ArrayList<String> getThumbPaths(Context context) {
        ArrayList<String> thumbs = new ArrayList<String>();
        for (String path : getBgPaths(context)) {
            File bg = new File(path);
            File thumb = new File(bg.getParentFile(), THUMB_PREFIX + bg.getName());
            thumbs.add(thumb.isFile() ? thumb.getAbsolutePath() : path);
        }
        return thumbs;
    }

    public static ArrayList<String> getDownloadedBackgrounds(Context context) {
        return getBgPaths(context);
    }

    public static String[] getOriginalDownBgs(Context context) {
        return paths(SkinPaths.OLD_DOWNLOAD_BG_DIR);
    }

    public static String[] getNewDownBgs(Context context) {
        return paths(SkinPaths.DOWNLOAD_BG_DIR);
    }

    /** Drops the user's pictures whose files are gone. */
    public static void updateDownloadedBgs(Context context) {
        ArrayList<String> kept = new ArrayList<String>();
        for (String path : getCustomPaths(context)) {
            if (new File(path).isFile()) {
                kept.add(path);
            }
        }
        saveCustomPaths(context, kept.toArray(new String[kept.size()]));
    }

    private static File[] sortedFiles(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        ArrayList<File> plain = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile()) {
                plain.add(file);
            }
        }
        return plain.toArray(new File[plain.size()]);
    }

    private static String[] paths(String dir) {
        File[] files = sortedFiles(dir);
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    public static boolean isV6DownloadedPicsDealt() {
        return prefs().getBoolean(KEY_V6_DEALT, false);
    }

    public static void setV6DownloadedPicsDealt(boolean dealt) {
        prefs().edit().putBoolean(KEY_V6_DEALT, dealt).commit();
    }

    public static boolean isV7DownloadedPicsDealt() {
        return prefs().getBoolean(KEY_V7_DEALT, false);
    }

    public static void setV7DownloadedPicsDealt(boolean dealt) {
        prefs().edit().putBoolean(KEY_V7_DEALT, dealt).commit();
    }

    // ---- stored lists ----

    public static ArrayList<String> getCustomPaths(Context context) {
        return getList(context, KEY_CUSTOM_PATHS);
    }

    public static void saveCustomPaths(Context context, String[] paths) {
        putList(context, KEY_CUSTOM_PATHS, paths);
    }

    /** The names of the skins offered online, as last fetched. */
    public static ArrayList<String> getSkinNames(Context context) {
        return getList(context, KEY_SKIN_NAMES);
    }

    public static void saveSkinNames(Context context, String[] names) {
        putList(context, KEY_SKIN_NAMES, names);
    }

    /** The colours of the skins offered online, as last fetched. */
    public static ArrayList<String> getSkinColors(Context context) {
        return getList(context, KEY_SKIN_COLORS);
    }

    public static ArrayList<String> getOnlineColors(Context context) {
        return getSkinColors(context);
    }

    public static void saveSkinColors(Context context, String[] colors) {
        putList(context, KEY_SKIN_COLORS, colors);
    }

    private static ArrayList<String> getList(Context context, String key) {
        String joined = prefs(context).getString(key, "");
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(joined)) {
            list.addAll(Arrays.asList(joined.split(LIST_SEPARATOR)));
        }
        return list;
    }

    private static void putList(Context context, String key, String[] values) {
        StringBuilder joined = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if (joined.length() > 0) {
                    joined.append(LIST_SEPARATOR);
                }
                joined.append(value);
            }
        }
        prefs(context).edit().putString(key, joined.toString()).commit();
    }

    // ---- the background picture's look ----

    /** How opaque the background picture is drawn, 0 to 255. */
    public static int getSkinAlpha() {
        return prefs().getInt(KEY_ALPHA, 255);
    }

    public static void setSkinAlpha(int alpha) {
        prefs().edit().putInt(KEY_ALPHA, Math.max(0, Math.min(255, alpha))).commit();
    }

    public static String getBackgroundPath(Context context) {
        return prefs(context).getString(KEY_SELECTED_PATH, null);
    }

    public static void setBackgroundPath(Context context, String path) {
        prefs(context).edit().putString(KEY_SELECTED_PATH, path).commit();
    }

    public static boolean isBackgroundEnabled(Context context) {
        return prefs(context).getBoolean(KEY_BACKGROUND_ENABLED, false);
    }

    public static void setBackgroundEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_BACKGROUND_ENABLED, enabled).commit();
    }

    /** Whether the background changes by itself each day; off unless the user turns it on. */
    public static boolean isChangeSkinDaily() {
        return prefs().getBoolean(KEY_CHANGE_DAILY, false);
    }

    public static void setChangeSkinDaily(boolean daily) {
        prefs().edit().putBoolean(KEY_CHANGE_DAILY, daily).apply();
    }
}
