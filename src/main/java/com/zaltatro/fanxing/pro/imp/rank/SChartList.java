/*
 * Holds the combined chart response as four lists of ChartVo rows, one each for the star, rich,
 * pop and song rankings.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SChartList implements PtcBaseEntity{
    public List<ChartVo> starVo;
    public List<ChartVo> richVo;
    public List<ChartVo> popVo;
    public List<ChartVo> songVo;

    public SChartList() {
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each getter adds a List suffix to the field name and returns the stored list itself. It is
     * null until assigned, and edits made through it change this object.
     */
    public List<ChartVo> getStarVoList() {
        return starVo;
    }

    public List<ChartVo> getRichVoList() {
        return richVo;
    }

    public List<ChartVo> getPopVoList() {
        return popVo;
    }

    public List<ChartVo> getSongVoList() {
        return songVo;
    }
}
