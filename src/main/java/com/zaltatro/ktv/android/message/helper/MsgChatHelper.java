/*
 * Handles taps on chat messages by message type: it opens the user's album, opens a user-info
 * activity, opens an invite detail page, or sends contact details to another player. Callers set
 * the invite id and target player id through the two setters before calling onItemClick, because
 * those values are read from fields rather than passed in. Type 209 goes to sendContract, whose
 * result arrives later through a callback: a toast on success or failure, or a two-button dialog
 * when the result is false. A type not listed in the switch does nothing.
 */
package com.zaltatro.ktv.android.message.helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.chat.ChatInviteDetailFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.util.ActivityLoginChecker;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.SendMessage;
import com.zaltatro.ktv.android.zone.activity.AlbumMainFragment;

public class MsgChatHelper {
    /**
     * Read only by the invite-detail branch; it holds 0 until setInviteId is called.
     */
    private long mInviteId;
    /**
     * Used as the recipient when message type 209 sends contact details; it is 0 until set.
     */
    private int targetPlayerId;

    public void setInviteId(long inviteId){
        mInviteId = inviteId;
    }

    public void setTargetPlayerId(int targetPlayerId) {
        this.targetPlayerId = targetPlayerId;
    }

    public void onItemClick(final AbsFrameworkFragment fragment, int msgType) {
        Class clss = null;
        switch (msgType){
            case 208:
                ActivityLoginChecker.check(fragment.getActivity());
                Bundle bundle = new Bundle();
                // The album opened belongs to the current session's player, with the upload menu
                // shown.
                bundle.putInt("AlbumType", 0);
                bundle.putInt("play_id", UserSession.getPlayerId());
                bundle.putBoolean("show_upload_menu", true);
                fragment.startFragment(AlbumMainFragment.class, bundle);
                break;
            case 211:
                try {
                    // The activity class is looked up by name at runtime. If the lookup or the
                    // start throws, the exception is caught and only printed, and nothing opens.
                    clss = Class.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
                    Intent intent = new Intent(fragment.getActivity(), clss);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 209:
                sendContract(fragment,targetPlayerId);
                break;
            //打开邀请详情页
            case 213:
            case 214:
            case 217:
            case 218:
            case 220:
            case 221:
            case 222:
                ActivityLoginChecker.check(fragment.getActivity());
                Bundle args = new Bundle();
                args.putLong("inviteId", mInviteId);
                fragment.startFragment(ChatInviteDetailFragment.class, args);
                break;
        }
    }

    private void sendContract(final AbsFrameworkFragment fragment, final int targetPlayerId) {
        SendMessage protocol = new SendMessage(fragment.getActivity());
        // The result comes back through the callback: onSuccess with a Boolean, or onFail with an
        // error code, a message and an ErrorType.
        protocol.fetch(targetPlayerId, 10, new SendMessage.SendMessageCallback() {
            @Override
            public void onSuccess(Boolean success) {
                // A true result shows a success toast. A false result opens a dialog saying no
                // contact details have been filled in, and offers to open the user-info activity.
                if (success){
                    ToastUtils.show(fragment.getActivity(),"发送联系方式成功");
                } else {
                    String msg = "你还没有填写联系方式，快去填写了发送给他";
                    DialogUtils.showOkCancelDialog(fragment.getActivity(),msg, "马上填写", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // This is the same by-name lookup as type 211. The dialog is
                                // dismissed whether or not the activity starts.
                                Class clss = Class.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
                                Intent intent = new Intent(fragment.getActivity(), clss);
                                fragment.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }, "暂不填写" , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                // The failure toast shows the protocol's message text as it is.
                ToastUtils.show(fragment.getActivity(),msg);
            }
        });

    }

}
