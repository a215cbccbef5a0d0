package com.zaltatro.game.util;

import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.TextView;

/** Small view helpers of the game pages: null-safe texts and the settings of their web views. */
public class ViewUtils {

    /** Sets the text; a null view is left alone, a null text shows as empty. */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /** Sets the text only when it is not empty (the view keeps what it shows otherwise). */
    public static void setTextIfNotEmpty(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    public static void setSpannedText(TextView view, Spanned text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Page settings without JavaScript. */
    public static void configureWebSettings(WebSettings settings) {
        configureWebSettings(settings, false);
    }

    /** Page settings: UTF-8, DOM storage, fitted to the screen; JavaScript when the page needs its bridge. */
    public static void configureWebSettings(WebSettings settings, boolean javaScriptEnabled) {
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public static void initWebSettings(WebSettings settings) {
        configureWebSettings(settings);
    }
}
