/*
 * Holds one daily MVP entry: a PlayerBase, a work id, a song name and a popularity count, each
 * read and written through plain getters and setters with no checks.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class RespDayMvp
{
    /**
     * 玩家信息
     */
    private PlayerBase playerBase;
    
    /**
     * 作品id
     */
    private int opusId;
    
    /**
     * 歌曲名称
     */
    private String songName;
    
    /**
     * 人气
     */
    private int starNum;
    
    /**
     * Prints Hack.class to standard output only when SupportConfig.hackEnabled is true; the fields
     * keep Java defaults (null and 0) until their setters run.
     */
    public RespDayMvp()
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
    
    public int getOpusId()
    {
        return opusId;
    }
    
    public void setOpusId(int opusId)
    {
        this.opusId = opusId;
    }
    
    public String getSongName()
    {
        return songName;
    }
    
    public void setSongName(String songName)
    {
        this.songName = songName;
    }
    
    public int getStarNum()
    {
        return starNum;
    }
    
    public void setStarNum(int starNum)
    {
        this.starNum = starNum;
    }
    
}
