/*
 * An event that carries one total and says which kind it is, either the song count or the record
 * count.
 */
package com.zaltatro.ktv.android.song.count;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * 用于记录总歌曲数和总作品数
 */
public class CountInfo extends BaseEvent2 {
    public CountType countType;
    /**
     * This is the total for the kind named by countType. The constructor stores both values as
     * given, with no range check.
     */
    public int totalCount;

    public CountInfo(CountType countType, int totalCount) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.countType = countType;
        this.totalCount = totalCount;
    }

    public enum CountType {
        COUNT_SONG,      // 总歌曲数
        COUNT_RECORD, // 总作品数
    }
}
