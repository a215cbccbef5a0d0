/*
 * Opens chat screens for another user and drives a block-or-report menu for them. startChat waits
 * for a login check, launches the chat fragment by class name and finishes the hosting activity,
 * while startChatFrom launches it directly with a caller-given source. The bottom-sheet menu
 * either opens a report activity or asks for blacklist confirmation. A confirmed blacklist is
 * posted to a Handler on the caller's work Looper, so the network call runs on that thread. Icon
 * URL and nickname set beforehand are copied into each chat launch.
 */
package com.zaltatro.fanxing.information.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.dialog8.BottomSheetDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.msgcenter.commonui.ChatDependInfo;
import com.zaltatro.common.userinfo.protocol.UserInfoApi;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomHelper;
import com.zaltatro.fanxing.util.LoginChecker;
import com.zaltatro.fanxing.util.Logger;

import java.lang.ref.WeakReference;

public class ChatInfoHelper {
    /**
     * Held weakly so an open helper does not keep a closed fragment alive; the report action
     * checks it before use.
     */
    private WeakReference<AbsFrameworkFragment> fragmentRef;
    private String tag = "FxInformationHelper";
    private String iconUrl;
    private String nickName;
    private Context context;

    public ChatInfoHelper(Context context, AbsFrameworkFragment mFragment, Looper workLooper) {
        this.context = context;
        this.fragmentRef = new WeakReference<AbsFrameworkFragment>(mFragment);
        // The handler is bound to the caller's Looper, so blacklistUser runs on that thread.
        messageHandler = new MessageHandler(workLooper, this);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getNickName() {
        return this.nickName;
    }

    public Context getContext() {
        return context;
    }

    public void startChat(final int userId) {
        // Does nothing unless the context is an AbsFrameworkActivity, because the login check and
        // the final finish() both need it.
        if (context instanceof AbsFrameworkActivity) {
            LiveRoomHelper.setFlag(false);
            LoginChecker.getInstance().check((AbsFrameworkActivity) context, new LoginChecker.Callback() {
                public void onReady() {
                    Logger.debug(tag, "startChar -->" + userId);
                    Bundle bundle = new Bundle();
                    ChatDependInfo info = new ChatDependInfo(CommonSettings.getInstance().getUserId(), userId, mapUserSource(1));
                    info.iconUrl = getIconUrl();
                    info.nickName = getNickName();
                    bundle.putSerializable("chat_depend_info", info);
                    try {
                        // The activity is finished even if the chat class cannot be found, since
                        // finish() follows the try/catch.
                        FragmentLauncher.startFragmentWithOptions(Class.forName("com.zaltatro.android.app.msgchat.ChatFragment"), bundle, true, false, true);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    ((AbsFrameworkActivity) context).finish();
                }
            });
        }
    }

    /**
     * Unlike startChat, it does no login check, does not finish the caller and passes the source
     * through mapUserSource.
     */
    public void startChatFrom(int userId, int source) {
        Bundle bundle = new Bundle();
        ChatDependInfo info = new ChatDependInfo(CommonSettings.getInstance().getUserId(), userId, mapUserSource(source));
        info.iconUrl = getIconUrl();
        info.nickName = getNickName();
        bundle.putSerializable("chat_depend_info", info);
        try {
            FragmentLauncher.startFragment(Class.forName("com.zaltatro.android.app.msgchat.ChatFragment"), bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private BottomSheetDialog optionDialog;

    public void showMoreMenu(final int mUserid) {
        // Any menu still showing is dismissed before a new one replaces it, so at most one is
        // open.
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
        optionDialog = new BottomSheetDialog(getContext());
        optionDialog.addOption("拉黑");
        optionDialog.addOption("举报");
        optionDialog.setTitleVisible(false);
        optionDialog.setOnOptionClickListener(new DialogCallback() {

            public void onOptionClick(DialogOption row) {
                int position = row.getPosition();
                // Positions follow the order of addOption: 0 is the first option, 1 the second.
                switch (position) {
                    case 0:
                        confirmBlacklist(mUserid);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putInt("guest_user_id", mUserid);
                        bundle.putInt("userFrom", mapUserSource(1));// 举报
                        // The report screen is started from the fragment only while it is still
                        // alive; any launch failure is ignored.
                        if (fragmentRef != null && fragmentRef.get() != null) {
                            try {
                                Class<?> clazz = Class.forName("com.zaltatro.android.app.msgchat.ReportDetailActivity");
                                Intent intent = new Intent();
                                intent.setClass(context, clazz);
                                intent.putExtras(bundle);
                                fragmentRef.get().startActivity(intent);
                            } catch (Exception e1) {
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            public void onNegativeClick() {
                optionDialog.dismiss();
            }
        });
        optionDialog.show();
    }

    private CommonDialog blacklistDialog;

    private void confirmBlacklist(final int userid) {
        if (blacklistDialog != null && blacklistDialog.isShowing()) {
            blacklistDialog.dismiss();
        }
        blacklistDialog = new CommonDialog(getContext());
        blacklistDialog.setHeaderVisible(false);
        blacklistDialog.setMessage("拉黑后将不会收到对方发来的的消息，可以“设置->黑名单”中解除，是否确认");
        blacklistDialog.setOnDialogClickListener(new DialogCallback() {

            public void onPositiveClick() {
                // Posts BLACKLIST_USER with the user id in arg1; MessageHandler then calls
                // blacklistUser on the work Looper's thread.
                Message message = messageHandler.obtainMessage();
                message.arg1 = userid;
                message.what = MessageHandler.BLACKLIST_USER;
                messageHandler.sendMessage(message);
                blacklistDialog.dismiss();
            }

            public void onOptionClick(DialogOption row) {
            }

            public void onNegativeClick() {
                blacklistDialog.dismiss();
            }
        });
        blacklistDialog.show();
    }

    private void blacklistUser(int userid) {
        Logger.debug(tag, "blacklist -->" + userid);
        UserInfoApi.BlacklistResult result = UserInfoApi.addBlacklist(String.valueOf(userid), 1, 1, 0, "", 0);
        // A result code of 1 counts as success; any other code shows the failure toast.
        if (result.code == 1) {
            showToast("成功加黑名单");
        } else {
            showToast("加入黑名单失败");
        }
    }

    private void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes 0 to 4 through unchanged and maps any other value to 5, for example 7 to 5 and -1 to
     * 5.
     */
    private int mapUserSource(int source) {

        switch (source) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
        }
        return 5;
    }

    private MessageHandler messageHandler;

    /**
     * Holds the helper weakly; only BLACKLIST_USER is handled and other what codes are ignored.
     */
    private class MessageHandler extends Handler {
        static final public int BLACKLIST_USER = 2;
        private WeakReference<ChatInfoHelper> helperRef;

        public MessageHandler(Looper looper, ChatInfoHelper fragment) {
            super(looper);
            helperRef = new WeakReference<ChatInfoHelper>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BLACKLIST_USER:
                    int userid = msg.arg1;
                    helperRef.get().blacklistUser(userid);
                    break;
            }
        }
    }
}
