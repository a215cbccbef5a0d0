/*
 * Holds one pairing between the current player and an opponent. It stores a pk id, then for each
 * side a PlayerBase, an opus id and a score, and finally a judge count and a judge list. The
 * fields are set and read one by one through plain accessors, with no derived values.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.ArrayList;

public class MatchMatchingEntity {
    // Pk Id
    private int pkId;
    // 我的信息
    private PlayerBase myInfo;
    // 对手信息
    private PlayerBase opponentInfo;
    // 我的作品ID
    private long myOpusId;
    // 对手作品ID
    private long opponentOpusId;
    // 我的得分
    private int myScore;
    // 对手得分
    private int opponentScore;
    // 评委数量
    private int judgeNum;
    // 评委列表
    private ArrayList<PlayerBase> judgeList;

    /**
     * Every numeric field starts at 0, and the player objects and judge list start null, so a
     * reader must handle an entity whose fields have not all been set.
     */
    public MatchMatchingEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public PlayerBase getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(PlayerBase myInfo) {
        this.myInfo = myInfo;
    }

    public PlayerBase getOpponentInfo() {
        return opponentInfo;
    }

    public void setOpponentInfo(PlayerBase opponentInfo) {
        this.opponentInfo = opponentInfo;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public long getMyOpusId() {
        return myOpusId;
    }

    /**
     * Opus ids here are longs, while pkId is an int.
     */
    public void setMyOpusId(long myOpusId) {
        this.myOpusId = myOpusId;
    }

    public long getOpponentOpusId() {
        return opponentOpusId;
    }

    public void setOpponentOpusId(long opponentOpusId) {
        this.opponentOpusId = opponentOpusId;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    public int getOpponentScore() {
        return opponentScore;
    }

    public void setOpponentScore(int opponentScore) {
        this.opponentScore = opponentScore;
    }

    public int getJudgeNum() {
        return judgeNum;
    }

    /**
     * The count is stored on its own and is not tied to judgeList, so judgeNum and
     * judgeList.size() can differ unless the caller sets both.
     */
    public void setJudgeNum(int judgeNum) {
        this.judgeNum = judgeNum;
    }

    public ArrayList<PlayerBase> getJudgeList() {
        return judgeList;
    }

    public void setJudgeList(ArrayList<PlayerBase> judgeList) {
        this.judgeList = judgeList;
    }
}
