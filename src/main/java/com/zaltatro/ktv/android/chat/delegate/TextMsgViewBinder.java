/*
 * Renders a text chat message as a list row and handles the taps on it. createView picks a left or
 * right layout, and bindView fills the ids listed by getViewIds from the message's text body,
 * status and sender. bindView also routes avatar taps to this object and long presses to the
 * inherited popup. onClick then serves avatar taps and the copy and delete items of
 * ChatPopupWindow, acts on the inherited chatMsg field and refreshes the adapter after a change.
 */
package com.zaltatro.ktv.android.chat.delegate;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.SpannableString;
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
import com.zaltatro.dto.sing.news.body.chatbody.ChatTextMsg;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatAdapter;
import com.zaltatro.ktv.android.chat.popup.ChatRequestManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * 文本消息
 */
public class TextMsgViewBinder extends BaseChatDelegate {

	private final String simpleName = this.getClass().getSimpleName();

	public TextMsgViewBinder(KtvBaseFragment mFragment, ImageLoader imageLoader, ChatAdapter chatAdapter) {
		super(mFragment, imageLoader, chatAdapter);
	}

	@Override
	public View createView(LayoutInflater inflater, ChatMsg msg) {
		// Only messages with isLeftView false get the right-hand layout; all others, including a
		// null message, use the left-hand one.
		if (msg != null && !msg.isLeftView()) {
			// 自己
			return inflater.inflate(R.layout.ktv_chat_text_msg_right_item, null);
		} else {
			// 别人
			return inflater.inflate(R.layout.ktv_chat_text_msg_left_item, null);
		}
	}

	@Override
	public int[] getViewIds() {
		// bindView looks up these same six ids through vh.findView, so the two lists are kept in
		// step.
		return new int[]{
				R.id.ktv_chat_time,//时间
				R.id.ktv_chat_checkBox,//checkbox
				R.id.ktv_chat_head_img,//头像
				R.id.ktv_chat_text,//文本内容
				R.id.ktv_chat_status,//状态
				R.id.ktv_chat_come_from_view//来源标签
		};
	}

	@Override
	public void bindView(ChatMsg msg, View convertView, ViewHolder vh) {
		// Nothing is bound when either the parsed text body or the sender is missing.
		ChatTextMsg textMsg = msg.getBody(ChatTextMsg.class);
		if (textMsg != null && msg.getPlayerBase() != null) {
			TextView chatTime = (TextView) vh.findView(R.id.ktv_chat_time);
			CheckBox chatCheckBox = (CheckBox) vh.findView(R.id.ktv_chat_checkBox);
			NetworkImageView headImg = (NetworkImageView) vh.findView(R.id.ktv_chat_head_img);
			TextView chatText = (TextView) vh.findView(R.id.ktv_chat_text);
			ImageView statusImage = (ImageView) vh.findView(R.id.ktv_chat_status);
			TextView comeFromTv = (TextView) vh.findView(R.id.ktv_chat_come_from_view);

			// 设置时间
			if (msg.isShowTime()) {
				chatTime.setText(TimeUtil.formatDateTimeCustom(msg.getTime(), true, true));
				chatTime.setVisibility(View.VISIBLE);
			} else {
				chatTime.setVisibility(View.GONE);
			}

			// The source label appears only on incoming rows whose data source is 1, the value
			// ChatMsgFactory.createTextMsg stores from its dataSource argument.
			if (msg.isLeftView() && textMsg.getDataSource() == 1) {
				// 设置来源标签
				comeFromTv.setVisibility(View.VISIBLE);
			} else {
				comeFromTv.setVisibility(View.GONE);
			}

			// 设置状态（加载中或失败）
			statusImage.setOnClickListener(null);
			// Rows are recycled, so the listener left by an earlier failed message was cleared
			// just above; only FAIL installs a new one.
			if (msg.getStatus() == ChatMsg.STATUS.SUCCESS) {
				statusImage.setVisibility(View.GONE);
				statusImage.clearAnimation();
			} else if (msg.getStatus() == ChatMsg.STATUS.FAIL) {
				statusImage.setVisibility(View.VISIBLE);
				statusImage.clearAnimation();
				statusImage.setImageResource(R.drawable.ktv_chat_fail);
				statusImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry puts the inherited chatMsg back into the ChatRequestManager queue
						// and then redraws the whole list.
						ChatRequestManager.getInstance(getActivity()).enqueue(chatMsg);
						chatAdapter.notifyDataSetChanged();
					}
				});
			} else if (msg.getStatus() == ChatMsg.STATUS.CREATED_SUCCESS || msg.getStatus() == ChatMsg.STATUS.NETWORKING || msg.getStatus() == ChatMsg.STATUS.TO_DELETE) {
				// Created, sending and pending-delete messages share the spinning loading image;
				// ChatMsgFactory gives new text messages CREATED_SUCCESS, so they start here.
				statusImage.setVisibility(View.VISIBLE);
				statusImage.setImageResource(R.drawable.ktv_chat_loading);
				Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.comm_loading);
				statusImage.startAnimation(rotateAnimation);
			}

			chatCheckBox.setVisibility(View.GONE);

			// 设置头像
			HeadImageLoader.load(headImg, imageLoader, getAvatarUrl(), R.drawable.ktv_circular_head_size_96);

			// 设置文本内容
			SpannableString emotionString = EmoticonHelper.buildEmoticonText(getContext(), chatText, textMsg.getContent());
			// If setting the emoticon spans throws, the same characters are set as plain text
			// instead.
			try {
				chatText.setText(emotionString);
			} catch (Exception e) {
				// 设置失败时退回纯文本
				e.printStackTrace();
				chatText.setText(emotionString.toString());
			}

			// The binder is the avatar's listener, and onClick tells this view apart by id.
			headImg.setOnClickListener(this);

			chatText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					//长按
					showChatPopup(v);
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps are ignored without a current message, an adapter or a sender, so copy and delete
		// also need a sender.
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
			ChatTextMsg chatTextMsg = chatMsg.getBody(ChatTextMsg.class);
			if (chatTextMsg == null)
				return;
			// The raw content of the text body goes to the clipboard, not the emoticon spans, and
			// a toast follows.
			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(chatTextMsg.getContent());
			ToastUtils.show(getActivity(), "已复制");
		} else if (id == R.id.ktv_chat_popup_delete) {

			// Removal goes through ChatRequestManager, then the whole list is redrawn.
			ChatRequestManager.getInstance(getActivity()).removeMsg(chatMsg);
			chatAdapter.notifyDataSetChanged();
		}
	}
}
