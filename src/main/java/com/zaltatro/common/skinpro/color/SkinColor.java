package com.zaltatro.common.skinpro.color;

import com.zaltatro.android.R;

/**
 * The skin colour keys. Each key has a name (what a downloaded skin's colour table calls it) and
 * the default skin's colour resource, which is used when the skin in use does not set the key.
 */
public enum SkinColor {
    HIGHLIGHT("highlight", R.color.skin_primary),
    PRIMARY("primary", R.color.skin_primary),
    ACCENT("accent", R.color.skin_primary),
    COMMON_WIDGET("common_widget", R.color.skin_primary),
    THEME("theme", R.color.skin_primary),
    WIDGET("widget", R.color.skin_primary),
    SELECTED("selected", R.color.skin_primary),
    SELECTED_TEXT("selected_text", R.color.skin_primary),
    SELECTED_ICON("selected_icon", R.color.skin_primary),
    SELECTED_DIVIDER("selected_divider", R.color.skin_primary),
    HIGHLIGHT_TEXT("highlight_text", R.color.skin_primary),
    HIGHLIGHT_DIVIDER("highlight_divider", R.color.skin_primary),
    themeColor("themeColor", R.color.skin_primary),
    primary("primary", R.color.skin_primary),
    mainColor("mainColor", R.color.skin_primary),
    THEME_COLOR("theme_color", R.color.skin_primary),
    SKIN_ICON("skin_icon", R.color.skin_primary),
    SKIN_BG("skin_bg", R.color.skin_primary),
    SKIN_TEXT("skin_text", R.color.skin_primary),
    SKIN_ACCENT("skin_accent", R.color.skin_primary),
    primaryColor("primaryColor", R.color.skin_primary),
    highlight("highlight", R.color.skin_primary),
    cursorColor("cursorColor", R.color.skin_primary),
    colorAccent("colorAccent", R.color.skin_primary),
    btnColor("btnColor", R.color.skin_primary),
    THEME_ALT("theme_alt", R.color.skin_primary),
    TEXT_HIGHLIGHT("text_highlight", R.color.skin_primary),
    TEXT_CURSOR("text_cursor", R.color.skin_primary),
    PRIMARY_COLOR("primary_color", R.color.skin_primary),
    MAIN_COLOR("main_color", R.color.skin_primary),
    MAIN("main", R.color.skin_primary),
    LINK_TEXT("link_text", R.color.skin_primary),
    ALT("alt", R.color.skin_primary),
    BUTTON_NORMAL("button_normal", R.color.skin_primary),
    BUTTON_BACKGROUND("button_background", R.color.skin_primary),
    key("key", R.color.skin_primary),
    colorType("colorType", R.color.skin_primary),
    DRAWABLE_TINT("drawable_tint", R.color.skin_primary),
    downloadingText("downloadingText", R.color.skin_primary),
    BUTTON_PRESSED("button_pressed", R.color.skin_primary_pressed),
    PRIMARY_TEXT("primary_text", R.color.skin_primary_text),
    TEXT_COLOR("text_color", R.color.skin_primary_text),
    TEXT("text", R.color.skin_primary_text),
    NORMAL_TEXT("normal_text", R.color.skin_primary_text),
    colorText("colorText", R.color.skin_primary_text),
    textColor("textColor", R.color.skin_primary_text),
    TEXT_NORMAL("text_normal", R.color.skin_primary_text),
    TEXT_PRIMARY("text_primary", R.color.skin_primary_text),
    HEADLINE_TEXT("headline_text", R.color.skin_primary_text),
    CONTENT_TEXT("content_text", R.color.skin_primary_text),
    DEFAULT_TEXT("default_text", R.color.skin_primary_text),
    ENABLED_TEXT("enabled_text", R.color.skin_primary_text),
    EDIT_TEXT("edit_text", R.color.skin_primary_text),
    USER_NAME_TEXT("user_name_text", R.color.skin_primary_text),
    ZONE_USER_NAME_TEXT("zone_user_name_text", R.color.skin_primary_text),
    ZONE_NAME_TEXT("zone_name_text", R.color.skin_primary_text),
    DYNAMIC_NAME_TEXT("dynamic_name_text", R.color.skin_primary_text),
    commentTextColor("commentTextColor", R.color.skin_primary_text),
    NORMAL("normal", R.color.skin_primary_text),
    DEFAULT("default", R.color.skin_primary_text),
    TITLE("title", R.color.skin_primary_text),
    SECONDARY_TEXT("secondary_text", R.color.skin_secondary_text),
    SECONDARY("secondary", R.color.skin_secondary_text),
    TEXT_MUTED("text_muted", R.color.skin_secondary_text),
    SUB_TEXT("sub_text", R.color.skin_secondary_text),
    SPEED_TEXT("speed_text", R.color.skin_secondary_text),
    speedText("speedText", R.color.skin_secondary_text),
    PROGRESS_TEXT("progress_text", R.color.skin_secondary_text),
    GRAY("gray", R.color.skin_secondary_text),
    secondaryColor("secondaryColor", R.color.skin_secondary_text),
    TERTIARY_TEXT("tertiary_text", R.color.skin_tertiary_text),
    TERTIARY("tertiary", R.color.skin_tertiary_text),
    HINT("hint", R.color.skin_tertiary_text),
    HINT_TEXT("hint_text", R.color.skin_tertiary_text),
    DISABLED_TEXT("disabled_text", R.color.skin_disabled_text),
    DISABLE_TEXT("disable_text", R.color.skin_disabled_text),
    DISABLED("disabled", R.color.skin_disabled_text),
    OFF("off", R.color.skin_disabled_text),
    DISABLED_WIDGET("disabled_widget", R.color.skin_disabled),
    DISABLED_BACKGROUND("disabled_background", R.color.skin_disabled),
    DISABLE_BG("disable_bg", R.color.skin_disabled),
    DISABLE_BACKGROUND("disable_background", R.color.skin_disabled),
    DISABLED_LINE("disabled_line", R.color.skin_disabled),
    DISABLED_BORDER("disabled_border", R.color.skin_disabled),
    ICON("icon", R.color.skin_icon),
    ICON_COLOR("icon_color", R.color.skin_icon),
    NORMAL_ICON("normal_icon", R.color.skin_icon),
    BUTTON_ICON("button_icon", R.color.skin_icon),
    ICON_TINT("icon_tint", R.color.skin_icon),
    LINE("line", R.color.skin_line),
    DIVIDER("divider", R.color.skin_line),
    TOP_SPLITE("top_splite", R.color.skin_line),
    BORDER("border", R.color.skin_line),
    colorDivider("colorDivider", R.color.skin_line),
    BACKGROUND("background", R.color.skin_background),
    MAIN_BACKGROUND("main_background", R.color.skin_background),
    NORMAL_BACKGROUND("normal_background", R.color.skin_background),
    SECONDARY_BACKGROUND("secondary_background", R.color.skin_background),
    PROGRESS_BACKGROUND("progress_background", R.color.skin_background),
    IMAGE_BACKGROUND("image_background", R.color.skin_background),
    CONTENT_BACKGROUND("content_background", R.color.skin_content_background),
    CARD_BACKGROUND("card_background", R.color.skin_content_background),
    POPUP_BACKGROUND("popup_background", R.color.skin_content_background),
    PANEL_BACKGROUND("panel_background", R.color.skin_content_background),
    ITEM_BACKGROUND("item_background", R.color.skin_content_background),
    MENU_BACKGROUND("menu_background", R.color.skin_content_background),
    NOTICE_BACKGROUND("notice_background", R.color.skin_content_background),
    BOTTOM_BAR_BACKGROUND("bottom_bar_background", R.color.skin_content_background),
    commentBgColor("commentBgColor", R.color.skin_content_background),
    CONTENT_BG_TINT("content_bg_tint", R.color.skin_content_background),
    TITLE_BAR("title_bar", R.color.skin_title_bar),
    PRESSED("pressed", R.color.skin_pressed),
    PRESSED_BACKGROUND("pressed_background", R.color.skin_pressed),
    BACKGROUND_FILTER("background_filter", R.color.skin_background_filter);

    private final String skinName;
    private final int defaultColorRes;

    SkinColor(String skinName, int defaultColorRes) {
        this.skinName = skinName;
        this.defaultColorRes = defaultColorRes;
    }

    /** The key's name in a skin's colour table. */
    public String getSkinName() {
        return skinName;
    }

    /** The default skin's colour resource for this key. */
    public int getDefaultColorRes() {
        return defaultColorRes;
    }
}
