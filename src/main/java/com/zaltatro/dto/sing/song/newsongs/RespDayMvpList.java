/*
 * Wraps a list of RespDayMvp entries as one response object; the setter stores the given List
 * instance itself and the getter returns it, so it stays null until setDayMvpList is called.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class RespDayMvpList
{
    /**
     * 每日mvp列表
     */
    private List<RespDayMvp> dayMvpList;
    
    public RespDayMvpList()
    {
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }
    
    public List<RespDayMvp> getDayMvpList()
    {
        return dayMvpList;
    }
    
    public void setDayMvpList(List<RespDayMvp> dayMvpList)
    {
        this.dayMvpList = dayMvpList;
    }
    
}
