/*
 * Holds one star's event: the PlayerBase who posted, the OpusBaseInfo of the work, a listen count,
 * the CommentData list, the players who gave praise and a praise total. All fields are stored and
 * returned as given. Both lists stay null until their setters run, and the counts read as 0 until
 * set.
 */
package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

/**
 * 明星动态详情信息
 */
public class StarEventInfo {
    /**
     * 当前明星信息
     */
    private PlayerBase eventPlayer;

    /**
     * 当前作品信息
     */
    private OpusBaseInfo opusBaseInfo;

    /**
     * 播放次数
     */
    private int listenNum;

    /**
     * 评论信息
     */
    private List<CommentData> commentList;

    /**
     * 点赞用户列表
     */
    private List<PlayerBase> praisePlayer;

    /**
     * 点赞总数
     */
    private int praiseNum;

    public StarEventInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public PlayerBase getEventPlayer() {
        return eventPlayer;
    }

    public void setEventPlayer(PlayerBase eventPlayer) {
        this.eventPlayer = eventPlayer;
    }

    public OpusBaseInfo getOpusBaseInfo() {
        return opusBaseInfo;
    }

    public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
        this.opusBaseInfo = opusBaseInfo;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list show up in this object.
     */
    public List<CommentData> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentData> commentList) {
        this.commentList = commentList;
    }

    public List<PlayerBase> getPraisePlayer() {
        return praisePlayer;
    }

    public void setPraisePlayer(List<PlayerBase> praisePlayer) {
        this.praisePlayer = praisePlayer;
    }

    /**
     * praiseNum is stored apart from praisePlayer, and nothing keeps it equal to the list's size.
     * A total of 40 may come with a list of 3 players.
     */
    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

}
