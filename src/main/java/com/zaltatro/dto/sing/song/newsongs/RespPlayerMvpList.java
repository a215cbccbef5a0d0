/*
 * Holds a list of RespPlayerMvp entries together with two int flags, hasPreMonth and hasNextMonth,
 * each passed through unchanged by its getter and setter.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class RespPlayerMvpList
{
    private List<RespPlayerMvp> playerMonthMvpList;
    
    /**
     * Stored as an int rather than a boolean; this class gives no meaning to particular values, so
     * callers decide how to read them.
     */
    private int hasPreMonth;
    
    private int hasNextMonth;
    
    /**
     * Only the conditional Hack print runs; the list starts null and both flags start at 0.
     */
    public RespPlayerMvpList()
    {
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }
    
    public List<RespPlayerMvp> getPlayerMonthMvpList()
    {
        return playerMonthMvpList;
    }
    
    public void setPlayerMonthMvpList(List<RespPlayerMvp> playerMonthMvpList)
    {
        this.playerMonthMvpList = playerMonthMvpList;
    }
    
    public int getHasPreMonth()
    {
        return hasPreMonth;
    }
    
    public void setHasPreMonth(int hasPreMonth)
    {
        this.hasPreMonth = hasPreMonth;
    }
    
    public int getHasNextMonth()
    {
        return hasNextMonth;
    }
    
    public void setHasNextMonth(int hasNextMonth)
    {
        this.hasNextMonth = hasNextMonth;
    }
    
}
