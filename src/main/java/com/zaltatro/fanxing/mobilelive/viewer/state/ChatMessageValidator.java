/*
 * Checks a chat message before sending and returns a pair of a validity flag and error text, where
 * the text is null exactly when the flag is true. Checks run in order and the first failure wins:
 * empty text, link-like text, a length limit set by the user's rich level, private-chat rights,
 * then a private message addressed to ALL.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.util.Pair2;

public class ChatMessageValidator {
    public static Pair2<Boolean, String> validateChatMessage(Context context, boolean is_Private, String contentOfChat, String receiver) {
        boolean isValid = false;
        String message=null;
        String contentOfUrlCheck;
        if (null == contentOfChat)
            contentOfChat = "";
        // Spaces are removed only for the link test, so "a b.com" becomes "ab.com" and is
        // rejected; the length checks still count the original text.
        contentOfUrlCheck = contentOfChat.replace(" ", "");
        if (TextUtils.isEmpty(contentOfChat)) {
            message = context.getString(R.string.fx_liveroom_chatmsg_empty);
        } else if (contentOfUrlCheck
                .matches("^(.+://.+)|(.*(www\\.)?.+\\.(com|net|org|cn|me|edu|info|cc|jp|hk|gov|kr)+.*)$")) {
            message = context.getString(R.string.fx_liveroom_chatmsg_no_webside);
        } else {
            int richLevel = GlobalUser.getUserInfo().richLevel;
            // Level 0 allows at most 7 characters, so an 8-character message fails here; levels
            // above 0 allow up to 50.
            if (richLevel == 0 && contentOfChat.length() > 7) {
                message = context.getString(R.string.fx_liveroom_chatmsg_length_limit);
            } else if (richLevel > 0 && contentOfChat.length() > 50) {
                message = context.getString(R.string.fx_liveroom_chatmsg_length_max_limit);
            } else if (richLevel < 3 && is_Private) {
                // 非富豪不能发送私聊
                message = context.getString(R.string.fx_liveroom_privatechat_limit);
            } else if ("ALL".equals(receiver)&&is_Private) {
                message = context.getString(R.string.fx_liveroom_privatechat_to_public_error);
            } else {
                message=null;
                isValid = true;
            }
        }
        return new Pair2<Boolean, String>(isValid, message);
    }
}
