/*
 * Plays an MV for id 1017, reading its id from the inherited extraParams string.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.mv.FxMvPlayActivity;

/**
 * 播放mv 1017
 */
public class MvPlayJump extends TypeIdHandler {
    public MvPlayJump() {
        super(1017);
    }

    @Override
    protected void execute(Context context) {
        if (TextUtils.isEmpty(extraParams)) {
            return;
        }
        // Parse failures are swallowed and leave mvid at 0, so the check below rejects them. For
        // example, "12345" launches FxMvPlayActivity with mv_id 12345, while "abc", "0" or "-3"
        // open nothing.
        long mvid = 0;
        try {
            mvid = Long.parseLong(extraParams);
        } catch (Exception e) {
        }
        if (mvid > 0) {
            Intent intent = new Intent(context, FxMvPlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mv_id", mvid);
            context.startActivity(intent);
        }
    }

}
