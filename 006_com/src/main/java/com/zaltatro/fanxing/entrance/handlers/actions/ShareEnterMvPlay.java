/*
 * Handles a shared link that opens MV playback: the base is built with key "2", parseParams turns
 * the mvid parameter into a number, and enter starts the player only for a positive id.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.entrance.handlers.EntranceHandler;
import com.zaltatro.fanxing.mv.FxKupaiMvPlayActivity;

import java.util.Map;

/**
 * 分享跳入APP内的播放MV页面
 */
public class ShareEnterMvPlay extends EntranceHandler {

    private long mvId=0;

    public ShareEnterMvPlay() {
        super("2");
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        try {
            mvId = Long.valueOf(params.get("mvid"));
        } catch (Exception e) {
            // A missing or non-numeric mvid, such as "abc", makes Long.valueOf throw and leaves 0,
            // which enter skips.
            mvId = 0; //mv id非法
        }
    }

    @Override
    protected void enter(Context context) {
        LogUtil.info("fx_share", "ShareEnterMvPlay mvid:"+mvId);
        if (mvId > 0) {
            /** mv播放页面 */
            Intent intent = new Intent(context, FxKupaiMvPlayActivity.class);
            // NEW_TASK is required because the given context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mv_id", mvId); //mv id
            context.startActivity(intent);
            LogUtil.info("fx_share", "startActivity FxMvPlayActivity");

        }
    }
}
