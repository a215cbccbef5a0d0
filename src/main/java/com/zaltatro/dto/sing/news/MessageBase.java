package com.zaltatro.dto.sing.news;

import com.google.gson.Gson;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * A karaoke message of the message centre (no folder holds it; 001's message rows list them): the
 * centre's entry, whose text is the message's JSON, read as the body class its type names.
 */
public class MessageBase extends MsgEntity {

    /** The message's body as the given class; null when there is no text or it does not parse. */
    public Object getMessage(Class clazz) {
        if (clazz == null || message == null) {
            return null;
        }
        try {
            return new Gson().fromJson(message, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
