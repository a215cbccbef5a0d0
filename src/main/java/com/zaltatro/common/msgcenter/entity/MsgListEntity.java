package com.zaltatro.common.msgcenter.entity;

import java.util.ArrayList;
import java.util.List;

/** A page of a message category's history, newest first. */
public class MsgListEntity {

    public List<MsgEntity> msgList = new ArrayList<MsgEntity>();

    @Override
    public String toString() {
        return "MsgListEntity" + msgList;
    }
}
