package com.zaltatro.ringtone.util;

import android.support.v4.app.Fragment;

/** The object that the ringtone web pages reach as "listner": it belongs to the page's screen. */
public class AndroidJavaScript {

    private final Fragment fragment;

    public AndroidJavaScript(Fragment fragment) {
        this.fragment = fragment;
    }
}
