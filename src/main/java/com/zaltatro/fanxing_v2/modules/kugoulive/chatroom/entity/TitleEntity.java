package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.ChatItem;

/** A title row in the guest list (above the concert's description). */
public class TitleEntity implements ChatItem {
    private String titleName;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
