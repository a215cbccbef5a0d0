/*
 * Event carrying the text of a comment reply together with the myNickName and replyNickName
 * strings; all three strings are stored unchanged, with no null checks.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class CommentReplyEvent extends BaseEvent2 {

    public String content;
    public String myNickName;
    public String replyNickName;

    public CommentReplyEvent(String content, String myNickName, String replyNickName) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.content = content;
        this.myNickName = myNickName;
        this.replyNickName = replyNickName;
    }
}
