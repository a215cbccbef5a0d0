package com.zaltatro.fanxing.core.common.util;

import android.os.Handler;

/** Posts to a handler that may already be gone. */
public class HandlerPoster {

    public static boolean sendEmptyMessage(Handler handler, int what) {
        return handler != null && handler.sendEmptyMessage(what);
    }
}
