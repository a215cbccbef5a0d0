/*
 * Pairs a city's honor top-three list with its rich top-three list in one object. Both lists stay
 * null until their setters run, and each setter stores the given reference as is.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class AchievementTopThree4City {
    private List<HonorTopThreeListEntity> honorTopThreeList;// 同城top3
    /**
     * This list is independent of honorTopThreeList, and the two may differ in length.
     */
    private List<RichTopThreeListEntity> richTopThreeList;

    public AchievementTopThree4City() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setHonorTopThreeList(List<HonorTopThreeListEntity> honorTopThreeList) {
        this.honorTopThreeList = honorTopThreeList;
    }

    public void setRichTopThreeList(List<RichTopThreeListEntity> richTopThreeList) {
        this.richTopThreeList = richTopThreeList;
    }

    public List<HonorTopThreeListEntity> getHonorTopThreeList() {
        return honorTopThreeList;
    }

    public List<RichTopThreeListEntity> getRichTopThreeList() {
        return richTopThreeList;
    }
}
