/*
 * Shows the replies under a comment, each with avatar, nickname, emotion-parsed content and reply
 * text, and a time. Holders are cached under tag_item_cache, and clickable views carry the item as
 * plain tag and the position under tag_item_position. Tapping the avatar or nickname opens a
 * profile, your own or a friend's. Tapping the row or the reply button passes position and item to
 * the ReplyActionListener set through setReplyListener.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.entity.CommentReplyInfo;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.emotion_input.EmotionParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentReplyAdapter extends ListAdapterBase<CommentReplyInfo> implements OnClickListener {
	/**
	 * Null until setReplyListener is called; row and button clicks are ignored while it is null.
	 */
	private ReplyActionListener replyListener;

	public CommentReplyAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentReplyViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_fragment_comment_reply_item, null);
			holder = new CommentReplyViewHolder();
			holder.replyLayout = convertView.findViewById(R.id.ll_replay);
			holder.avatar = (NetworkImageView) convertView.findViewById(R.id.user_head_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.user_nickname);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.content.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
			int contentBg = SkinManager.getInstance().getColor(SkinColor.CONTENT_BACKGROUND);
			// Tints the content background with the skin's content color via a color filter.
			holder.content.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(contentBg));
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.replyText = (TextView) convertView.findViewById(R.id.comment_reply);
			holder.divider = convertView.findViewById(R.id.comment_divider);
			holder.replyButton = (Button) convertView.findViewById(R.id.btn_comment_reply);
			// The profile listeners are created once per new row and read the item from a keyed
			// tag at click time, so recycled rows report the item bound most recently.
			holder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentReplyInfo replyInfo = (CommentReplyInfo) v.getTag(R.id.user_head_icon);
					openUserProfile(replyInfo);
				}
			});
			holder.nickname.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentReplyInfo replyInfo = (CommentReplyInfo) v.getTag(R.id.user_nickname);
					openUserProfile(replyInfo);
				}
			});
			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (CommentReplyViewHolder) convertView.getTag(R.id.tag_item_cache);
		}

		CommentReplyInfo replyInfo = getItem(position);
		if (replyInfo != null) {
			holder.replyButton.setOnClickListener(this);
			holder.replyButton.setTag(replyInfo);
			// The position needs its own key because the plain tag already holds the item; onClick
			// reads both.
			holder.replyButton.setTag(R.id.tag_item_position, position);

			holder.replyLayout.setTag(replyInfo);
			holder.replyLayout.setTag(R.id.tag_item_position, position);
			holder.replyLayout.setOnClickListener(this);

			String headUrl = replyInfo.getHeadUrl();
			holder.avatar.setDefaultImageResId(R.drawable.game_img_header_comment_replay);// 设置默认图片
			holder.avatar.setImageUrl(headUrl, requestQueue);
			holder.avatar.setTag(R.id.user_head_icon, replyInfo);
			holder.nickname.setTag(R.id.user_nickname, replyInfo);
			registerImageView(holder.avatar);

			String content = replyInfo.getContent();
			// A null content is turned into "" before parsing; the reply text is passed to the
			// parser unchanged.
			holder.content.setText(EmotionParser.parse(context, holder.content, content == null ? "" : content));

			String reply = replyInfo.getReply();
			holder.replyText.setText(EmotionParser.parse(context, holder.replyText, reply));

			String nickname = replyInfo.getNickName();
			holder.nickname.setText(nickname);
			holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, AccountManager.getKtvIcon(replyInfo.getSex()), 0);
			// createTime is in seconds; multiplying by 1000L gives milliseconds in long
			// arithmetic, since 1,500,000,000 × 1000 would overflow an int.
			holder.time.setText(new SimpleDateFormat("").format(new Date(replyInfo.getCreateTime() * 1000L)));
		}
		return convertView;
	}

	/**
	 * A null item is ignored. The current user's own id calls FragmentLauncher.launch(4, ...); any
	 * other id opens friend info with the id narrowed to int.
	 */
	private void openUserProfile(CommentReplyInfo replyInfo) {
		if (replyInfo == null)
			return;
		if (replyInfo.getUserId() == UserEnvironment.getUserId()) {
			FragmentLauncher.launch(4, true, true, false);
		} else {
			JumpHelper.openFriendInfo((int) replyInfo.getUserId(), replyInfo.getNickName(), 101);
		}
	}

	@Override
	public void onClick(View v) {
		// Runs only for views with a plain tag; getView gives the row layout and reply button both
		// tags, and the view id picks which listener method is called.
		if (v.getTag() != null) {
			CommentReplyInfo info = (CommentReplyInfo) v.getTag();
			// Unboxing needs the position tag, which getView always sets next to the item tag.
			int position = (Integer) v.getTag(R.id.tag_item_position);
			if (v.getId() == R.id.ll_replay) {
				if (replyListener != null) {
					replyListener.onItemClick(position, info);
				}
			} else if (v.getId() == R.id.btn_comment_reply) {
				if (replyListener != null) {
					replyListener.onReplyButtonClick(position, info);
				}
			}
		}
	}

	public void setReplyListener(ReplyActionListener listener) {
		replyListener = listener;
	}

	/**
	 * Holder kept under tag_item_cache so each row's views are looked up once.
	 */
	class CommentReplyViewHolder {
		View replyLayout;
		NetworkImageView avatar;
		TextView nickname;
		TextView content;
		TextView time;
		TextView replyText;
		View divider;
		Button replyButton;
	}

	/**
	 * Receives the position and item for reply-button clicks and for row clicks.
	 */
	public interface ReplyActionListener {
		void onReplyButtonClick(int position, CommentReplyInfo info);

		void onItemClick(int position, CommentReplyInfo info);
	}
}
