package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;

/**
 * 播放直播秀直播视频 1005
 */
public class StarInterviewPlayJump extends TypeIdHandler {
    public StarInterviewPlayJump() {
        super(1005);
    }

    @Override
    protected void execute(Context context) {
        if (!TextUtils.isEmpty(extraParams)) {
            Intent intent = new Intent(context, StarInterviewPlayActivity.class);
            // extraParams must be a decimal number here; anything else opens nothing.
            Long showId;
            try {
                showId = Long.valueOf(extraParams);
            } catch (NumberFormatException e) {
                return;
            }
            intent.putExtra("SHOWID", showId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
