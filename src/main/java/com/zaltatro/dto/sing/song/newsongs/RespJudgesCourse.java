/*
 * Carries one review record: the reviewer's player id, a review time as a long, the reviewed
 * player's name, the song name, a state code and the experience gained. All six fields are plain
 * get/set pairs with no validation, so any value, including negatives, is stored as given.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RespJudgesCourse
{
    /**
     * 玩家id
     */
    private int playerId;
    
    /**
     * 点评时间
     */
    private long judgeTime;
    
    /**
     * 被点评人名字
     */
    private String selectPlayerName;
    
    /**
     * 歌曲作品名称
     */
    private String songName;
    
    /**
     * 状态
     */
    private int state;
    
    /**
     * 获取经验值数量
     */
    private int experience;
    
    /**
     * Its only side effect is the conditional Hack print; judgeTime and the int fields start at 0
     * and the strings at null.
     */
    public RespJudgesCourse()
    {
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }
    
    public int getPlayerId()
    {
        return playerId;
    }
    
    public void setPlayerId(int playerId)
    {
        this.playerId = playerId;
    }
    
    /**
     * No unit or range is applied to judgeTime here; the getter returns exactly what the setter
     * stored.
     */
    public long getJudgeTime()
    {
        return judgeTime;
    }
    
    public void setJudgeTime(long judgeTime)
    {
        this.judgeTime = judgeTime;
    }
    
    public String getSelectPlayerName()
    {
        return selectPlayerName;
    }
    
    public void setSelectPlayerName(String selectPlayerName)
    {
        this.selectPlayerName = selectPlayerName;
    }
    
    public String getSongName()
    {
        return songName;
    }
    
    public void setSongName(String songName)
    {
        this.songName = songName;
    }
    
    public int getState()
    {
        return state;
    }
    
    public void setState(int state)
    {
        this.state = state;
    }
    
    public int getExperience()
    {
        return experience;
    }
    
    public void setExperience(int experience)
    {
        this.experience = experience;
    }
    
}
