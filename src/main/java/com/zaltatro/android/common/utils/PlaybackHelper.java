package com.zaltatro.android.common.utils;

import android.content.Context;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;

/** The player pages' checks before a control plays from the net or seeks. */
public class PlaybackHelper {

    /** Whether the net is there; says so when it is not. */
    public static boolean isNetworkReady(Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return true;
        }
        if (context != null) {
            ToastUtils.show(context, R.string.no_network_unaviliable);
        }
        return false;
    }

    /**
     * Where a seek lands: the wanted position, but not past what is loaded of a song that streams
     * (loadedFraction of the duration, 0 when the whole file is there).
     */
    public static long computeSeekPosition(long durationMs, long wantedMs, float loadedFraction) {
        if (loadedFraction > 0 && loadedFraction < 1) {
            long loaded = (long) (durationMs * loadedFraction);
            if (wantedMs > loaded) {
                return loaded;
            }
        }
        return wantedMs;
    }
}
