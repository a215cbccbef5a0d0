/*
 * Renders request messages of type 8 (photo), 9 (contact) and 11 (profile info) in either the sent
 * or the received layout. For received messages, an action label leads to the matching step. Photo
 * requests open the current user's album with the upload menu. Contact requests send a type 10
 * message back through MessageTypeSender. Info requests open profile editing. A long press on the
 * bubble shows the shared chat popup, and its delete item removes the message through
 * ChatRequestManager and refreshes the adapter.
 */
package com.zaltatro.ktv.android.chat.delegate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequireContactMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequireInfoMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequirePicMsg;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatAdapter;
import com.zaltatro.ktv.android.chat.popup.ChatRequestManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.MessageTypeSender;
import com.zaltatro.ktv.android.zone.activity.AlbumMainFragment;
import com.zaltatro.ktv.android.zone.activity.EditInformationFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * 求联系方式,发图片,完善资料
 */
public class ChatRequireDelegate extends BaseChatDelegate {

	private final String className2 = getClass().getSimpleName();
	/**
	 * These codes match the request types that ChatAdapter.getItemViewType maps to view types 5
	 * and 6.
	 */
	private final int picType = 8;
	private final int contactType = 9;
	private final int infoType = 11;

	public ChatRequireDelegate(KtvBaseFragment mFragment,
			ImageLoader imageLoader, ChatAdapter chatAdapter) {
		super(mFragment, imageLoader, chatAdapter);

	}

	/**
	 * Overwritten on each bind and read later by onClick, so a tap acts on the type of the message
	 * this row last showed.
	 */
	private int msgType = picType;

	@Override
	public View createView(LayoutInflater inflater, ChatMsg entity) {
		// A null entity falls back to the received (left) layout.
		if (entity != null && entity.isMySend()) {			
			return inflater
					.inflate(
							R.layout.ktv_chat_getinfo_right_item,
							null);
		} else {
			return inflater.inflate(
					R.layout.ktv_chat_getinfo_left_item, null);
		}
	}

	@Override
	public int[] getViewIds() {
		// bindView looks up each of these ids from the holder, so both layouts must contain all of
		// them.
		int[] vIds = new int[] { R.id.ktv_chat_time,
				R.id.ktv_chat_checkBox,
				R.id.ktv_chat_head_img,
				R.id.ktv_chat_text,
				R.id.ktv_chat_getinfo_operate,
				R.id.ktv_chat_status,
				R.id.ktv_chat_getinfo_layout };
		return vIds;
	}

	@Override
	public void bindView(ChatMsg entity, View view, ViewHolder holder) {
		TextView chatTime = (TextView) holder
				.findView(R.id.ktv_chat_time);
		CheckBox chatCheckBox = (CheckBox) holder
				.findView(R.id.ktv_chat_checkBox);
		NetworkImageView headImg = (NetworkImageView) holder
				.findView(R.id.ktv_chat_head_img);
		TextView chatText = (TextView) holder
				.findView(R.id.ktv_chat_text);
		TextView operateText = (TextView) holder
				.findView(R.id.ktv_chat_getinfo_operate);
		ImageView statusImage = (ImageView) holder
				.findView(R.id.ktv_chat_status);
		View getInfoLayout = (View) holder
				.findView(R.id.ktv_chat_getinfo_layout);

		String operateContent = "";
		String content = "";
		msgType = entity.getType();
		boolean isMySend = entity.isMySend();

		if (msgType == picType) {
			ChatRequirePicMsg requirePicMsg = entity
					.getBody(ChatRequirePicMsg.class);
			// Without a body or player info the texts stay empty while the rest of the row still
			// binds.
			if (requirePicMsg != null && entity.getPlayerBase() != null) {
				content = requirePicMsg.getContent();
				operateContent = "上传照片";
			}
		} else if (msgType == contactType) {
			ChatRequireContactMsg contactMsg = entity
					.getBody(ChatRequireContactMsg.class);
			if (contactMsg != null && entity.getPlayerBase() != null) {
				content = contactMsg.getContent();
				// A sex value of 0 selects the first label, and any other value selects the
				// second.
				if (entity.getPlayerBase().getSex() == 0) {
					operateContent = "发给她";
				} else {
					operateContent = "发给他";
				}
			}
		} else if (msgType == infoType) {
			ChatRequireInfoMsg infoMsg = entity
					.getBody(ChatRequireInfoMsg.class);
			if (infoMsg != null && entity.getPlayerBase() != null) {
				content = infoMsg.getContent();
				operateContent = "完善资料";
			}
		}

		// The action label is hidden on messages the user sent, because only the receiver can act
		// on a request.
		setOperateText(operateText, operateContent, isMySend);
		// isShowTime was set by ChatAdapter.getView from the gap to the previous message.
		if (entity.isShowTime()) {
			chatTime.setText(TimeUtil.formatDateTimeCustom(entity.getTime(), true,
					true));
			chatTime.setVisibility(View.VISIBLE);
		} else {
			chatTime.setVisibility(View.GONE);
		}

		// Clears any click listener left on the recycled status icon.
		statusImage.setOnClickListener(null);
		if (entity.getStatus() == ChatMsg.STATUS.SUCCESS) {
			statusImage.setVisibility(View.GONE);
			// clearAnimation stops a loading spin left over from the status this recycled row
			// showed before.
			statusImage.clearAnimation();
		} else if (entity.getStatus() == ChatMsg.STATUS.FAIL) {
			statusImage.setVisibility(View.VISIBLE);
			statusImage.clearAnimation();
			statusImage.setImageResource(R.drawable.ktv_chat_fail);
		} else if (entity.getStatus() == ChatMsg.STATUS.CREATED_SUCCESS
				|| entity.getStatus() == ChatMsg.STATUS.NETWORKING
				|| entity.getStatus() == ChatMsg.STATUS.TO_DELETE) {
			// Created, in-flight and to-be-deleted messages all show the spinning loading icon.
			statusImage.setVisibility(View.VISIBLE);
			statusImage
					.setImageResource(R.drawable.ktv_chat_loading);
			Animation mLoadingAnimation = AnimationUtils.loadAnimation(
					context, R.anim.comm_loading);
			statusImage.startAnimation(mLoadingAnimation);
		}

		// 多选相关
		chatCheckBox.setVisibility(View.GONE);
		headImg.setImageRound(true);
		headImg.setDefaultImageResId(
				R.drawable.ktv_chat_invite_default_headimg);
		headImg.setErrorImageResId(
				R.drawable.ktv_chat_invite_default_headimg);
		HeadImageLoader.load(headImg, imageLoader,
				getAvatarUrl(), R.drawable.ktv_circular_head_size_96);
		
		chatText.setText(content);
		// The avatar and the action label both send their clicks to onClick, which branches on the
		// view id.
		headImg.setOnClickListener(this);
		operateText.setOnClickListener(this);
		
		getInfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				showChatPopup(v);
				
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	private void setOperateText(TextView operateTv, String operateText,
			boolean isMysend) {
		if (isMysend) {
			operateTv.setVisibility(View.GONE);
		} else {
			operateTv.setVisibility(View.VISIBLE);
			operateTv.setText(operateText);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// All branches need the message, the adapter and the player info. If any of them is
		// missing, every click, including the popup's delete, is ignored.
		if (chatMsg == null || chatAdapter == null) {
			return;
		}
		PlayerBase base = chatMsg.getPlayerBase();
		if (base == null) {
			return;
		}
		int i = v.getId();
		if (i == R.id.ktv_chat_head_img) {
			NetworkUtils.checkNetwork(context);
			openPlayerZone(base.getPlayerId());
		} else if (i == R.id.ktv_chat_getinfo_operate) {
			if (msgType == picType) {
				NetworkUtils.checkNetwork(context);
				Bundle bundle = new Bundle();
				// These keys open the current user's own album with the upload menu shown.
				bundle.putInt("AlbumType", 0);
				bundle.putInt("play_id", UserSession.getPlayerId());
				bundle.putBoolean("show_upload_menu", true);
				this.fragment.startFragment(AlbumMainFragment.class, bundle);
			} else if (msgType == contactType) {
				sendContactInfo(chatMsg);
			} else if (msgType == infoType) {
				NetworkUtils.checkNetwork(context);
				this.fragment.startFragment(EditInformationFragment.class, null);
			}
		} else if (i == R.id.ktv_chat_popup_delete) {
			// The message is removed through ChatRequestManager first, and then the adapter is
			// told so the list redraws without it.
			ChatRequestManager.getInstance(context).removeMsg(chatMsg);
			chatAdapter.notifyDataSetChanged();
		}
	}

	private void sendContactInfo(ChatMsg chatMsg) {
		MessageTypeSender protocol = new MessageTypeSender(context);
		// Sends type 10, the contact message that ChatAdapter shows as view types 7 and 8, to the
		// player who made the request.
		protocol.sendMessageType(chatMsg.getPlayerId(), 10,
				new MessageTypeSender.MessageTypeCallback() {

					// Here msgType is the callback's Boolean result, which shadows the field of
					// the same name. true means the contact was sent. false means the user has no
					// contact info yet, so a dialog offers to open profile editing.
					@Override
					public void onSuccess(Boolean msgType) {
						
						if(msgType) {
							DynamicRedTipStore.getInstance(context).refresh();
							ToastUtils.show(context, "发送联系方式成功");
						}else {
							DialogFactory.showConfirmDialog(
									context,
									"你还没有填写联系方式，快去填写了发送给他",
									"马上填写",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											fragment.startFragment(
													EditInformationFragment.class,
													null);
											dialog.dismiss();
										}
									}, "暂不填写",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg, ErrorType dataErrorType) {
						// On failure, the error message passed to the callback is shown as a
						// toast.
						ToastUtils.show(context,  errorMsg);
					}
				});
	}
}
