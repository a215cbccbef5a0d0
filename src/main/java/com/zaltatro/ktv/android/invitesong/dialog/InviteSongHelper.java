/*
 * Entry points for starting an invite-song (约歌) flow with another player and for opening chat with
 * them. sendInvite asks the server through AcceptInviteTypeProtocol whether the target takes
 * invites. It then picks one outcome in a fixed order: an over-limit notice, an evil-reject ban
 * notice, going on to the invite, or an offer to chat privately instead. Going on means calling
 * the caller's SendInviteCallback or, when there is none, opening InviteSongFragment with the
 * target and portal. openInviteSong opens that same screen directly, marked as coming from H5.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.SAcceptInviteType;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.AcceptInviteTypeProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.android.invitesong.card.SendInviteCallback;

public class InviteSongHelper {

    /**
     * userId goes only to the server query, while targetId is the player that the invite, the
     * fragment arguments and the chat all refer to; sex only chooses the pronoun in the chat-offer
     * texts.
     */
    public static void sendInvite(final Context context, int userId, final int targetId, final int sex, final String portal, final SendInviteCallback moneyCallBack) {

        AcceptInviteTypeProtocol inviteProtocol = new AcceptInviteTypeProtocol(context);
        inviteProtocol.acceptInviteType(userId, targetId, new AcceptInviteTypeProtocol.AcceptInviteTypeCallback() {
            @Override
            public void onSuccess(SAcceptInviteType data) {
                // A successful reply with no body does nothing: no dialog and no toast.
                if (data == null) {
                    return;
                }
                // Both limit checks come before the type checks, so a sender over either limit is
                // stopped even when the target would accept.
                if (data.getIsOverLimit() == 1) {
                    KtvStatistics.onEvent(context, "ktv_invitesong_invite_too_much_prompt");
                    DialogFactory.showConfirmDialog(context, "已经发起很多约歌啦，先和他们聊聊吧",
                            "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null, null);
                } else if (data.getIsOverEvilRejectLimit() == 1) {

                    // The ban length (seconds from the server) is counted in whole days and inserted
                    // into the message as a number of days.
                    String day = String.valueOf(TimeUtil.daysBetween(0, data.getEvilRejectLimit() * 1000L));
                    String message = "近期有恶意拒收记录，已被限制" + day + "天内无法发起约歌";
                    DialogFactory.showConfirmDialog(context, message,
                            "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null, null);
                } else if (data.getType() == 1 || (data.getType() == 2 && data.getStatus() == 1)) {
                    // With a callback, the caller handles the next step itself and no screen is
                    // opened here.
                    if (moneyCallBack != null) {
                        moneyCallBack.onSuccess();
                    } else {
                        Bundle args = new Bundle();
                        InviteSongInfo info = new InviteSongInfo();
                        info.setPlayerId(targetId);
                        info.setPortal(portal);
                        args.putParcelable("inviteSongInfo", info);
                        // The portal goes both inside InviteSongInfo and under its own key.
                        args.putString("ktyPortal", portal);
                        FragmentLauncher.start(InviteSongFragment.class, args);
                    }
                } else {
                    // sexName is passed twice as a format argument to each message and once to the
                    // chat button label.
                    String sexName = KeywordUtils.getSexName(sex);
                    String sure = context.getString(R.string.ktv_invite_private_chat, sexName);
                    String c = context.getString(R.string.ktv_cancel);

                    // Type 0 and type 2 with status 0 get the same two-button dialog with
                    // different text; any other combination reaching this branch shows nothing.
                    if (data.getType() == 0) {
                        String message = context.getString(R.string.ktv_invite_not_accept_invite_song, sexName, sexName);

                        DialogFactory.showConfirmDialog(context, message,
                                sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The event label "8" here and "9" in the second dialog
                                        // tell the two chat offers apart in statistics.
                                        KtvStatistics.onEvent(context, "ktv_send_private_message", "8");
                                        openChat(context, targetId);
                                        dialog.dismiss();
                                    }
                                }, c, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else if (data.getType() == 2 && data.getStatus() == 0) {

                        String message = context.getString(R.string.ktv_invite_accept_my_focus_invite_song, sexName, sexName);

                        DialogFactory.showConfirmDialog(context, message,
                                sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        KtvStatistics.onEvent(context, "ktv_send_private_message", "9");
                                        openChat(context, targetId);
                                        dialog.dismiss();
                                    }
                                }, c, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onFail(int failNum, String failMsg, ErrorType errorType) {
                // Any request failure just shows the server's failure message as a toast.
                ToastUtils.showText(context, failMsg);
            }
        });

    }

    /**
     * Uses the same arguments as the no-callback branch of sendInvite, plus keyFrom "H5", and
     * needs no Context or server check.
     */
    public static void openInviteSong(int targetId, String portal) {
        Bundle args = new Bundle();
        InviteSongInfo info = new InviteSongInfo();
        info.setPlayerId(targetId);
        info.setPortal(portal);
        args.putParcelable("inviteSongInfo", info);
        args.putString("ktyPortal", portal);
        args.putString("keyFrom", "H5");
        FragmentLauncher.start(InviteSongFragment.class, args);
    }


    public static void openChat(Context context, int userId) {
        // Chatting with yourself is refused with a toast; the check compares against the signed-in
        // player's id.
        if (UserSession.getPlayerId() == userId) {
            ToastUtils.showMessage(context, context.getResources().getString(R.string.ktv_message_chat_myself));
        } else {
            FragmentLauncher.start(ChatFragment.class, ChatFragment.createArguments(userId));
        }
    }
}
