/*
 * One MV comment: the author's id, nickname and logo, the content, its comment id, commentTime and
 * supportNum. A second set of fields holds the id, user id, content and nickname of a replied-to
 * comment. Every field is public and also has a getter.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MvCommentModel implements PtcBaseEntity{

    public String userLogo;
    public String nickName;
    public String content;
    public long commentId;
    public long userId;
    public long commentTime;

    public long replyCommentId;
    public long replyUserId;
    public String replyContent;
    public String replyNickName;
    public int supportNum;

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

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public long getCommentTime() {
        return commentTime;
    }
}
