/*
 * Plays a show video for id 1005 by passing the inherited extraParams to StarInterviewPlayActivity
 * as a long SHOWID.
 */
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
        // isDigitsOnly rejects signs and letters, so "42" launches with SHOWID 42, while "-1" or
        // "42a" open nothing. The empty check runs first.
        if (!TextUtils.isEmpty(extraParams) && TextUtils.isDigitsOnly(extraParams)) {
            Intent intent = new Intent(context, StarInterviewPlayActivity.class);
            // extraParams must be a decimal number here; anything else opens nothing.
            intent.putExtra("SHOWID", Long.valueOf(extraParams));
            // NEW_TASK lets the start succeed from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
