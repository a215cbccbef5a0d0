/*
 * For JSON code 1004, starts the star interview live room activity with classifyParams
 * ("kanchangparams") as its room id.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;

public class StarInterviewLiveRoomEntry extends JumpEntry {

    public StarInterviewLiveRoomEntry() {
        super(1004);
    }

    @Override
    protected void enter(Context context) {
        // 未传房间号时使用默认房间
    	if (TextUtils.isEmpty(classifyParams))
    		classifyParams = "1017921";
    	
        // The fallback is written into the field itself, so later calls on this object keep using
        // it unless a new value is loaded.
        Intent newIntent = new Intent(context, StarInterviewLiveRoomActivity.class);
        newIntent.putExtra("KEY_ROOMID", String.valueOf(classifyParams));
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }
}
