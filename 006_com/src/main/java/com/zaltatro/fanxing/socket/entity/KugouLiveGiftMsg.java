/*
 * Carries one gift notice for a Kugou live room as received over the socket: a room id, two coin
 * counts, the gift id and count, a nickname and a singer name in the nested Content. The classes
 * only hold public fields and build debugging text in toString.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 酷狗直播间的礼物数据
 */
public class KugouLiveGiftMsg extends SocketEntity
{

    public Content content;

    public KugouLiveGiftMsg()
    {
    }

    @Override
    public String toString()
    {
        return (new StringBuilder("KugouLiveGiftMsg{content=")).append(content).append('}').toString();
    }

    public static class Content implements BaseEvent
    {

        public long rid;
        public long allCoin;
        public long addCoin;
        public long giftId;
        public String nickName;
        public String singer;
        public int giftNum;

        @Override
        public String toString()
        {
            // Only nickName and singer are quoted; every numeric field is appended bare.
            return (new StringBuilder("Content{rid=")).append(rid).append(", allCoin=").append(allCoin).append(", addCoin=").append(addCoin).append(", giftId=").append(giftId).append(", nickName='").append(nickName).append('\'').append(", singer='").append(singer).append('\'').append(", giftNum=").append(giftNum).append('}').toString();
        }

        public Content()
        {
        }
    }

}
