/*
 * Plays a star interview replay whose show id is the inherited kanchangParams string, starting
 * StarInterviewPlayActivity as a new task with the id stored under SHOWID.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;

/**
 * 由开场等入口播放某个星路访谈回看。
 */
public class StarInterviewPlayEnter extends KanchangEntranceHandler {

    public StarInterviewPlayEnter() {
        super(1005);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        // A non-numeric value opens nothing.
        if (!TextUtils.isEmpty(kanchangParams) && TextUtils.isDigitsOnly(kanchangParams)) {
            Intent intent = new Intent(ctx, StarInterviewPlayActivity.class);
            // isDigitsOnly above rejects signs and letters, so "-1" or "12a" never reach this
            // line, while "123" does and is stored as the number 123.
            intent.putExtra("SHOWID", Long.valueOf(kanchangParams));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

}
