/*
 * Enters a star interview room for id 1004, passing the inherited extraParams as the KEY_ROOMID
 * string extra.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;

/**
 * 进入直播间 1004
 */
public class StarInterviewRoomJump extends TypeIdHandler {

    public StarInterviewRoomJump() {
        super(1004);
    }

    @Override
    protected void execute(Context context) {
        // Only a null or empty extraParams is refused. Any other text, numeric or not, is passed
        // through unchanged as the room id, since String.valueOf of a String returns the same
        // text.
        if (!TextUtils.isEmpty(extraParams)) {
            Intent intent = new Intent(context, StarInterviewLiveRoomActivity.class);
            intent.putExtra("KEY_ROOMID", String.valueOf(extraParams));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
