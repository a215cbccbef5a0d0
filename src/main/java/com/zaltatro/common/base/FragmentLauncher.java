package com.zaltatro.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Opens a page: a fragment class opens in the main activity's container, on its back stack;
 * an activity class is started as the activity the caller names. The tab jumps
 * ({@link #launch(int, boolean...)} and its other names) go back to the main screen. The host is
 * the main activity's {@link ViewPagerFrameworkDelegate}.
 */
public class FragmentLauncher {

    /** Argument key under which a tab jump hands its tab index to the main screen. */
    public static final String KEY_TAB_INDEX = "main_tab_index";

    private static ViewPagerFrameworkDelegate host;

    public static void setHost(ViewPagerFrameworkDelegate h) {
        host = h;
    }

    /** Called by screens that hold a host (their activity's delegate); null is ignored. */
    public static void attach(ViewPagerFrameworkDelegate h) {
        if (h != null) {
            host = h;
        }
    }

    public static ViewPagerFrameworkDelegate getHost() {
        return host;
    }

    private static ViewPagerFrameworkDelegate requireHost() {
        if (host == null) {
            throw new IllegalStateException("no activity hosts fragments");
        }
        return host;
    }

    /**
     * Opens the page: a {@link Fragment} class in the host's container, an {@link Activity}
     * class as a new activity with the arguments as extras.
     */
    public static void startFragment(Class<?> pageClass, Bundle args) {
        if (pageClass == null) {
            throw new IllegalArgumentException("no page class");
        }
        ViewPagerFrameworkDelegate h = requireHost();
        if (Fragment.class.isAssignableFrom(pageClass)) {
            h.showFragment(pageClass.asSubclass(Fragment.class), args);
        } else if (Activity.class.isAssignableFrom(pageClass)) {
            startActivity(h.getHostActivity(), pageClass, args);
        } else {
            throw new IllegalArgumentException(pageClass.getName() + " is no fragment or activity");
        }
    }

    /** The flag asks for a page of its own; every start here already gets its own entry. */
    public static void startFragment(Class<?> pageClass, Bundle args, boolean newPage) {
        startFragment(pageClass, args);
    }

    /**
     * The flags are the transition options of the original host (animation, swipe-back,
     * single top); pages here open the same way whatever they say.
     */
    public static void startFragmentWithFlags(Class<?> pageClass, Bundle args, boolean... flags) {
        startFragment(pageClass, args);
    }

    public static void startFragmentWithOptions(Class<?> pageClass, Bundle args, boolean... flags) {
        startFragment(pageClass, args);
    }

    public static void startFragmentWithOption(Class<?> pageClass, Bundle args, boolean option) {
        startFragment(pageClass, args);
    }

    /** Goes back to the main screen, then opens the page on it. */
    public static void startFragmentClearTop(Class<?> pageClass, Bundle args) {
        requireHost().showMainTab(-1);
        startFragment(pageClass, args);
    }

    /** Opens the page in place of the one on top of the back stack. */
    public static void replaceFragment(Class<?> pageClass, Bundle args) {
        ViewPagerFrameworkDelegate h = requireHost();
        if (Fragment.class.isAssignableFrom(pageClass)) {
            h.replaceFragment(pageClass.asSubclass(Fragment.class), args);
        } else {
            startFragment(pageClass, args);
        }
    }

    /** A tab page of the main screen: opened as a page, its tab index in the arguments. */
    public static void launchTab(Class<?> pageClass, Bundle args) {
        startFragment(pageClass, args);
    }

    public static void launch(Class<?> pageClass, Bundle args) {
        startFragment(pageClass, args);
    }

    public static void launch(Class<?> pageClass, Bundle args, boolean newPage) {
        startFragment(pageClass, args);
    }

    public static void launchFragment(Class<?> pageClass, Bundle args) {
        startFragment(pageClass, args);
    }

    public static void start(Class<?> pageClass, Bundle args) {
        startFragment(pageClass, args);
    }

    public static void open(Class<?> pageClass, Bundle args) {
        startFragment(pageClass, args);
    }

    /**
     * Goes back to the main screen at that tab. The flags are the original host's options
     * (animate, refresh, scroll to top, …); the main screen here has one way to show a tab.
     */
    public static void jumpToMainTab(int tabIndex, boolean... flags) {
        requireHost().showMainTab(tabIndex);
    }

    public static void launch(int tabIndex, boolean... flags) {
        jumpToMainTab(tabIndex, flags);
    }

    public static void start(int tabIndex, boolean... flags) {
        jumpToMainTab(tabIndex, flags);
    }

    public static void open(int tabIndex, boolean... flags) {
        jumpToMainTab(tabIndex, flags);
    }

    static void startActivity(Context context, Class<?> activityClass, Bundle args) {
        Intent intent = new Intent(context, activityClass);
        if (args != null) {
            intent.putExtras(args);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shares a web page's content ({"title", "content", "url"} as JSON) to another app. */
    public static void share(Activity activity, String json) {
        try {
            org.json.JSONObject obj = new org.json.JSONObject(json);
            com.zaltatro.framework.share.common.ShareUtils.shareCustom(activity, obj.optString("title"),
                    obj.optString("content"), null, obj.optString("url"));
        } catch (org.json.JSONException e) {
            com.zaltatro.common.utils.LogUtil.e("FragmentLauncher", "share: " + e);
        }
    }

    /** Shares to several apps: the chooser offers them all. */
    public static void shareMulti(Activity activity, String json) {
        share(activity, json);
    }
}
