package com.zaltatro.common.skinpro.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skin.SkinMode;
import com.zaltatro.common.skinpro.cache.SkinCache;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.util.SkinUtil;

/**
 * The skin in use: its colours, colour filters and pictures. The default skin's colours are the
 * resources in colors_skin.xml; the static getters that take an owner (a context or the screen
 * asking) answer the same for every owner; a theme colour the user chose (a preset index or a colour of
 * their own) replaces the default skin's theme colour in every key that draws with it.
 */
public class SkinManager {

    private static final String PREFS = "skin";
    private static final String KEY_THEME_COLOR = "theme_color";
    private static final String KEY_COLOR_INDEX = "theme_color_index";

    /** The preset theme colours, in the order the colour picker shows them. */
    public static final int[] PRESET_COLORS = {
            R.color.skin_preset_blue, R.color.skin_preset_red, R.color.skin_preset_green,
            R.color.skin_preset_orange, R.color.skin_preset_purple, R.color.skin_preset_pink
    };

    private static SkinManager instance;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    private static Context context() {
        return KGCommonApplication.getContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- colours by key ----

    /** The colour of the key in the skin in use. */
    public int getColor(SkinColor key) {
        if (key == null) {
            key = SkinColor.PRIMARY_TEXT;
        }
        int res = key.getDefaultColorRes();
        if (res == R.color.skin_primary || res == R.color.skin_title_bar) {
            Integer theme = chosenThemeColor();
            if (theme != null) {
                return theme;
            }
        }
        return context().getResources().getColor(res);
    }

    /**
     * The colour a skin calls by name ("skin_primary_text" is the key PRIMARY_TEXT); a name no key
     * has gives the colour resource defaultRes.
     */
    public int getColor(String name, int defaultRes) {
        SkinColor key = keyOf(name);
        if (key != null) {
            return getColor(key);
        }
        return context().getResources().getColor(defaultRes);
    }

    private static SkinColor keyOf(String name) {
        if (name == null) {
            return null;
        }
        String bare = name.startsWith("skin_") ? name.substring("skin_".length()) : name;
        for (SkinColor key : SkinColor.values()) {
            if (key.getSkinName().equalsIgnoreCase(bare)) {
                return key;
            }
        }
        return null;
    }

    /** A filter that paints a picture in the key's colour. */
    public ColorFilter getColorFilter(SkinColor key) {
        return createColorFilter(getColor(key));
    }

    /** A filter that paints a picture in the colour, keeping its shape (alpha). */
    public ColorFilter getColorFilter(int color) {
        return createColorFilter(color);
    }

    public ColorFilter createColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** A filter that tints a picture with the colour. */
    public ColorFilter getTintColor(int color) {
        return createColorFilter(color);
    }

    /** The colour of the key in the skin in use. */
    public int getSkinColor(SkinColor key) {
        return getColor(key);
    }

    /** The colour to draw in place of the given one: the skin's theme colour replaces the default theme colour. */
    public int getSkinColor(int color) {
        if (color == context().getResources().getColor(R.color.skin_primary)) {
            return getColor(SkinColor.PRIMARY);
        }
        return color;
    }

    /** Normal text in the key's colour, pressed and selected text in the theme colour. */
    public ColorStateList getColorStateList(SkinColor key) {
        int normal = getColor(key);
        int highlight = getColor(SkinColor.HIGHLIGHT);
        return new ColorStateList(new int[][]{
                {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}
        }, new int[]{highlight, highlight, normal});
    }

    // ---- pictures ----

    /** The skin's picture for the key, decoded once and kept in the skin cache. */
    public Bitmap getBitmap(SkinResources key) {
        Bitmap bitmap = SkinCache.getInstance().getBitmap(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context().getResources(), key.getDefaultDrawableRes());
            SkinCache.getInstance().putBitmap(key, bitmap);
        }
        return bitmap;
    }

    public Bitmap getSkinBitmap(SkinResources key) {
        return getBitmap(key);
    }

    /** The picture only when it is decoded already, else null. */
    public Bitmap getCachedBitmap(SkinResources key) {
        return SkinCache.getInstance().getBitmap(key);
    }

    public Drawable getDrawable(SkinResources key) {
        return context().getResources().getDrawable(key.getDefaultDrawableRes());
    }

    /** The skin's drawable; a picture comes as a SkinBitmapDrawable, which keeps its source picture. */
    public Drawable getSkinDrawable(SkinResources key) {
        Drawable drawable = getDrawable(key);
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            return new com.zaltatro.common.skinpro.drawable.SkinBitmapDrawable(context().getResources(),
                    ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap());
        }
        return drawable;
    }

    /** The skin's drawable of that name; the default skin draws the resource defaultRes. */
    public Drawable getDrawable(String name, int defaultRes) {
        return context().getResources().getDrawable(defaultRes);
    }

    // ---- the skin's resource ids ----

    public int getPausedIconRes() {
        return R.drawable.skin_icon_paused;
    }

    public int getWaitingIconRes() {
        return R.drawable.skin_icon_waiting;
    }

    public int getDownloadingIconRes() {
        return R.drawable.skin_icon_downloading;
    }

    public int getFolderIconResId() {
        return R.drawable.skin_icon_folder;
    }

    public int getMenuBackgroundResId() {
        return R.color.skin_background;
    }

    public int getListMenuBackground() {
        return R.color.skin_background;
    }

    public int getQuickMenuBackground() {
        return R.color.skin_background;
    }

    public int getQuickMenuBackgroundRes() {
        return R.color.skin_background;
    }

    public int getQuickMenuBackgroundResId() {
        return R.color.skin_background;
    }

    public int getQuickMenuBgResId() {
        return R.color.skin_background;
    }

    public int getQuickMenuBgColorId() {
        return R.color.skin_background;
    }

    public int getListBgColorId() {
        return R.color.skin_content_background;
    }

    public int getBackgroundColorId() {
        return R.color.skin_background;
    }

    public int getBackgroundColorRes() {
        return R.color.skin_background;
    }

    public int getSelectedColorId() {
        return R.color.skin_primary;
    }

    /** Whether the skin in use turns on the feature; the default skin turns on none. */
    public boolean isFeatureEnabled(com.zaltatro.common.skinpro.entity.SkinFeature feature) {
        return false;
    }

    public int getSelectedBgColorRes() {
        return R.color.skin_pressed;
    }

    // ---- the theme colour the user chose ----

    private static Integer chosenThemeColor() {
        SharedPreferences prefs = prefs();
        if (prefs.contains(KEY_THEME_COLOR)) {
            return prefs.getInt(KEY_THEME_COLOR, 0);
        }
        int index = prefs.getInt(KEY_COLOR_INDEX, 0);
        if (index > 0 && index < PRESET_COLORS.length) {
            return context().getResources().getColor(PRESET_COLORS[index]);
        }
        return null;
    }

    /** Chooses a preset theme colour (0 is the default skin's). */
    public static void setColorIndex(int index) {
        prefs().edit().remove(KEY_THEME_COLOR).putInt(KEY_COLOR_INDEX, index).commit();
    }

    public static void setSkinColorIndex(int index) {
        setColorIndex(index);
    }

    public static int getColorIndex() {
        return prefs().contains(KEY_THEME_COLOR) ? -1 : prefs().getInt(KEY_COLOR_INDEX, 0);
    }

    /** Chooses a theme colour of the user's own. */
    public static void setThemeColor(int color) {
        prefs().edit().putInt(KEY_THEME_COLOR, color).remove(KEY_COLOR_INDEX).commit();
    }

    /** Chooses a theme colour written "#rrggbb". */
    public static void setColor(String hexColor) {
        setThemeColor(Color.parseColor(hexColor));
    }

    public static void setThemeColor(String hexColor) {
        setColor(hexColor);
    }

    /** The default skin, or alternate when a theme colour other than the default is chosen. */
    public static SkinMode getSkinMode() {
        if (!SkinUtil.isDefaultSkin()) {
            return SkinMode.SECONDARY;
        }
        return chosenThemeColor() == null ? SkinMode.DEFAULT : SkinMode.ALTERNATE;
    }

    public static SkinMode getSkinType() {
        return getSkinMode();
    }

    public static SkinMode getCurrentColor() {
        return getSkinMode();
    }

    public static SkinManager getSkinConfig() {
        return getInstance();
    }

    // ---- the older static getters ----

    public static int getThemeColor() {
        return getInstance().getColor(SkinColor.THEME);
    }

    public static int getThemeColor(Object owner) {
        return getThemeColor();
    }

    public static int getSkinColor() {
        return getThemeColor();
    }

    public static int getSkinColor(Object owner) {
        return getThemeColor();
    }

    public static int getPrimaryColor() {
        return getInstance().getColor(SkinColor.PRIMARY);
    }

    public static int getHighlightColor() {
        return getInstance().getColor(SkinColor.HIGHLIGHT);
    }

    public static int getAccentColor() {
        return getInstance().getColor(SkinColor.ACCENT);
    }

    public static int getTextColor() {
        return getInstance().getColor(SkinColor.PRIMARY_TEXT);
    }

    public static int getTextColor(Object owner) {
        return getTextColor();
    }

    public static int getPrimaryTextColor() {
        return getTextColor();
    }

    public static int getPrimaryTextColor(Object owner) {
        return getTextColor();
    }

    public static int getSecondaryTextColor() {
        return getInstance().getColor(SkinColor.SECONDARY_TEXT);
    }

    public static int getThemeTextColor(Object owner) {
        return getInstance().getColor(SkinColor.HIGHLIGHT_TEXT);
    }

    public static int getLinkColor(Object owner) {
        return getInstance().getColor(SkinColor.LINK_TEXT);
    }

    public static int getTitleBarColor() {
        return getInstance().getColor(SkinColor.TITLE_BAR);
    }

    public static int getThemeIconColor() {
        return getThemeColor();
    }

    public static int getBackgroundColor() {
        return getInstance().getColor(SkinColor.BACKGROUND);
    }

    public static int getBackgroundColor(Object owner) {
        return getBackgroundColor();
    }

    /** Paints icons in the theme colour. */
    public static ColorFilter getColorFilter() {
        return getInstance().getColorFilter(SkinColor.THEME);
    }

    public static ColorFilter getThemeColorFilter() {
        return getColorFilter();
    }

    public static ColorFilter getSkinColorFilter() {
        return getColorFilter();
    }

    public static ColorFilter getFilterColor() {
        return getColorFilter();
    }

    public static ColorFilter getHighlightColorFilter() {
        return getInstance().getColorFilter(SkinColor.HIGHLIGHT);
    }

    public static int getPlayIconBackground() {
        return R.drawable.skin_icon_bg;
    }

    public static int getIconBackground() {
        return R.drawable.skin_icon_bg;
    }

    public static int getFavIconBackground() {
        return R.drawable.skin_icon_bg;
    }

    public static int getDownloadIconBackground() {
        return R.drawable.skin_icon_bg;
    }

    public static int getPlayIconRes() {
        return R.drawable.skin_icon_play;
    }

    public static int getPlayAllIcon() {
        return R.drawable.skin_icon_play;
    }

    public static int getEditIconRes() {
        return R.drawable.skin_icon_edit;
    }

    public static int getCollectIconRes() {
        return R.drawable.skin_icon_collect;
    }

    public static int getCollectIcon() {
        return R.drawable.skin_icon_collect;
    }

    /** A section title's background: the theme colour, lightly. */
    public static Drawable getTitleBackground() {
        return new ColorDrawable(withAlpha(getThemeColor(), 0x1a));
    }

    public static Drawable getHeaderBackground() {
        return new ColorDrawable(getInstance().getColor(SkinColor.CONTENT_BACKGROUND));
    }

    public static Drawable getSkinBackground() {
        return getInstance().getDrawable(SkinResources.BACKGROUND);
    }

    public static Drawable getBackgroundDrawable() {
        return getSkinBackground();
    }

    /** A row's background: the theme colour, lightly, when pressed or selected. */
    public static Drawable getSelectedBackground() {
        StateListDrawable drawable = new StateListDrawable();
        ColorDrawable pressed = new ColorDrawable(withAlpha(getThemeColor(), 0x33));
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }

    /** A rounded button in the theme colour, darker when pressed. */
    public static Drawable getButtonBackground() {
        Resources res = context().getResources();
        float radius = 4 * res.getDisplayMetrics().density;
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                rounded(getInstance().getColor(SkinColor.BUTTON_PRESSED), radius));
        drawable.addState(new int[]{android.R.attr.state_enabled}, rounded(getThemeColor(), radius));
        drawable.addState(new int[]{}, rounded(getInstance().getColor(SkinColor.DISABLED_WIDGET), radius));
        return drawable;
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
