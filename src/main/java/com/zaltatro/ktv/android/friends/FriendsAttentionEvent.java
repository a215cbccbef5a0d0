/*
 * Event carrying one attention count. The value passed to the constructor is stored once and
 * returned unchanged by getAttentionCount.
 */
package com.zaltatro.ktv.android.friends;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FriendsAttentionEvent {
    private int attentionCount;

    public FriendsAttentionEvent(int friendsAttentionCount) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.attentionCount = friendsAttentionCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }
}
