/*
 * Wraps the list of RespJudgesCourse records in judgeList; the getter and setter pass the same
 * List instance through, and it is null until set.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class RespJudgesCourseList
{
    private List<RespJudgesCourse> judgeList;
    
    public RespJudgesCourseList()
    {
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }
    
    public List<RespJudgesCourse> getJudgeList()
    {
        return judgeList;
    }
    
    public void setJudgeList(List<RespJudgesCourse> judgeList)
    {
        this.judgeList = judgeList;
    }
    
}
