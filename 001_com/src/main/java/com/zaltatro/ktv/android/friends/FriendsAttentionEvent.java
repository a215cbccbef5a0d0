package com.zaltatro.ktv.android.friends;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.DebugSwitches.DebugConfig;

/**
 * Carries the friends attention count given at construction. The count cannot change after that.
 */
public class FriendsAttentionEvent {
    private int attentionCount;

    public FriendsAttentionEvent(int friendsAttentionCount) {
        if (DebugConfig.testMode) {
            System.out.println(Hack.class);
        }
        this.attentionCount = friendsAttentionCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }
}
