package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.fanxing.R;

/**
 * The tag on a hall room's cover: a mobile live show (status 2), an original singer, or a room of
 * the user's own city; no tag for the other rooms.
 */
public class LiveHallItemHelper {

    private LiveHallItemHelper() {
    }

    public static void showRoomTag(Context context, int isOriginal, String cityCode, String cityId,
                                   ImageView tagView, int status) {
        if (tagView == null) {
            return;
        }
        int resId = 0;
        if (status == 2) {
            resId = R.drawable.fx_livehall_tag_mobile_live;
        } else if (isOriginal == 1) {
            resId = R.drawable.fx_livehall_tag_original;
        } else if (!TextUtils.isEmpty(cityCode) && cityCode.equals(cityId)) {
            resId = R.drawable.fx_livehall_tag_same_city;
        }
        if (resId == 0) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setImageResource(resId);
            tagView.setVisibility(View.VISIBLE);
        }
    }
}
