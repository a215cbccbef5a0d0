/*
 * Opens a chat page for another user. If the given id matches the signed-in user, only a toast is
 * shown.
 */
package com.zaltatro.ktv.android.chat;

import android.os.Bundle;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.commonui.ChatDependInfo;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class ChatLauncher {
    public static void openChat(String nickName, int userId) {
        // Callers without an avatar pass an empty string through the same path.
        openChat("", nickName, userId);
    }
    
    public static void openChat(String imageUrl, String nickName, int userId) {
        if (UserSession.getUserId() == userId) {
            ToastUtils.showText(KGCommonApplication.getContext(), KGCommonApplication.getContext().getResources()
                    .getString(com.zaltatro.ktv.R.string.ktv_message_chat_myself));
        } else {
            Bundle bundle = new Bundle();
            ChatDependInfo info = new ChatDependInfo("", userId, 2);
            // The avatar URL goes through ImageUrlUtils before it is stored with the nickname on
            // the serializable info placed under chat_depend_info.
            info.imageUrl=ImageUrlUtils.getImageUrl(imageUrl);
            info.nickName=nickName;
            bundle.putSerializable("chat_depend_info", info);

            try {
                // The chat fragment is looked up by class name at run time. If the class cannot be
                // found, the trace is printed and no page opens.
                FragmentLauncher.startFragment(Class.forName("com.zaltatro.android.app.msgchat.ChatFragment"), bundle);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            
        }
    }
}
