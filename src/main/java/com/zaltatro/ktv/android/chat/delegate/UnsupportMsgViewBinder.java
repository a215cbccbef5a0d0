/*
 * Renders a chat message whose type has no dedicated view as a list row with placeholder text, and
 * handles taps on it. bindView fills the time, status and avatar, then shows the string resource
 * ktv_message_un_support_type formatted with the message's own text. onClick serves avatar taps
 * and the copy and delete items of ChatPopupWindow for the inherited chatMsg field.
 */
package com.zaltatro.ktv.android.chat.delegate;

import android.content.Context;
import android.text.ClipboardManager;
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
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatAdapter;
import com.zaltatro.ktv.android.chat.popup.ChatRequestManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * 不支持的消息
 */
public class UnsupportMsgViewBinder extends BaseChatDelegate {

	private final String simpleName = this.getClass().getSimpleName();

	public UnsupportMsgViewBinder(KtvBaseFragment mFragment, ImageLoader imageLoader, ChatAdapter chatAdapter) {
		super(mFragment, imageLoader, chatAdapter);
	}

	@Override
	public View createView(LayoutInflater inflater, ChatMsg msg) {
		// Unlike the text binder, one layout serves both incoming and outgoing messages.
		return inflater.inflate(R.layout.ktv_chat_unsupport_msg_item, null);
	}

	@Override
	public int[] getViewIds() {
		// There are five ids and no source label; bindView looks up the same five.
		return new int[]{
				R.id.ktv_chat_time,//时间
				R.id.ktv_chat_checkBox,//checkbox
				R.id.ktv_chat_head_img,//头像
				R.id.ktv_chat_text,//文本内容
				R.id.ktv_chat_status//状态
		};
	}

	/**
	 * Binds every view of the row; the avatar falls back to the default image when the sender is null.
	 */
	@Override
	public void bindView(ChatMsg msg, View convertView, ViewHolder vh) {
		// msg itself must not be null, because its sender and fields are read without a check.
		PlayerBase player = msg.getPlayerBase();
			TextView chatTime = (TextView) vh.findView(R.id.ktv_chat_time);
			CheckBox chatCheckBox = (CheckBox) vh.findView(R.id.ktv_chat_checkBox);
			NetworkImageView headImg = (NetworkImageView) vh.findView(R.id.ktv_chat_head_img);
			TextView chatText = (TextView) vh.findView(R.id.ktv_chat_text);
			ImageView statusImage = (ImageView) vh.findView(R.id.ktv_chat_status);

			// 设置时间
			if (msg.isShowTime()) {
				chatTime.setText(TimeUtil.formatDateTimeCustom(msg.getTime(), true, true));
				chatTime.setVisibility(View.VISIBLE);
			} else {
				chatTime.setVisibility(View.GONE);
			}

			// 设置状态（加载中或失败）
			statusImage.setOnClickListener(null);
			// A failed message only shows the failure image; no retry listener is set, so the
			// listener cleared above stays null.
			if (msg.getStatus() == ChatMsg.STATUS.SUCCESS) {
				statusImage.setVisibility(View.GONE);
				statusImage.clearAnimation();
			} else if (msg.getStatus() == ChatMsg.STATUS.FAIL) {
				statusImage.setVisibility(View.VISIBLE);
				statusImage.clearAnimation();
				statusImage.setImageResource(R.drawable.ktv_chat_fail);
			} else if (msg.getStatus() == ChatMsg.STATUS.CREATED_SUCCESS || msg.getStatus() == ChatMsg.STATUS.NETWORKING || msg.getStatus() == ChatMsg.STATUS.TO_DELETE) {
				// Created, sending and pending-delete states share the spinning loading image.
				statusImage.setVisibility(View.VISIBLE);
				statusImage.setImageResource(R.drawable.ktv_chat_loading);
				Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.comm_loading);
				statusImage.startAnimation(rotateAnimation);
			}

			chatCheckBox.setVisibility(View.GONE);

			// 设置头像
			if (player != null) {
				HeadImageLoader.load(headImg, imageLoader, getAvatarUrl(), R.drawable.ktv_circular_head_size_96);
			} else {
				headImg.setImageResource(R.drawable.ktv_circular_head_size_96);
			}

			// The shown text is the resource string with getMessageTxt as its format argument.
			String textContent = getActivity().getResources().getString(R.string.ktv_message_un_support_type, msg.getMessageTxt());

			// 设置文本内容
			chatText.setText(textContent);

			// Avatar taps come back to onClick, which ignores them when the message has no sender.
			headImg.setOnClickListener(this);

			chatText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					//长按
					showChatPopup(v);
					return true;
				}
			});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Nothing happens without a current message, an adapter or a sender.
		if (chatMsg == null || chatAdapter == null)
			return;

		PlayerBase player = chatMsg.getPlayerBase();
		if (player == null)
			return;

		int id = v.getId();
		if (id == R.id.ktv_chat_head_img) {
			// 头像
			NetworkUtils.checkNetwork(getActivity());
			openPlayerZone(player.getPlayerId());
		} else if (id == R.id.ktv_chat_popup_copy) {
			// 复制
			if (chatMsg == null)
				return;

			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied text is rebuilt the same way bindView built the displayed one, so the
			// clipboard gets what the row shows.
			String textContent = getActivity().getResources().getString(R.string.ktv_message_un_support_type, chatMsg.getMessageTxt());
			cmb.setText(textContent);
			ToastUtils.show(getActivity(), "已复制");
		} else if (id == R.id.ktv_chat_popup_delete) {

			// Deletion goes through ChatRequestManager, then the whole list is redrawn.
			ChatRequestManager.getInstance(getActivity()).removeMsg(chatMsg);
			chatAdapter.notifyDataSetChanged();
		}
	}
}
