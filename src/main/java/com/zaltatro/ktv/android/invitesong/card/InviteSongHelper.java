/*
 * Decides what happens when the user tries to invite another player to sing. sendInvite asks the
 * server, through AcceptInviteTypeProtocol, how the target accepts invites. It then warns about
 * too many invites, warns about a malicious-rejection ban, goes ahead with the invite, or explains
 * the target's setting and offers a private chat, checking these cases in that order. Going ahead
 * either hands control to the caller's callback or opens InviteSongFragment with the target and
 * portal. openInviteSong opens the same fragment directly, without the server check, and marks it
 * as coming from H5.
 */
package com.zaltatro.ktv.android.invitesong.card;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.SAcceptInviteType;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class InviteSongHelper {
    /**
     * 约歌请求
     */
    public static void sendInvite(Context context, int myPlayerId, int targetId, int sex, final String targetNickName, final String portal, final SendInviteCallback moneyCallBack) {
        // These final local copies let the anonymous callbacks below use context, targetId and
        // sex, which are not declared final.
        final Context context1 = context;
        final com.zaltatro.ktv.android.protocol.invite.AcceptInviteTypeProtocol protocol = new com.zaltatro.ktv.android.protocol.invite.AcceptInviteTypeProtocol(context);
        final int targetId1 = targetId;
        final int sex1 = sex;
        // The server answer arrives in one of the two callbacks, and nothing is shown until it
        // does.
        protocol.acceptInviteType(myPlayerId, targetId, new com.zaltatro.ktv.android.protocol.invite.AcceptInviteTypeProtocol.AcceptInviteTypeCallback() {
            @Override
            public void onSuccess(SAcceptInviteType sAcceptInviteType) {
                // A null response ends here with no dialog and no navigation.
                if (sAcceptInviteType != null) {
                    // The limit checks come before the type checks, so a user over either limit
                    // gets the warning even when the target would accept the invite.
                    if (sAcceptInviteType.getIsOverLimit() == 1) {//1是超过次数
                        KtvStatistics.onEvent(context1, "ktv_invitesong_invite_too_much_prompt");
                        DialogUtils.showOkCancelDialog(context1, "已经发起很多约歌啦，先和他们聊聊吧", "我知道了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, null, null);
                    } else if (sAcceptInviteType.getIsOverEvilRejectLimit() == 1) {
                        // The limit value is in seconds; TimeFormatter gives it with its own unit
                        // (天, 小时 or 分钟).
                        String titleStr = TimeFormatter.formatDurationShort(sAcceptInviteType.getEvilRejectLimit());
                        // The formatted duration, with its unit, is placed in the middle of the
                        // sentence.
                        String desc = "近期有恶意拒收记录，已被限制" + titleStr + "内无法发起约歌";
                        DialogUtils.showOkCancelDialog(context1, desc, "我知道了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, null, null);
                    } else if (sAcceptInviteType.getType() == 1 || sAcceptInviteType.getType() == 2 && sAcceptInviteType.getStatus() == 1) {
                        // With a callback the caller takes over from here; without one the invite
                        // page opens directly.
                        if (moneyCallBack != null) {
                            moneyCallBack.onSuccess();
                        } else {
                            Bundle bundle = new Bundle();
                            InviteSongInfo inviteSongInfo = new InviteSongInfo();
                            inviteSongInfo.setPlayerId(targetId1);
                            inviteSongInfo.setPortal(portal);
                            // The portal goes both into InviteSongInfo and under its own key.
                            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
                            bundle.putString("ktyPortal", portal);
                            FragmentLauncher.startFragment(InviteSongFragment.class, bundle);
                        }
                    } else if (sAcceptInviteType.getType() == 0 || (sAcceptInviteType.getType() == 2 && sAcceptInviteType.getStatus() == 0)) {
                        // The same gender word fills the chat button label and both placeholders
                        // of the message.
                        String sexName = KeywordUtils.getSexName(sex1);
                        String ok = context1.getString(R.string.ktv_invite_private_chat, sexName);
                        final String cancel = context1.getString(R.string.ktv_cancel);
                        if (sAcceptInviteType.getType() == 0) {
                            String des = context1.getString(R.string.ktv_invite_not_accept_invite_song, sexName, sexName);
                            DialogUtils.showOkCancelDialog(context1, des, ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The extra event argument, 8 here and 9 in the next branch,
                                    // tells the two dialogs apart in the statistics.
                                    KtvStatistics.onEvent(context1, "ktv_send_private_message", "8");
                                    // The chat opens with the target's nickname and id, captured
                                    // from sendInvite's arguments.
                                    ChatLauncher.openChat(targetNickName, targetId1);
                                    dialogInterface.dismiss();
                                }
                            }, cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                        } else if (sAcceptInviteType.getType() == 2 && sAcceptInviteType.getStatus() == 0) {
                            String des = context1.getString(R.string.ktv_invite_accept_my_focus_invite_song, sexName, sexName);
                            DialogUtils.showOkCancelDialog(context1, des, ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    KtvStatistics.onEvent(context1, "ktv_send_private_message", "9");
                                    ChatLauncher.openChat(targetNickName, targetId1);
                                    dialogInterface.dismiss();
                                }
                            }, cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFail(int i, String s, ErrorType errorType) {
                // On failure the message s is shown as a toast and no dialog appears.
                ToastUtils.showToast(context1, s);
            }
        });
    }

    public static void openInviteSong(int targetPlayerId, String portal) {
        // Builds the same arguments as sendInvite's direct path, plus keyFrom set to H5, without
        // asking the server first.
        Bundle bundle = new Bundle();
        InviteSongInfo inviteSongInfo = new InviteSongInfo();
        inviteSongInfo.setPlayerId(targetPlayerId);
        inviteSongInfo.setPortal(portal);
        bundle.putParcelable("inviteSongInfo", inviteSongInfo);
        bundle.putString("ktyPortal", portal);
        bundle.putString("keyFrom", "H5");
        FragmentLauncher.startFragment(InviteSongFragment.class, bundle);
    }
}
