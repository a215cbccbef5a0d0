/*
 * Opens the star interview live room activity as a new task, taking the room id from the inherited
 * kanchangParams string and falling back to a fixed id when it is empty.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;

/**
 * 由开场等入口进入星路访谈大厅。
 */
public class StarInterviewRoomEnter extends KanchangEntranceHandler {

    public StarInterviewRoomEnter() {
        super(1004);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        if (TextUtils.isEmpty(kanchangParams)) {
            // The fallback is written into the inherited kanchangParams field itself, so this
            // handler instance keeps "1017921" for any later read of that field.
            kanchangParams = "1017921";
        }
        Intent intent = new Intent(ctx, StarInterviewLiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", String.valueOf(kanchangParams));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);

    }

}
