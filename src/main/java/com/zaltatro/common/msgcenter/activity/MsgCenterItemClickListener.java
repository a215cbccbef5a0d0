package com.zaltatro.common.msgcenter.activity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/** Opens a module's screen for a category that the user picks in the message centre. */
public interface MsgCenterItemClickListener {

    void onItemClick(BaseMsgCenterFragment fragment, MsgEntity msgEntity);

    /** The name the module gives the category, which the message centre lists it under. */
    default String getName(String tag) {
        return tag;
    }
}
