/*
 * Holds the response for a room's week star gifts: begin and end strings plus the ranked gift
 * list.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class WeekStarRoomGiftModel implements PtcBaseEntity {
    public String beginData;
    public String endData;
    /**
     * WeekStarFragment treats a null or empty list as no data and shows its empty view.
     */
    public List<WeekStarModel> list;
    
    public WeekStarRoomGiftModel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    public String getBeginData() {
        return beginData;
    }
    
    public String getEndData() {
        return endData;
    }
    
    public List<WeekStarModel> getList() {
        return list;
    }
}
