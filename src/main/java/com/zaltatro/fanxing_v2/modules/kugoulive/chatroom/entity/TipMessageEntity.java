package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipData;

/** A host's message pushed to the chat room (socket command 1502): its text and how long it shows. */
public class TipMessageEntity implements TipData {
    private String content;
    private long showTime;

    public String getContent() {
        return content;
    }

    /** Seconds. */
    public long getShowTime() {
        return showTime;
    }

    @Override
    public int getTipType() {
        return 103;
    }
}
