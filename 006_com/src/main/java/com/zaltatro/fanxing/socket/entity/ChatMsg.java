/*
 * Holds one chat message received over the socket: the message text and the receiver and sender
 * ids, names and levels in the nested Content, plus guard info in extObj. Both classes only hold
 * public fields that are filled from outside, and toString only builds debugging text.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.liveroom.adapter.UserGuardInfo;

public class ChatMsg extends SocketEntity
{

    public Content content;
    public UserGuardInfo extObj;

    public ChatMsg()
    {
    }
    
    @Override
    public String toString()
    {
        return (new StringBuilder("ChatMsg{content=")).append(content).append('}').toString();
    }

    /**
     * Content has the BaseEvent type of its own, so the message body can be handled apart from the
     * ChatMsg wrapper.
     */
    public static class Content implements BaseEvent
    {

        public String chatmsg;
        public long receiverid;
        public String receivername;
        public int receiverrichlevel;
        public int senderid;
        public String sendername;
        public int senderrichlevel;
        public int senderviplevel;
        public int issecrect;

        @Override
        public String toString()
        {
            // Text fields are wrapped in single quotes, and a null string is appended as the word
            // null, so a missing name prints as 'null'.
            return (new StringBuilder("Content{chatmsg='")).append(chatmsg).append('\'').append(", receiverid=").append(receiverid).append(", receivername='").append(receivername).append('\'').append(", receiverrichlevel=").append(receiverrichlevel).append(", senderid=").append(senderid).append(", sendername='").append(sendername).append('\'').append(", senderrichlevel=").append(senderrichlevel).append(", issecrect=").append(issecrect).append('}').toString();
        }

        public Content()
        {
        }
    }

}
