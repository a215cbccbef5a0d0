/*
 * Lists a friend's comments, each row showing a time, the comment text and the text it replied to,
 * both parsed by EmotionParser. An item whose comment id is -1 is a placeholder that swaps the
 * content layout for the no-comment text. The holder lives under a tag keyed by the layout id,
 * while the plain tag holds the current item. The click listener attached at inflation reads that
 * item to open the circle detail and send a statistics event.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.FriendCommentInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.emotion_input.EmotionParser;

public class FriendCommentAdapter extends ListAdapterBase<FriendCommentInfo> {

	public FriendCommentAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.game_item_friend_comment, null);
			holder.contentLayout = convertView.findViewById(R.id.ll_have_data);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.noCommentText = (TextView) convertView.findViewById(R.id.tv_no_comment);
			holder.circleTitleText = (TextView) convertView.findViewById(R.id.tv_circle_title);
			
			// The listener is created once per inflated view and reads the item from the view's
			// plain tag when clicked, so it acts on what the row currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View view) {
					FriendCommentInfo commentInfo = (FriendCommentInfo) view.getTag();
					// Placeholder rows do nothing on click.
					if (commentInfo != null && commentInfo.getCommentId() != -1L) {
						JumpHelper.openCircleDetail(context, commentInfo.getCircleShowType(), commentInfo.getZoneId(), 89);
						
						GcStatisManager.sendStatistics(89, 0, 9, "" + commentInfo.getCommentId(), "0", "0", "0", 0);
					}
				}
			});
			// The rounded background does not depend on the item, so it is built only when the
			// view is inflated.
			holder.circleTitleText.setBackgroundDrawable(DrawableStyles.createSkinRoundedDrawableDefaultAlpha(SkinColor.ACCENT, GameUtils.dpToPx(30.0F), true));
			convertView.setTag(R.layout.game_item_friend_comment, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.game_item_friend_comment);
		}
		// This tag must be reset on every bind, recycled views included, so the click listener
		// sees the right item.
		convertView.setTag(getItem(position));
		bindHolder(holder, getItem(position));
		return convertView;
	}
	
	private void bindHolder(ViewHolder holder, FriendCommentInfo commentInfo) {
		if (holder != null && commentInfo != null) {
			// -1 marks the placeholder item built by refresh.
			if (commentInfo.getCommentId() != -1L) {
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.noCommentText.setVisibility(View.GONE);
				
				// The formatted time is always set, so a recycled row shows this comment's time.
				holder.timeText.setText(GameUtils.formatUnixTime(commentInfo.getCreateTime()));
				holder.commentText.setText(EmotionParser.parse(context, holder.commentText, commentInfo.getComment()));
				holder.circleTitleText.setText(EmotionParser.parse(context, holder.circleTitleText, commentInfo.getToComment()));
			} else {
				holder.contentLayout.setVisibility(View.GONE);
				holder.noCommentText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setTextIfNotEmpty(TextView tv, String content) {
		if (tv != null && !TextUtils.isEmpty(content)) {
			tv.setText(content);
		}
	}
	
	/**
	 * 只显示一条无评论的占位项
	 */
	public void refresh() {
		// clearItems runs before addItem so exactly one placeholder remains, and
		// notifyDataSetChanged makes the list redraw it.
		FriendCommentInfo commentInfo = new FriendCommentInfo();
		commentInfo.setCommentId(-1L);
		clearItems();
		addItem(commentInfo);
		notifyDataSetChanged();
	}
	
	final class ViewHolder {
		View contentLayout;
		TextView timeText;
		TextView commentText;
		TextView noCommentText;
		TextView circleTitleText;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
	
}
