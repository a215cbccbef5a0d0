package com.zaltatro.framework.common.utils;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.List;
import java.util.Random;

/**
 * Screen sizes for the music lists: dips to pixels; the display order of a layout's items.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dip2px(context, dip);
    }

    /** The indexes 0 to count - 1 in a new random order. */
    public static int[] getDisplayOrder(int count) {
        int[] order = new int[count];
        for (int i = 0; i < count; i++) {
            order[i] = i;
        }
        Random random = new Random();
        for (int i = count - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = order[i];
            order[i] = order[j];
            order[j] = t;
        }
        return order;
    }

    /** Where "play all" starts in the songs: at the song the player plays, else at the position given. */
    public static int getPlayPosition(List<KGSong> songs, int position) {
        for (int i = 0; i < songs.size(); i++) {
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(songs.get(i))) {
                return i;
            }
        }
        return position;
    }

    /** The rows that count items fill at two a row: 5 items fill 3 rows. */
    public static int getRowCount(int count) {
        return (count + 1) / 2;
    }

    /** A random place among count, other than last when there are two or more. */
    public static int getRandomPosition(int count, int last) {
        if (count <= 1) {
            return 0;
        }
        int pos = new Random().nextInt(count - 1);
        return pos >= last && last >= 0 ? pos + 1 : pos;
    }
}
