/*
 * Plays an MV from a share link of type "2". parseParams turns the mvid parameter into a long kept
 * in mvId, and execute then launches FxMvPlayActivity with it.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.entrance.handler.TypeMatchHandler;
import com.zaltatro.fanxing.mv.FxMvPlayActivity;

import java.util.Map;

/**
 * 分享 播放mv的逻辑 type=2
 */
public class ShareMvPlayJump extends TypeMatchHandler {
    private long mvId = 0;

    public ShareMvPlayJump() {
        super("2");
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        try {
            // A missing key yields null, and a non-numeric value such as "abc" fails to parse.
            // Both throw and reset mvId to 0, which execute treats as nothing to play.
            mvId = Long.valueOf(params.get("mvid"));
        } catch (Exception e) {
            mvId = 0;
        }
    }

    @Override
    protected void execute(Context context) {
        // The id is logged before the check, so a rejected 0 still shows up in the log.
        LogUtil.info("fx_share", "ShareEnterMvPlay mvid:" + mvId);
        if (mvId > 0) {
            Intent intent = new Intent(context, FxMvPlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mv_id", mvId);
            context.startActivity(intent);
            LogUtil.info("fx_share", "startActivity FxMvPlayActivity");
        }
    }

}
