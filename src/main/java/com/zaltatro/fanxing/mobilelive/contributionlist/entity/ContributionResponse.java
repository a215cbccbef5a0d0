package com.zaltatro.fanxing.mobilelive.contributionlist.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/** The answer of the contribution rank requests: the ranked users. */
public class ContributionResponse implements PtcBaseEntity {

    private List<LiveroomContributionEntity> rankVOList;

    public List<LiveroomContributionEntity> getRankVOList() {
        return rankVOList;
    }
}
