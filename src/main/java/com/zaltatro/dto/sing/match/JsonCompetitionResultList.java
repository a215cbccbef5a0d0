/*
 * Carries a list of MyCompetitionResultEntity items together with a currentTime value. Both are
 * plain stored fields: currentTime is 0 and the list is null until their setters run. The getters
 * return them unchanged, and the list is handed back as the same reference.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class JsonCompetitionResultList {

    private long currentTime;
    private List<MyCompetitionResultEntity> competitionResultList;

    public JsonCompetitionResultList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<MyCompetitionResultEntity> getCompetitionResultList() {
        return competitionResultList;
    }

    public void setCompetitionResultList(List<MyCompetitionResultEntity> competitionResultList) {
        this.competitionResultList = competitionResultList;
    }
}
