package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.graphics.Color;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.lyric.LyricView;

/**
 * The look of a contest card's one-row lyric: the words sung so far in the colour of the side
 * that sings (red left, green right), the rest white, at 16dp.
 */
public class LyricStyleHelper {

    public static void applyLyricStyle(Context context, LyricView lyricView, int frontColor) {
        if (lyricView == null) {
            return;
        }
        lyricView.setTextSize(NetworkUtils.dip2px(context, 16));
        lyricView.setFrontColor(frontColor);
        lyricView.setBackgroundColor(Color.WHITE);
    }
}
