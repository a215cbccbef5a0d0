package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.os.Message;

/** A tab page of the live room's middle pager that gets the room's messages. */
public interface MessageReceiver {
    void onMessageReceived(Message msg);
}
