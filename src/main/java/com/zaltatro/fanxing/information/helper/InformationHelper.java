/*
 * Actions offered from a user's information page: opening a chat, opening a report screen, and
 * blacklisting a user after a confirm dialog. Chat and report screens are loaded by class name, so
 * a missing class only prints or drops the exception. The confirm dialog sends a message to
 * BlacklistHandler, which calls addToBlacklist on the looper given to the constructor. That method
 * calls BlacklistProtocol.request directly and turns its result into a toast and, on success, a
 * BlacklistEvent. Source fields set through the setters are copied into every chat it opens.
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
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.userCenter.BlacklistEvent;
import com.zaltatro.fanxing.liveroom.helper.GlobalFlag;
import com.zaltatro.fanxing.util.ActivityTaskRunner;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class InformationHelper {
    private String logTag = "FxInformationHelper";
    private String sourceFrom;
    private String sourceExtra;
    private Context context;
    /**
     * Held weakly; report screens start only while the fragment is still reachable.
     */
    private WeakReference<AbsFrameworkFragment> fragmentRef;
    /**
     * At most one of each dialog is shown, because the show methods dismiss a showing one before
     * building a new one.
     */
    private com.zaltatro.common.dialog8.BottomSheetDialog blacklistDialog;
    private com.zaltatro.common.dialog.CommonDialog confirmDialog;

    /**
     * targetUserId is used only in the posted BlacklistEvent; currentUserId is refreshed on each
     * successful blacklist.
     */
    private int targetUserId;
    private int currentUserId;
    private BlacklistHandler blacklistHandler;

    public InformationHelper(Context context, AbsFrameworkFragment fragment, Looper looper) {
        this.context = context;
        this.fragmentRef = new WeakReference<>(fragment);
        this.blacklistHandler = new BlacklistHandler(looper,this);
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setSourceExtra(String sourceExtra) {
        this.sourceExtra = sourceExtra;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public String getSourceExtra() {
        return sourceExtra;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Acts only when the context is an AbsFrameworkActivity. GlobalFlag is disabled first; then,
     * in onReady, the chat opens with the current user id as a string and chat type
     * mapChatType(1), which is 1.
     */
    public void openChat(final int userId) {
        if (context instanceof AbsFrameworkActivity) {
            GlobalFlag.setEnabled(false);
            ActivityTaskRunner.getInstance().run((AbsFrameworkActivity) context, new ActivityTaskRunner.Callback() {
                @Override
                public void onReady() {
                    Logger.debug(logTag, "startChar -->" + userId);
                    Bundle bundle = new Bundle();
                    com.zaltatro.common.msgcenter.commonui.ChatDependInfo chatInfo = new com.zaltatro.common.msgcenter.commonui.ChatDependInfo(String.valueOf(CommonSettings
                            .getInstance().getUserId()), userId, mapChatType(1));
                    chatInfo.sourceFrom = getSourceFrom();
                    chatInfo.sourceExtra = getSourceExtra();
                    bundle.putSerializable("chat_depend_info", chatInfo);
                    try {
                        // If ChatFragment cannot be found, the stack trace is printed and no chat
                        // opens.
                        FragmentLauncher.startFragmentWithFlags(Class.forName("com.zaltatro.android.app.msgchat.ChatFragment"), bundle, true, false, true);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same chat launch without the activity check or the task runner, with the chat type mapped
     * from fromType.
     */
    public void openChatWithSource(final int userId, int fromType) {
        Bundle bundle = new Bundle();
        com.zaltatro.common.msgcenter.commonui.ChatDependInfo chatInfo = new com.zaltatro.common.msgcenter.commonui.ChatDependInfo(String.valueOf(CommonSettings
                .getInstance().getUserId()), userId, mapChatType(fromType));
        chatInfo.sourceFrom = getSourceFrom();
        chatInfo.sourceExtra = getSourceExtra();
        bundle.putSerializable("chat_depend_info", chatInfo);
        try {
            FragmentLauncher.startFragment(Class.forName("com.zaltatro.android.app.msgchat.ChatFragment"), bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showOptionsDialog(final int userId) {
        if (blacklistDialog != null && blacklistDialog.isShowing()) {
            blacklistDialog.dismiss();
        }
        blacklistDialog = new com.zaltatro.common.dialog8.BottomSheetDialog(getContext());
        blacklistDialog.addOption("fx_live_room_blacklist");
        blacklistDialog.addOption("fx_live_room_report_icon");
        blacklistDialog.setTitleVisible(false);
        blacklistDialog.setOnDialogClickListener(new DialogCallback() {
            @Override
            public void onOptionClick(DialogOption option) {
                // Index 0 is the blacklist entry and 1 the report entry, matching the order of the
                // addOption calls.
                switch (option.getIndex()) {
                    case 0:
                        showBlacklistConfirm(userId);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putInt("guest_user_id", userId);
                        bundle.putInt("userFrom", InformationHelper.mapChatType(1));
                        // The report screen opens only while the fragment is alive; any exception
                        // from loading or starting it is dropped.
                        if (fragmentRef != null && fragmentRef.get() != null) {
                            try {
                                Class<?> report = Class.forName("com.zaltatro.android.app.msgchat.ReportDetailActivity");
                                Intent intent = new Intent();
                                intent.setClass(context, report);
                                intent.putExtras(bundle);
                                fragmentRef.get().startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
            }

            @Override
            public void onNegativeClick() {
                blacklistDialog.dismiss();
            }
        });
        blacklistDialog.show();
    }

    /**
     * Same report launch as option 1 of showOptionsDialog, without the dialog.
     */
    public void openReportPage(int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("guest_user_id", userId);
        bundle.putInt("userFrom", InformationHelper.mapChatType(1));
        if (fragmentRef != null && fragmentRef.get() != null) {
            try {
                Class<?> report = Class.forName("com.zaltatro.android.app.msgchat.ReportDetailActivity");
                Intent intent = new Intent();
                intent.setClass(context, report);
                intent.putExtras(bundle);
                fragmentRef.get().startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public void showBlacklistConfirm(final int userId) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new com.zaltatro.common.dialog.CommonDialog(getContext());
        confirmDialog.setTitleVisible(false);
        confirmDialog.setMessage("拉黑后将不会收到对方发来的的消息，可以“设置->黑名单”中解除，是否确认");
        confirmDialog.setOnDialogClickListener(new DialogCallback() {
            @Override
            public void onPositiveClick() {
                // The blacklist request is not made here; it is handed to BlacklistHandler as what
                // 2 with the user id in arg1, so it runs on the handler's looper.
                Message message = blacklistHandler.obtainMessage();
                message.arg1 = userId;
                message.what = 2;
                blacklistHandler.sendMessage(message);
                confirmDialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOption dialogOption) {
            }

            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * This value becomes the target in the BlacklistEvent; addToBlacklist's own userId argument is
     * not put in the event.
     */
    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    private void addToBlacklist(final int userId) {
        Logger.debug(logTag, "blacklist -->" + userId);
        com.zaltatro.common.userinfo.protocol.BlacklistProtocol.Result result = com.zaltatro.common.userinfo.protocol.BlacklistProtocol.request(String.valueOf(userId), 1, 1, 0, "", 0);
        // Status 1 means success; otherwise errorCode picks the toast: 31704 says already
        // blacklisted, 10403 or 20001 asks to retry, and any other code reports failure.
        if (result.status == 1) {
            showToast("成功加黑名单");
            currentUserId = CommonSettings.getInstance().getUserId();
            // The event pairs the current user from CommonSettings with the targetUserId field.
            EventBus.getDefault().post(new BlacklistEvent(currentUserId, targetUserId));
        } else if (result.errorCode == 31704) {
            showToast("已经拉黑");
        } else if (result.errorCode == 10403 || result.errorCode == 20001) {
            showToast("网络繁忙, 请重试");
        } else {
            showToast("加入黑名单失败");
        }
    }

    private void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the helper weakly and handles only what 2, ignoring other messages.
     */
    private class BlacklistHandler extends Handler {
        private WeakReference<InformationHelper> helperRef;
        public BlacklistHandler(Looper looper,InformationHelper helper){
            super(looper);
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    int userId = msg.arg1;
                    helperRef.get().addToBlacklist(userId);
                    break;
            }
        }
    }

    /**
     * Values 0 to 4 map to themselves; any other value, such as 7 or -1, maps to 5.
     */
    public static int mapChatType(int infoType) {
        int chatType = 0;
        switch (infoType) {
            case 1:
                chatType = 1;
                break;
            case 2:
                chatType = 2;
                break;
            case 3:
                chatType = 3;
                break;
            case 0:
                chatType = 0;
                break;
            case 4:
                chatType = 4;
                break;
            default:
                chatType = 5;
                break;
        }
        return chatType;
    }
}
