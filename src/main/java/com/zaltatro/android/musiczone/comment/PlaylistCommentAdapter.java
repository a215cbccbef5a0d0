/*
 * Binds each CommentInfo in the list it is given to a musiczone_playlist_comment_item row and
 * splits reply comments into a target name and body. It keeps the caller's list itself, so entries
 * appended there appear after notifyDataSetChanged. Avatar and playlist-name views are tagged with
 * the row position under R.id.position_data and wired to the listeners passed in, which read that
 * tag back to find the comment.
 */
package com.zaltatro.android.musiczone.comment;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.CommentInfo;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class PlaylistCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CommentInfo> comments;
	private ImageLoader imageLoader;
	private View.OnClickListener headClickListener, nameClickListener;
	private String defaultAvatarUrl = CommonConstants.AVATAR_IMAGE_PATH;

	public PlaylistCommentAdapter(DelegateFragment f,
			ArrayList<CommentInfo> playListComments,
			View.OnClickListener headOnclickListener,
			View.OnClickListener listNameOnclickListener) {
		this.headClickListener = headOnclickListener;
		this.nameClickListener = listNameOnclickListener;
		comments = playListComments;
		inflater = f.getLayoutInflater(null);
		imageLoader = new ImageLoader(f.getContext(),
				defaultAvatarUrl);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not comment ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows arrive with a previous comment's state, so every view below is set on each
		// call.
		if (convertView == null)
			convertView = inflater.inflate(
					R.layout.musiczone_playlist_comment_item, null);
		CommentInfo playListComment = comments.get(position);
		TextView listnameTextView = (TextView) convertView
				.findViewById(R.id.listname_view);
		ImageView readStateImageView = (ImageView) convertView
				.findViewById(R.id.readstate_view);
		ImageView headpixImageView = (ImageView) convertView
				.findViewById(R.id.head_view);
		ImageView sexImageView = (ImageView) convertView.findViewById(R.id.sex_view);
		TextView usernameTextView = (TextView) convertView
				.findViewById(R.id.username_view);
		TextView contentTextView = (TextView) convertView
				.findViewById(R.id.context_view);
		TextView replyToTextView = (TextView) convertView
				.findViewById(R.id.reply_to_view);
		TextView timerTextView = (TextView) convertView.findViewById(R.id.timer_view);
		usernameTextView.setText(playListComment.getNickname());
		String content = playListComment.getContent();
		String replyTo = "";
		try {
			// Splits a reply such as "<b>回复 Ann:</b> hi": startIndex 6 skips "<b>回复 ", endIndex is
			// 10, so replyTo is chars 6 to 8, "Ann", without the colon, and the body starts 5 past
			// endIndex, skipping "</b> ", giving "hi".
			if (content.startsWith("<b>回复")) {
				int startIndex = 6;// "<b>回复 ".length()
				int endIndex = content.indexOf("</b>");// "</b>"
				replyTo = content.substring(startIndex, endIndex - 1);
				content = content.substring(endIndex + 5);// "</b> ".length()
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Plain comments are rendered as HTML; replies show the body as plain text and the target
		// in the separate reply label.
		if (TextUtils.isEmpty(replyTo)) {
			contentTextView.setText(Html.fromHtml(playListComment.getContent()));
			replyToTextView.setVisibility(View.GONE);
		} else {
			contentTextView.setText(content);
			replyToTextView.setVisibility(View.VISIBLE);
			replyToTextView.setText("回复：" + replyTo);
		}
		timerTextView.setText(DateUtil.formatTime(playListComment.getTime()));
		if (TextUtils.isEmpty(playListComment.getListName())) {
			listnameTextView.setText("来自歌单的评论");
		} else {
			listnameTextView.setText("来自歌单  " + playListComment.getListName());
		}
		// Sex 0 selects the female icon; any other value selects the male one.
		if (playListComment.getSex() == 0) {
			sexImageView.setImageResource(R.drawable.musiczone_comment_sex_female);
		} else {
			sexImageView.setImageResource(R.drawable.musiczone_comment_sex_male);
		}
		readStateImageView
				.setVisibility(playListComment.isRead() ? View.GONE : View.VISIBLE);
		if (playListComment.isRead()) {
			readStateImageView.setVisibility(View.GONE);
		} else {
			readStateImageView.setVisibility(View.VISIBLE);
		}
		// The avatar URL goes in the view's default tag, while the position goes under the
		// separate R.id.position_data key, so neither tag overwrites the other.
		headpixImageView.setTag(playListComment.getAvatarUrl(60));
		if (imageLoader != null) {
			imageLoader
					.loadImageOrDefault(playListComment.getAvatarUrl(60),
							headpixImageView,
							R.drawable.musiczone_comment_head_default);
		}
		headpixImageView.setTag(R.id.position_data, position);
		listnameTextView.setTag(R.id.position_data, position);
		headpixImageView.setOnClickListener(headClickListener);
		listnameTextView.setOnClickListener(nameClickListener);
		return convertView;
	}

	/**
	 * MyCommentFragment passes this loader to an ImageScrollListener on its list.
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
