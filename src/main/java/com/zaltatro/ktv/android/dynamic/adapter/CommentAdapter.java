/*
 * Binds each CommentData of an event into one list row as a single spanned line: the commenter's
 * nickname, an optional reply target's nickname, then the comment text. The two nicknames get
 * clickable spans that open that player's zone fragment through the owning fragment. The whole row
 * forwards clicks and long presses to listeners set by the caller. The built text is cached on the
 * CommentData, so each comment's spans are computed once and reused by later binds.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;

public class CommentAdapter extends GenericListAdapter<CommentData> {

	private EventInfo eventInfo;
	private KtvBaseFragment fragment;
	private CommentItemClickListener itemClickListener;
	private CommentItemLongClickListener itemLongClickListener;
	private String portal;

	public CommentAdapter(KtvBaseFragment mContext, EventInfo eventInfo) {
		// The adapter's items come from eventInfo.getCommentList() and its context is the
		// fragment's activity; the fragment itself is kept so openZone can start fragments from
		// it.
		super(mContext.getActivity(), eventInfo.getCommentList());
		this.fragment = mContext;
		this.eventInfo = eventInfo;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	@Override
	public int[] getViewIds(int type) {
		// bindItemView looks up only these two ids through the ViewHolderCache, so any id it
		// starts using must be added here.
		return new int[] { R.id.ktv_dynamic_comment_content, R.id.ktv_dynamic_comment_item_layout };
	}

	public void setItemClickListener(CommentItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItemLongClickListener(CommentItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	@Override
	public View createItemView(LayoutInflater inflater, int type) {
		return inflater.inflate(R.layout.ktv_friend_dynamic_comment_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vHCache) {
		// Empty comments clear the recycled view's old text and listeners before binding
		// returns.
		final CommentData comment = items.get(position);
		// isEmptyComment also covers a null comment, so none of the getters below ever run on
		// null.
		if (isEmptyComment(comment)) {
			((NoFocusTextView) vHCache.findView(R.id.ktv_dynamic_comment_content)).setText("");
			View emptyItemLayout = (View) vHCache.findView(R.id.ktv_dynamic_comment_item_layout);
			emptyItemLayout.setOnClickListener(null);
			emptyItemLayout.setOnLongClickListener(null);
			return;
		}

		View comment_item_layout = (View) vHCache.findView(R.id.ktv_dynamic_comment_item_layout);
		final NoFocusTextView comment_content = (NoFocusTextView) vHCache.findView(R.id.ktv_dynamic_comment_content);

		SpannableStringBuilder commentStrBuilder = comment.getContentBuilder();
		// Only the first bind of a CommentData builds the spans; setContentBuilder stores the
		// result and later binds of the same object reuse it.
		if (commentStrBuilder == null) {
			SpannableString spannableString = EmoticonHelper.buildEmoticonText(context, comment_content, buildCommentText(comment));
			int commentPlayerNameLen = comment.getPlayerNick().length();
			// The commenter's span covers [0, nickname length) because buildCommentText always
			// puts the nickname first.
			spannableString.setSpan(new PlayerNameSpan(comment.getPlayerId()), 0, commentPlayerNameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			if (hasReplyTarget(comment)) {
				// The offsets treat the formatted reply hint as one character ("对".length() is 1)
				// followed directly by the reply nickname; e.g. nickname "Ann" (3) and a reply
				// nickname length of 2 give the span [4, 6).
				int replyPlayerNameStart = commentPlayerNameLen + "对".length();
				int replyPlayerNameEnd = replyPlayerNameStart + comment.getReplyPlayerBase().getNicknameLength();
				spannableString.setSpan(new PlayerNameSpan(comment.getReplyPlayerBase().getPlayerId()), replyPlayerNameStart, replyPlayerNameEnd,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			commentStrBuilder = new SpannableStringBuilder(spannableString);
			comment.setContentBuilder(commentStrBuilder);
		}
		// If setting the spanned text throws IndexOutOfBoundsException, the plain string is shown
		// instead and the names are no longer clickable.
		try {
			comment_content.setText(commentStrBuilder);
		} catch (IndexOutOfBoundsException e) {
			comment_content.setText(commentStrBuilder.toString());
		}

		// ClickableSpan.onClick is only reached through a movement method that dispatches touches
		// to spans; without one the name spans would not respond.
		comment_content.setMovementMethod(CommentMovementMethod.getInstance());

		// itemClickListener is read at click time, so a listener set after binding still takes
		// effect; the type argument is always 0.
		comment_item_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onCommentClick(comment, 0);
				}
			}
		});

		comment_item_layout.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (itemLongClickListener != null) {
					itemLongClickListener.onItemLongClick(v, comment, 0);
				}
				// Returning true consumes the long press even when no listener is set, so a plain
				// click does not follow it.
				return true;
			}
		});
	}

	private boolean isEmptyComment(CommentData comment) {
		return comment == null || TextUtils.isEmpty(comment.getContent()) || TextUtils.isEmpty(comment.getPlayerNick());
	}

	/**
	 * Without a reply target this yields e.g. "Ann：hi"; with one, the nickname, then the formatted
	 * ktv_reply_commend_hint, then the content. The span offsets in bindItemView depend on this
	 * order.
	 */
	private String buildCommentText(CommentData comment) {
		StringBuffer sb = new StringBuffer();
		sb.append(comment.getPlayerNick());
		if (hasReplyTarget(comment)) {
			sb.append(context.getString(R.string.ktv_reply_commend_hint, comment.getReplyPlayerBase().getNickname()));
		} else {
			sb.append("：");
		}
		sb.append(comment.getContent());
		return sb.toString();
	}

	private boolean hasReplyTarget(CommentData comment) {
		// A reply target needs a non-null player base, a positive player id and a non-empty
		// nickname; anything less renders as a plain comment.
		return comment.getReplyPlayerBase() != null && comment.getReplyPlayerBase().getPlayerId() > 0 && !TextUtils.isEmpty(comment.getReplyPlayerBase().getNickname());
	}

	private void openZone(int playerId) {
		// flag_new_instance is always true here, and ZoneFragment is started from the fragment
		// given to the constructor.
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		bundle.putBoolean("flag_new_instance", true);
		fragment.startFragment(ZoneFragment.class, bundle);
	}

	/**
	 * Nickname span that remembers one player id and opens that player's zone when clicked.
	 */
	class PlayerNameSpan extends ClickableSpan {
		private int playerId;

		public PlayerNameSpan(int playerId) {
			super();
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.playerId = playerId;
		}

		@Override
		public void onClick(View widget) {
			openZone(playerId);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Drops the default link underline and reads the HIGHLIGHT skin color on every draw,
			// so the name follows the current skin.
			ds.setUnderlineText(false);
			int filterColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
			ds.setColor(filterColor);
		}
	}
}
