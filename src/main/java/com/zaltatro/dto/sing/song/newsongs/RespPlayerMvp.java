/*
 * Holds one player's MVP stats: a PlayerBase plus three ints, starNum, winRate and pkNum, each
 * exposed by a plain getter and setter.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class RespPlayerMvp
{
    private PlayerBase playerBase;
    
    private int starNum;
    
    /**
     * No range is enforced on winRate; the setter accepts any int value.
     */
    private int winRate;
    
    private int pkNum;
    
    public RespPlayerMvp()
    {
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }
    
    public PlayerBase getPlayerBase()
    {
        return playerBase;
    }
    
    public void setPlayerBase(PlayerBase playerBase)
    {
        this.playerBase = playerBase;
    }
    
    public int getStarNum()
    {
        return starNum;
    }
    
    public void setStarNum(int starNum)
    {
        this.starNum = starNum;
    }
    
    public int getWinRate()
    {
        return winRate;
    }
    
    public void setWinRate(int winRate)
    {
        this.winRate = winRate;
    }
    
    public int getPkNum()
    {
        return pkNum;
    }
    
    public void setPkNum(int pkNum)
    {
        this.pkNum = pkNum;
    }
    
}
