package com.zaltatro.android.app.flexowebview;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;

/**
 * Opens a web page in the app: the music core's web page ({@link KGFelxoWebFragment}) with the
 * title and address given. The other modules reach it by name.
 */
public class KugouWebUtils {

    private KugouWebUtils() {
    }

    public static void openWebFragment(String title, String url) {
        Bundle args = new Bundle();
        args.putString(KGFelxoWebFragment.WEB_TITLE, title);
        args.putString(KGFelxoWebFragment.WEB_URL, url);
        FragmentLauncher.startFragment(KGFelxoWebFragment.class, args);
    }

    public static void startWebActivity(Context context, String title, String url) {
        openWebFragment(title, url);
    }
}
