package com.zaltatro.common.msgcenter.activity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/** Opens a module's screen for a category that the user picks in the message centre. */
public interface MsgCenterItemClickListener {

    void onItemClick(BaseMsgCenterFragment fragment, MsgEntity msgEntity);
}
