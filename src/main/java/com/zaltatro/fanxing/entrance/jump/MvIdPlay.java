/*
 * Plays an MV whose id arrives as the inherited kanchangParams string, starting FxMvPlayActivity
 * as a new task with the id stored under mv_id.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.mv.FxMvPlayActivity;

public class MvIdPlay extends KanchangEntranceHandler {

    public MvIdPlay() {
        super(1017);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        if (!TextUtils.isEmpty(kanchangParams)) {
            long mvId = 0;
            try {
                // A non-numeric value is swallowed and leaves mvId at 0. For example, "42" gives
                // 42 and starts playback, while "0", "-3" or "abc" fail the mvId > 0 check and
                // open nothing.
                mvId = Long.parseLong(kanchangParams);
            } catch (Exception e) {
            }
            if (mvId > 0) {
                Intent intent = new Intent(ctx, FxMvPlayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("mv_id", mvId);

                ctx.startActivity(intent);
            }
        }
    }

}
