package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.ChatItem;

/** The concert's description row in the guest list. */
public class SummaryEntity implements ChatItem {
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
