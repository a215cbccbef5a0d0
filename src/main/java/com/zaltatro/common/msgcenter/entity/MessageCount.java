package com.zaltatro.common.msgcenter.entity;

/** How many messages of a kind the signed-in user has not read. */
public class MessageCount {

    public int count;

    public MessageCount(int count) {
        this.count = count;
    }
}
