/*
 * Wraps a single list of MatchSongNoticeInfo broadcast entries and holds no other state.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

/**
 * 广播列表
 */
public class MatchSongPKInfoList {
    /**
     * Null until setNoticeList runs. The getter returns the same list object that was set, not a
     * copy.
     */
    private ArrayList<MatchSongNoticeInfo> noticeList;

    public MatchSongPKInfoList() {
        // references the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public ArrayList<MatchSongNoticeInfo> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<MatchSongNoticeInfo> noticeList) {
        this.noticeList = noticeList;
    };

}
