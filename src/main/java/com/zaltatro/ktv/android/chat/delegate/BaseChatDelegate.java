/*
 * Serves as the common base for chat row delegates, each of which owns one row view. getItemView
 * inflates the row on first use through createView, caches the child views listed by getViewIds in
 * a ViewHolder, and tags the view with the delegate so ChatAdapter can recover it when the view is
 * recycled. It then calls bindView with the current message. That message stays in chatMsg, so
 * click handlers and the long-press popup act on the message last bound to this row.
 */
package com.zaltatro.ktv.android.chat.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.ktv.android.chat.ChatAdapter;
import com.zaltatro.ktv.android.chat.popup.ChatPopupWindow;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public abstract class BaseChatDelegate extends BaseDelegate implements
		View.OnClickListener {

	private final String className = getClass().getSimpleName();
	protected ImageLoader imageLoader;
	/**
	 * Replaced on every getItemView call, so it always refers to the message this row currently
	 * shows.
	 */
	protected ChatMsg chatMsg;
	private ViewHolder viewHolder;
	protected ChatAdapter chatAdapter;

	public BaseChatDelegate(KtvBaseFragment mFragment,
			ImageLoader imageLoader, ChatAdapter chatAdapter) {
		super(mFragment);
		this.imageLoader = imageLoader;
		this.chatAdapter = chatAdapter;
	}

	public abstract View createView(LayoutInflater inflater, ChatMsg entity);

	public abstract int[] getViewIds();

	public abstract void bindView(ChatMsg entity, View view, ViewHolder holder);

	/** Called once for each row view this delegate makes, before its first bind. */
	protected void onViewCreated(View view) {
	}

	public View getItemView(View convertView, ViewGroup parent,
			LayoutInflater inflater, ChatMsg entity) {
		this.chatMsg = entity;
		// The view is rebuilt if there is nothing to recycle or this delegate has not yet built a
		// holder.
		if (convertView == null || viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView = createView(inflater, chatMsg);
			if (convertView == null) {
				// If createView returns nothing, the method returns null before any tag or holder
				// setup.
				return null;
			}
			int[] idAry = getViewIds();
			if (idAry == null) {
				// A null id list is treated as empty, so no child views are cached.
				idAry = new int[] {};
			}
			for (int i = 0, size = idAry.length; i < size; i++) {
				viewHolder.setView(idAry[i], convertView.findViewById(idAry[i]));
			}
			convertView.setTag(this);
			onViewCreated(convertView);
		}
		// A null message leaves the row unbound and returns it as it is.
		if (chatMsg != null) {
			bindView(chatMsg, convertView, viewHolder);
		}
		return convertView;
	}

	protected String getAvatarUrl() {
		if (chatMsg == null)
			return "";
		// Messages the user sent show the current user's avatar, and received ones show the other
		// party's. With no message bound, the result is an empty string.
		String imgUrl = UserSession.getCurrentUser().headImg;
		if (!chatMsg.isMySend()) {
			imgUrl = chatMsg.getTargetHeadImg();
		}
		return imgUrl;
	}

	/**
	 * Logs a statistics event, then opens ZoneFragment with the player id under "zone_player_id".
	 */
	protected void openPlayerZone(int playerId) {
		KtvStatistics.onEvent(context, "ktv_message_click_photo");
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		fragment.startFragment(ZoneFragment.class, bundle);
	}

	/**
	 * Does nothing by default. The popup and the views a subclass registers all send their clicks
	 * here, so subclasses override this to act on them.
	 */
	@Override
	public void onClick(View v) {
	}
	
	
	 protected void showChatPopup(View anchorView) {
	        if (chatMsg != null ) {
	        	ChatPopupWindow chatPopupWindow = ChatPopupWindow.getInstance(context.getApplicationContext());
	        	// This delegate is registered as the popup's click listener, so popup item clicks
	        	// arrive in onClick. The popup is obtained with the application context.
	        	chatPopupWindow.setClickListener(this);
	        	final boolean result = chatPopupWindow.configureForMessage(chatMsg);
	            if (result) {
	            	// showAsDropDown places the popup below the anchor's bottom edge. The negative
	            	// offset lifts it by the anchor's height plus its own height, so it sits just
	            	// above the anchor. For example, an anchor 80 px tall and a popup 120 px tall
	            	// give an offset of -200.
	            	chatPopupWindow.showAsDropDown(anchorView, 0,
	                        -(anchorView.getHeight() + chatPopupWindow.getPopupHeight()));
	            }
	        }
	    }
}
