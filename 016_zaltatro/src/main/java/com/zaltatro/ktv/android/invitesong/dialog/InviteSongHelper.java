/*
 * Decides what happens when the user tries to invite another player to sing, by asking the server
 * through AcceptInviteTypeProtocol how that player accepts invitations. The success callback
 * checks the two limit flags first, then the target's accept type and status. It then opens the
 * invite screen, offers a private chat, or only shows a notice. startPrivateChat is shared by both
 * chat offers and can also be called on its own, and a failure shows the server's message as a
 * toast.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.SAcceptInviteType;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.AcceptInviteTypeProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

public class InviteSongHelper {

	public static void handleInviteRequest(final KtvBaseFragment fragment,
			int myPlayerId, final int targetId, final int sex,
			final String targetNickName, final String portal
			){
		AcceptInviteTypeProtocol protocol = new AcceptInviteTypeProtocol(fragment.getActivity());
		protocol.acceptInviteType(myPlayerId, targetId, new AcceptInviteTypeProtocol.AcceptInviteTypeCallback() {
			
			@Override
			public void onSuccess(SAcceptInviteType data) {
				// A null response does nothing at all, with no dialog or toast.
				if (data != null) {
					//表明请求成功
					if (data.getIsOverLimit() == 1) {
						//超出约歌次数限制
						KtvStatistics.onEvent(fragment.getActivity(), "ktv_invitesong_invite_too_much_prompt");
						
						DialogFactory.showConfirmDialog(fragment.getActivity(), 
								"已经发起很多约歌啦，先和他们聊聊吧",
								"我知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										dialogInterface.dismiss();
									}
								}, 
								null, 
								null);
						
					}else if (data.getIsOverEvilRejectLimit() == 1) {
						// The limit value (seconds) is formatted by TimeUtils.formatSeconds, which
						// gives its own unit.
						String time = TimeUtil.formatDurationCn(data.getEvilRejectLimit());
						// The text that TimeUtil.formatDurationCn returns for the limit value is
						// placed inside the sentence as is, with nothing added here.
						String msg = "近期有恶意拒收记录，已被限制"+time+"内无法发起约歌";
						DialogFactory.showConfirmDialog(fragment.getActivity(), 
								msg,
								"我知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										dialogInterface.dismiss();
									}
								}, 
								null, 
								null);
					}else if (data.getType() == 1 || (data.getType() == 2 && data.getStatus() == 1)) {
						Bundle bundle = new Bundle();
						InviteSongInfo inviteSongInfo = new InviteSongInfo();
						inviteSongInfo.setPlayerId(targetId);
						inviteSongInfo.setPortal(portal);
						// The portal travels twice, inside InviteSongInfo and as a plain string
						// under its own key, and the target id is the only player id passed on.
						bundle.putParcelable("inviteSongInfo", inviteSongInfo);
						bundle.putString("ktyPortal", portal);
						fragment.startFragment(InviteSongFragment.class, bundle);
					}else {
						String sexName = KeywordUtils.getSexName(sex);
						String confirmText = fragment.getString(R.string.ktv_invite_private_chat, sexName);
						String cancelText = fragment.getString(R.string.ktv_cancel) ;
						// Type 0 and type 2 with status 0 both offer a private chat, with
						// different wording and the statistics tags 8 and 9. Any other
						// combination, such as type 3, ends here without showing anything.
						if (data.getType() == 0) {
							String msg = fragment.getString(R.string.ktv_invite_not_accept_invite_song, sexName, sexName);
							DialogFactory.showConfirmDialog(fragment.getActivity(), 
									msg,
									confirmText, 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialogInterface, int which) {
											KtvStatistics.onEvent(fragment.getActivity(), "ktv_send_private_message", "8");
											startPrivateChat(fragment, targetId);
											dialogInterface.dismiss();
										}
									}, 
									cancelText, 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialogInterface, int which) {
											dialogInterface.dismiss();
										}
									});
							
						}else if (data.getType() == 2 && data.getStatus() == 0) {
							//选择被关注的用户接收邀唱
							String msg = fragment.getString(R.string.ktv_invite_accept_my_focus_invite_song, sexName, sexName);
							DialogFactory.showConfirmDialog(fragment.getActivity(), 
									msg,
									confirmText, 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialogInterface, int which) {
											KtvStatistics.onEvent(fragment.getActivity(), "ktv_send_private_message", "9");
											startPrivateChat(fragment, targetId);
											dialogInterface.dismiss();
										}
									}, 
									cancelText, 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialogInterface, int which) {
											dialogInterface.dismiss();
										}
									});
						}
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				ToastUtils.showToast(fragment.getActivity(), msg);
			}
		});

	}
	
	/**
	 * 开始私聊
	 */
	public static void startPrivateChat(KtvBaseFragment fragment, int targetId){
		// Chatting with oneself is refused with a tip. This check uses the logged-in id from
		// UserSession, not the myPlayerId that handleInviteRequest received.
		if (UserSession.getPlayerId() == targetId ) {
			ToastUtils.showTips(fragment.getActivity(),fragment.getActivity().getResources().getString(R.string.ktv_message_chat_myself));
		}else {
			fragment.startFragment(ChatFragment.class, ChatFragment.createArguments(targetId));
		}
	}
	
	
}
