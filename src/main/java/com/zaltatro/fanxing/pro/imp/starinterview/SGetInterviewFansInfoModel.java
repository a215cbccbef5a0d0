/*
 * Wraps the fan list that FansListProtocol's JsonCallback parses the response into; the list holds
 * InterviewFansInfoModel entries.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 
 * <歌迷信息>
 *
 */
public class SGetInterviewFansInfoModel implements PtcBaseEntity {
    /**
     * Public, so it can be set directly as well as read through getFansList.
     */
    public List<InterviewFansInfoModel> fansList;

    public SGetInterviewFansInfoModel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<InterviewFansInfoModel> getFansList() {
        return fansList;
    }
}
