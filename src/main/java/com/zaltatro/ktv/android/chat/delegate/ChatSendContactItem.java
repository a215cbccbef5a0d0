/*
 * Renders a chat row that carries contact details, as one delegate used by ChatAdapter. bindView
 * reads the ChatSendContactMsg body and shows the time if flagged. It puts the avatar and bubble
 * on the right for the user's own messages and on the left otherwise. It splits the content on ";"
 * into the contact rows, then shows a send-status icon on the sender's side. Long press opens the
 * chat popup, and avatar clicks and the popup's delete item arrive in onClick, which works on the
 * inherited chatMsg.
 */
package com.zaltatro.ktv.android.chat.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.dto.sing.news.body.ChatMsg.STATUS;
import com.zaltatro.dto.sing.news.body.chatbody.ChatSendContactMsg;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatAdapter;
import com.zaltatro.ktv.android.chat.popup.ChatRequestManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * 显示发送联系方式的聊天消息
 */
public class ChatSendContactItem extends BaseChatDelegate{
	
	private final String TAG = getClass().getSimpleName();
	
	public ChatSendContactItem( KtvBaseFragment mFragment, ImageLoader imageLoader, ChatAdapter chatAdapter ) {
		super(mFragment, imageLoader, chatAdapter);
	}
	
	@Override
	public View createView( LayoutInflater inflater, ChatMsg chatMsg ) {
		return inflater.inflate( R.layout.ktv_chat_send_contact_layout, null );
	}
	
	@Override
	public int[] getViewIds() {
		// Lists every id that bindView later looks up through holder.findView.
		return new int[] {
			R.id.ktv_chat_time,
			R.id.ktv_chat_checkBox,
			R.id.ktv_chat_head_img,
			R.id.ktv_chat_left_checkBox,
			R.id.ktv_chat_left_head_img,
			R.id.ktv_send_contact_qq,
			R.id.ktv_send_contact_wechat,
			R.id.ktv_qq_text,
			R.id.ktv_wechat_text,
			R.id.ktv_chat_contact_layout,
			R.id.ktv_chat_status_left,
			R.id.ktv_chat_status_right,
			R.id.ktv_send_contact_other
		};
	}
	
	@Override
	public void bindView( final ChatMsg chatMsg, View convertView, ViewHolder holder ) {
		ChatSendContactMsg msg = chatMsg.getBody( ChatSendContactMsg.class );
		// Without a body or a player, nothing in the row is updated, so a reused view keeps what
		// it last showed.
		if (msg == null || chatMsg.getPlayerBase() == null) {
			return;
		}
		
		TextView chatTime = holder.findView(R.id.ktv_chat_time);
		CheckBox rightCheckbox = holder.findView(R.id.ktv_chat_checkBox);
		
		NetworkImageView rightImage = holder.findView(R.id.ktv_chat_head_img);
		CheckBox leftCheckbox = holder.findView(R.id.ktv_chat_left_checkBox);
		NetworkImageView leftImage = holder.findView(R.id.ktv_chat_left_head_img);
		
		TextView textQQ = holder.findView( R.id.ktv_qq_text );
		TextView textWechat = holder.findView( R.id.ktv_wechat_text );
		View qqLayout = holder.findView( R.id.ktv_send_contact_qq );
		View wechatLayout = holder.findView( R.id.ktv_send_contact_wechat );
		View contactLayout = holder.findView( R.id.ktv_chat_contact_layout );
		ImageView rightLoading = holder.findView( R.id.ktv_chat_status_left );
		ImageView leftLoading = holder.findView( R.id.ktv_chat_status_right );
		TextView otherContact = holder.findView( R.id.ktv_send_contact_other );
		
		// All three contact rows start hidden because a reused view may still show rows from an
		// earlier message; the loop reveals only those that match.
		qqLayout.setVisibility( View.GONE );
		wechatLayout.setVisibility( View.GONE );
		otherContact.setVisibility( View.GONE );
		
		if (chatMsg.isShowTime() ) {
			chatTime.setText(TimeUtil.formatDateTimeCustom(chatMsg.getTime(), true, true));
			chatTime.setVisibility(View.VISIBLE);
		}else{
			chatTime.setVisibility(View.GONE);
		}
		
		rightCheckbox.setVisibility(View.GONE);
		leftCheckbox.setVisibility(View.GONE);
		
		// The unused avatar is INVISIBLE rather than GONE, so it keeps its space; both sides load
		// the same getAvatarUrl().
		if( chatMsg.isMySend() ){
			HeadImageLoader.load( rightImage, imageLoader, getAvatarUrl(), R.drawable.ktv_circular_head_size_96 );
			contactLayout.setBackgroundResource( R.drawable.ktv_chat_text_bg_right_selector ) ;
			rightImage.setVisibility( View.VISIBLE );
			leftImage.setVisibility( View.INVISIBLE );
		}else{
			HeadImageLoader.load( leftImage, imageLoader, getAvatarUrl(), R.drawable.ktv_circular_head_size_96 );
			contactLayout.setBackgroundResource( R.drawable.ktv_chat_text_bg_left_selector ) ;
			rightImage.setVisibility( View.INVISIBLE );
			leftImage.setVisibility( View.VISIBLE );
		}
		
		String shareContent = msg.getContent() ;
		// A part containing "QQ" sets the QQ text, and a later match overwrites an earlier one.
		// Parts not taken by the first two branches go to otherContact, which also keeps only the
		// last.
		String [] contactArray = CodecUtil.split(shareContent, ";") ;
		String contactTxt  = null ;
		for (String contact : contactArray) {
			if (contact.contains("QQ")) {
				qqLayout.setVisibility( View.VISIBLE );
				int strIndex = contact.indexOf("") ;
				contactTxt = contact.substring(strIndex + 3);
				textQQ.setText( contactTxt );
			}else if(contact.contains("")){
				wechatLayout.setVisibility( View.VISIBLE );
				int strIndex = contact.indexOf("") ;
				contactTxt = contact.substring(strIndex + 3);
				textWechat.setText(contactTxt);
			}else{
				otherContact.setVisibility( View.VISIBLE );
				otherContact.setText( contact );
			}
		}
		
		rightLoading.setVisibility( View.GONE );
		leftLoading.setVisibility( View.GONE );
		// Both status icons are hidden first; only the one on the sender's side is then used.
		ImageView useImageView = chatMsg.isMySend()?rightLoading:leftLoading;
		// The listener is cleared so a reused icon carries no handler from an earlier row.
		useImageView.setOnClickListener(null);
		// 加载状态
		if( chatMsg.getStatus() == STATUS.SUCCESS ){
			useImageView.setVisibility( View.GONE );
			useImageView.clearAnimation();
		}else if( chatMsg.getStatus() == STATUS.FAIL ){
			useImageView.setVisibility( View.VISIBLE );
			useImageView.clearAnimation();
			useImageView.setImageResource( R.drawable.ktv_chat_fail );
		}else if( chatMsg.getStatus() == STATUS.CREATED_SUCCESS ||
				chatMsg.getStatus() == STATUS.NETWORKING ||
				chatMsg.getStatus() == STATUS.TO_DELETE
			){
			useImageView.setVisibility( View.VISIBLE );
			useImageView.setImageResource( R.drawable.ktv_chat_loading );
			Animation rotateAnimation = AnimationUtils.loadAnimation(context,R.anim.comm_loading);
			useImageView.startAnimation(rotateAnimation);
		}
		
		// Returning true consumes the long press, so no click follows it.
		contactLayout.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showChatPopup(v);
				return true;
			}
		} );
		
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; this part needs chatMsg, chatAdapter and a
		// player, and returns quietly otherwise.
		super.onClick(v);
		if( chatMsg == null || chatAdapter == null){
			return ;
		}
		PlayerBase player = chatMsg.getPlayerBase();
		if( player == null ){
			return ;
		}
		int id = v.getId() ;
		if( id == R.id.ktv_chat_head_img || id == R.id.ktv_chat_left_head_img ){
			openPlayerZone( player.getPlayerId() );
		}else if (id == R.id.ktv_chat_popup_delete) {
			// Removes the message from ChatRequestManager, then notifyDataSetChanged redraws the
			// list.
			ChatRequestManager.getInstance(context).removeMsg(chatMsg);
			chatAdapter.notifyDataSetChanged();
		}
	}
}
