/*
 * Holds one MV record as plain public fields, each paired with a getter that returns the field
 * unchanged. FxMvFollowEntity and FxMvListEntity carry lists of these records. Nothing here
 * validates or converts values, so any field left unset keeps its Java default: zero for the
 * numeric fields and null for the strings.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxMvEntity implements PtcBaseEntity {
    /*** mv视频id */
    public long mvId;
    /*** 视频标题 */
    public String title;
    /*** 演唱人名称 */
    public String actorName;
    /*** 演唱人酷狗id */
    public long actorKugouId;
    /*** 演唱人userId */
    public long actorUserId;
    /*** 导演人名称 */
    public String directorName;
    public long directorKugouId;
    /*** 导演人userId */
    public long directorUserId;
    /*** 发布时间戳 */
    public int addTime;
    /* 时长 */
    public int duration;
    /* 封面地址 */
    public String coverUrl;
    /*** 播放次数 */
    public int playCnt;
    public long degrees;
    /*** 排名变化 */
    public int upDownRank;
    /*** 评论次数 */
    public int commentCnt;
    /*** 点赞次数 */
    public int likeCnt;

    /**
     * The constructor prints the Hack class object to standard output only when
     * SupportConfig.hackEnabled is true. Otherwise it does nothing, so every field starts at its
     * default.
     */
    public FxMvEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The getters below read the fields directly. Because the fields are public, callers can also
     * read or overwrite them without these methods, and nothing keeps the two paths in step beyond
     * returning the same field.
     */
    public long getMvId() {
        return mvId;
    }

    public String getTitle() {
        return title;
    }

    public String getActorName() {
        return actorName;
    }

    public long getActorKugouId() {
        return actorKugouId;
    }

    public long getActorUserId() {
        return actorUserId;
    }

    public String getDirectorName() {
        return directorName;
    }

    public long getDirectorKugouId() {
        return directorKugouId;
    }

    public long getDirectorUserId() {
        return directorUserId;
    }

    public int getAddTime() {
        return addTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getPlayCnt() {
        return playCnt;
    }

    public long getDegrees() {
        return degrees;
    }

    public int getUpDownRank() {
        return upDownRank;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

}
