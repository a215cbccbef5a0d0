/*
 * One barrage entry: the sender's id, nickname and logo, the text with its comment id, and a
 * playTime value. Every field is public and also has a getter, so it can be read either way.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MvBarrageModel implements PtcBaseEntity {
    public String userLogo;
    public String nickName;
    public String content;
    public long commentId;
    public long userId;
    public long playTime;

    public String getUserLogo() {
        return userLogo;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public long getPlayTime() {
        return playTime;
    }
}
