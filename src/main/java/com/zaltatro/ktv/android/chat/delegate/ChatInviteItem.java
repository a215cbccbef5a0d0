/*
 * Renders one chat row for invite-related messages and handles taps on it. createView inflates the
 * row, getViewIds names its child views, and bindView fills them per message: which side and
 * backgrounds to use based on the sender, an optional timestamp, a send-status icon, and the
 * invite text from bindInviteView, chosen by message type. bindInviteView also stores the
 * message's invite id in lastInviteId, which onClick later passes to the invite detail screen.
 * Taps on either head image open the other player's zone, and the popup delete item removes the
 * message.
 */
package com.zaltatro.ktv.android.chat.delegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteHaveSingMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteRejectReceiveSongMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteSingMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatReceiveSongMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRefuseInviteMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatSingerAppealMsg;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatAdapter;
import com.zaltatro.ktv.android.chat.ChatInviteDetailFragment;
import com.zaltatro.ktv.android.chat.popup.ChatRequestManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * Instance fields such as lastInviteId are shared by every row this delegate binds, not kept per
 * message.
 */
public class ChatInviteItem extends BaseChatDelegate {
	
	private final String tag = getClass().getSimpleName();
	
	/**
	 * Overwritten by each bindInviteView call whose message body parses, and read by onClick when
	 * the whole row is tapped; it keeps its old value when the type is unhandled or the body is
	 * null.
	 */
	private long lastInviteId;
	
	public ChatInviteItem(KtvBaseFragment fragment,
			ImageLoader imageLoader, ChatAdapter chatAdapter) {
		super(fragment, imageLoader, chatAdapter);
		this.imageLoader2 = imageLoader;
	}
	
	protected ImageLoader imageLoader2;

	@Override
	public View createView(LayoutInflater layoutInflater, ChatMsg chatMsg) {
		return layoutInflater.inflate(R.layout.ktv_chat_invite_item_layout, null);
	}

	@Override
	public int[] getViewIds() {
		// Lists every id that bindView later fetches through holder.findView; an id used there but
		// missing here would not be among the ids this delegate declares.
		int[] ids = new int[] {R.id.ktv_chat_invite_mine_headimg,R.id.ktv_chat_invite_others_headimg,
				R.id.ktv_chat_invite_type_icon,R.id.ktv_chat_invite_title,
				R.id.ktv_chat_invite_song_name,R.id.ktv_chat_invite_other_info,
				R.id.ktv_chat_left_checkBox,R.id.ktv_chat_right_checkBox,
				R.id.ktv_chat_invite_msg_time,R.id.ktv_chat_invite_msg_layout,
				R.id.ktv_chat_invite_bottom_layout,R.id.ktv_chat_invite_whole_layout,
				R.id.ktv_chat_status_left,R.id.ktv_chat_status_right, R.id.ktv_chat_come_from_view};
		return ids;
	}

	@Override
	public void bindView(ChatMsg chatMsg, View convertView, ViewHolder holder) {
		NetworkImageView leftHeadIcon = (NetworkImageView) holder.findView(R.id.ktv_chat_invite_mine_headimg);
		NetworkImageView rightHeadIcon = (NetworkImageView) holder.findView(R.id.ktv_chat_invite_others_headimg);
		ImageView inviteTypeIcon = (ImageView) holder.findView(R.id.ktv_chat_invite_type_icon);
		TextView inviteTitle = (TextView) holder.findView(R.id.ktv_chat_invite_title);
		TextView nickName = (TextView) holder.findView(R.id.ktv_chat_invite_song_name);
		TextView otherInfo = (TextView) holder.findView(R.id.ktv_chat_invite_other_info);
		CheckBox rightCheckBox = (CheckBox) holder.findView(R.id.ktv_chat_left_checkBox);
		CheckBox leftCheckBox = (CheckBox) holder.findView(R.id.ktv_chat_right_checkBox);
		TextView time = (TextView) holder.findView(R.id.ktv_chat_invite_msg_time);
		View contentLayout = (View) holder.findView(R.id.ktv_chat_invite_msg_layout);
		View bottomView = (View) holder.findView(R.id.ktv_chat_invite_bottom_layout);
		View whosLayout = (View) holder.findView(R.id.ktv_chat_invite_whole_layout);
		ImageView leftStuasIv = (ImageView) holder.findView(R.id.ktv_chat_status_left);
		ImageView rightStatusIv = (ImageView) holder.findView(R.id.ktv_chat_status_right);
		View comeFrom = (View) holder.findView(R.id.ktv_chat_come_from_view);
		// All three views route to this delegate's onClick, which tells them apart by view id.
		whosLayout.setOnClickListener(this);
		rightHeadIcon.setOnClickListener(this);
		leftHeadIcon.setOnClickListener(this);
		
		// Runs before the side-specific styling and also refreshes lastInviteId for this message.
		bindInviteView(chatMsg,inviteTypeIcon, inviteTitle, otherInfo, nickName,comeFrom);
		
		// Messages the user sent show the avatar in the left head view (the mine_headimg id) with
		// the right-hand backgrounds. Received messages use the right head view and the left-hand
		// backgrounds, and the unused head view is made INVISIBLE so the row keeps its space.
		if (chatMsg.isMySend()) {
			HeadImageLoader.load(leftHeadIcon, imageLoader, getAvatarUrl(),
					R.drawable.ktv_circular_head_size_96);
			contentLayout.setBackgroundResource(R.drawable.ktv_chat_invite_right_content_bg);
			bottomView.setBackgroundResource(R.drawable.ktv_chat_invite_right_bottom_bg);
			leftHeadIcon.setVisibility(View.VISIBLE);
			rightHeadIcon.setVisibility(View.INVISIBLE);
		} else {
			HeadImageLoader.load(rightHeadIcon, imageLoader, getAvatarUrl(),
					R.drawable.ktv_circular_head_size_96);
			contentLayout.setBackgroundResource(R.drawable.ktv_chat_invite_left_content_bg);
			bottomView.setBackgroundResource(R.drawable.ktv_chat_invite_left_bottom_bg);
			leftHeadIcon.setVisibility(View.INVISIBLE);
			rightHeadIcon.setVisibility(View.VISIBLE);
		}
		
		// The time label is GONE rather than INVISIBLE when hidden, so rows without a timestamp
		// take no space for it.
		if (chatMsg.isShowTime()) {
			time.setText(TimeUtil.formatDateTimeCustom(chatMsg.getTime(), true, true));
			time.setVisibility(View.VISIBLE);
		} else {
			time.setVisibility(View.GONE);
		}
		
		// Both status icons are hidden first because the row view can be reused for a message on
		// the other side, which would otherwise leave a stale icon.
		rightStatusIv.setVisibility(View.GONE);
		leftStuasIv.setVisibility(View.GONE);
		ImageView statusView = chatMsg.isMySend() ? leftStuasIv : rightStatusIv;
		// Clears any listener left from an earlier binding of this view.
		statusView.setOnClickListener(null);
		// SUCCESS hides the icon and FAIL shows the failure image. CREATED_SUCCESS, NETWORKING and
		// TO_DELETE show a spinning loading image. Any other status leaves the icon GONE from the
		// reset above; clearAnimation stops a spinner that may remain from a previous binding.
		if(chatMsg.getStatus() == ChatMsg.STATUS.SUCCESS) {
			statusView.setVisibility(View.GONE);
			statusView.clearAnimation();
		} else if(chatMsg.getStatus() == ChatMsg.STATUS.FAIL) {
			statusView.setVisibility(View.VISIBLE);
			statusView.clearAnimation();
			statusView.setImageResource(R.drawable.ktv_chat_fail);
		} else if(chatMsg.getStatus() == ChatMsg.STATUS.CREATED_SUCCESS || chatMsg.getStatus() == ChatMsg.STATUS.NETWORKING || chatMsg.getStatus()==ChatMsg.STATUS.TO_DELETE) {
			statusView.setVisibility(View.VISIBLE);
			statusView.setImageResource(R.drawable.ktv_chat_loading);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.comm_loading);
			statusView.startAnimation(anim);
		}
		
		// Returning true consumes the long press, so the normal click listener on this layout does
		// not also fire.
		whosLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showChatPopup(v);
				return true;
			}
		});
	}
	
	
	public void bindInviteView(ChatMsg chatMsg, ImageView typeIcon, TextView inviteTitle, 
			TextView otherInfo, TextView nickName, View comeFrom) {
		// Hidden by default and shown only for the sing-invite types whose data source is 1. Types
		// not listed in the switch change nothing else.
		comeFrom.setVisibility(View.GONE);
		int type = chatMsg.getType();
		switch (type) {
		// invitation to sing
		case 13: 
		case 22:
			ChatInviteSingMsg inviteSingMsg = chatMsg.getBody(ChatInviteSingMsg.class);
			// Each case does nothing if the body cannot be read as its class, so the views keep
			// whatever text they had.
			if(inviteSingMsg != null) {
				lastInviteId = inviteSingMsg.getInviteId();
				typeIcon.setImageResource(R.drawable.ktv_chat_invite_send_icon);
				inviteTitle.setText("约你唱首歌");
				otherInfo.setText(getActivity().getString(R.string.ktv_chat_invite_gift, inviteSingMsg.getGiftName()));
				// With opus name "Song" and an empty singer name, only "Song" goes into the format
				// string; with singer "A" it becomes "Song-A". The other cases always join the two
				// names with "-".
				if (TextUtils.isEmpty(inviteSingMsg.getSingerName())) {
					nickName.setText(getActivity().getString(R.string.ktv_chat_invite_song_name, inviteSingMsg.getOpusName()));
				}else {
					nickName.setText(getActivity().getString(R.string.ktv_chat_invite_song_name, inviteSingMsg.getOpusName() + "-" + inviteSingMsg.getSingerName()));
				}
				otherInfo.setVisibility(View.VISIBLE);
				// Only the sing-invite case sets comeFrom, explicitly in both branches.
				if (inviteSingMsg.getDataSource() == 1) {
					comeFrom.setVisibility(View.VISIBLE);
				}else {
					comeFrom.setVisibility(View.GONE);
				}
			}
			break;
		// invitation refused
		case 20: 
			// Refusal cases put the reason into otherInfo and make it visible; the appeal, receive
			// and have-sung cases hide otherInfo instead.
			ChatRefuseInviteMsg refuseInviteMsg = chatMsg.getBody(ChatRefuseInviteMsg.class);
			if(refuseInviteMsg != null) {
				lastInviteId = refuseInviteMsg.getInviteId();
				typeIcon.setImageResource(R.drawable.ktv_chat_invite_refuse_sing_icon);
				inviteTitle.setText("已拒绝录唱");
				otherInfo.setText(getActivity().getString(R.string.ktv_chat_invite_refuse_reason, refuseInviteMsg.getReason()));
				nickName.setText(getActivity().getString(R.string.ktv_chat_invite_song_name, 
						refuseInviteMsg.getOpusName()+"-"+refuseInviteMsg.getSingerName()));
				otherInfo.setVisibility(View.VISIBLE);
			}
			break;
		// singer appeal
		case 18: 
			ChatSingerAppealMsg singerAppealMsg = chatMsg.getBody(ChatSingerAppealMsg.class);
			if(singerAppealMsg != null) {
				lastInviteId = singerAppealMsg.getInviteId();
				typeIcon.setImageResource(R.drawable.ktv_chat_invite_state_icon);
				inviteTitle.setText("已申诉");
				nickName.setText(getActivity().getString(R.string.ktv_chat_invite_song_name, 
						singerAppealMsg.getOpusName()+"-"+singerAppealMsg.getNickname()));
				otherInfo.setVisibility(View.GONE);
			}
			break;
		// song received
		case 21: 
			ChatReceiveSongMsg receiveSongMsg = 
					chatMsg.getBody(ChatReceiveSongMsg.class);
			if(receiveSongMsg != null) {
				lastInviteId = receiveSongMsg.getInviteId();
				typeIcon.setImageResource(R.drawable.ktv_chat_invite_receive_icon);
				inviteTitle.setText("已确认收歌");
				nickName.setText(getActivity().getString(R.string.ktv_chat_invite_song_name, 
						receiveSongMsg.getOpusName()+"-"+receiveSongMsg.getNickname()));
				otherInfo.setVisibility(View.GONE);
			}
			break;
		// song receipt refused
		case 17: 
			ChatInviteRejectReceiveSongMsg inviteReceive = 
							chatMsg.getBody(ChatInviteRejectReceiveSongMsg.class);
			if(inviteReceive != null) {
				lastInviteId = inviteReceive.getInviteId();
				typeIcon.setImageResource(R.drawable.ktv_chat_invite_refuse_receive_icon);
				inviteTitle.setText("已拒绝收歌");
				otherInfo.setText(getActivity().getString(R.string.ktv_chat_invite_refuse_reason, inviteReceive.getReason()));
				nickName.setText(getActivity().getString(R.string.ktv_chat_invite_song_name, 
						inviteReceive.getOpusName()+"-"+inviteReceive.getNickname()));
				otherInfo.setVisibility(View.VISIBLE);
			}
			break;
		// invited song already sung
		case 14:
			ChatInviteHaveSingMsg haveSingMsg = chatMsg.getBody(ChatInviteHaveSingMsg.class);
			if(haveSingMsg != null) {
				lastInviteId = haveSingMsg.getInviteId();
				typeIcon.setImageResource(R.drawable.ktv_chat_invite_has_sing_icon);
				inviteTitle.setText("我已经唱了");
				nickName.setText(getActivity().getString(R.string.ktv_chat_invite_song_name, 
						haveSingMsg.getOpusName()+"-"+haveSingMsg.getNickname()));
				otherInfo.setVisibility(View.GONE);
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first. After that, nothing happens unless a message, an adapter and
		// its player base are all present, so a delete tap is also ignored when getPlayerBase
		// returns null.
		if (chatMsg == null || chatAdapter == null) {
			return;
		}
		PlayerBase otherAccount = chatMsg.getPlayerBase();
		if (otherAccount == null) {
			return ;
		}
		int id = v.getId();
		// Both head images open the same zone, that of the message's player base, whichever side
		// is tapped.
		if (id == R.id.ktv_chat_invite_mine_headimg) {
			NetworkUtils.hideSoftInput(getActivity());
			openPlayerZone(otherAccount.getPlayerId());
		}else if (id == R.id.ktv_chat_invite_others_headimg) {
			NetworkUtils.hideSoftInput(getActivity());
			openPlayerZone(otherAccount.getPlayerId());
		}else if (id == R.id.ktv_chat_invite_whole_layout) {
			NetworkUtils.hideSoftInput(getActivity());
			Bundle bundle = new Bundle();
			// The detail screen receives the id stored by the latest bindInviteView call under the
			// key "inviteId".
			bundle.putLong("inviteId", lastInviteId);
			fragment.startFragment(ChatInviteDetailFragment.class, bundle);
		}else if (id == R.id.ktv_chat_popup_delete) {
			// The message is removed through the request manager, and the adapter is then told to
			// redraw the list so the deleted row disappears.
			ChatRequestManager.getInstance(getActivity()).removeMsg(chatMsg);
			chatAdapter.notifyDataSetChanged();
		}
	}

}
