package com.zaltatro.common.msgcenter.commonui;

import java.io.Serializable;

/** Who a private chat is with: the user's id, name and picture, and the module that opens it. */
public class ChatDependInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tag;
    public int userId;
    public int module;
    public String imageUrl;
    public String nickName;
    /** Where the chat was opened from, and what that place adds (the caller's own words). */
    public String sourceFrom;
    public String sourceExtra;

    public ChatDependInfo(String tag, int userId, int module) {
        this.tag = tag;
        this.userId = userId;
        this.module = module;
    }
}
