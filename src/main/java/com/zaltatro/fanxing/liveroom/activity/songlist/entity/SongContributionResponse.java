/*
 * Response wrapper pairing a public list of SongContributionEntity rows with an int totalUser; the
 * constructor assigns neither, so lists stays null until filled.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 贡献榜请求响应
 */
public class SongContributionResponse implements PtcBaseEntity {
    public List<SongContributionEntity> lists;
    public int totalUser;

    public SongContributionResponse() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
