/*
 * Binds comments to musiczone_user_comment_item rows, keeping a reply's bold "回复 name:" prefix as
 * HTML in a separate label and the rest as plain text. Rows whose isMyComment() is true show the
 * account image from AccountManager; other rows load the comment's avatar URL with a default
 * drawable. Only the avatar is clickable, tagged with its position under R.id.position_data for
 * the listener passed in.
 */
package com.zaltatro.android.musiczone.comment;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.CommentInfo;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class UserCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CommentInfo> comments;
	private ImageLoader imageLoader;
	private View.OnClickListener headClickListener;
	private String defaultAvatarUrl = CommonConstants.AVATAR_IMAGE_PATH;

	public UserCommentAdapter(DelegateFragment f,
			ArrayList<CommentInfo> playListComments,
			View.OnClickListener headOnclickListener) {
		this.headClickListener = headOnclickListener;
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
		// Recycled rows keep old state, so each view is set on every call, including clearing the
		// reply label when there is no prefix.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.musiczone_user_comment_item, null);
		CommentInfo playlistComment = comments.get(position);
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
		usernameTextView.setText(playlistComment.getNickname());

		String content = playlistComment.getContent();
		// Null content is treated as empty so the prefix checks below cannot throw.
		if (content == null)
			content = "";
		// Example: "<b>回复 Ann:</b> hi" has "</b>" at 10, so the label gets the first 14 chars
		// rendered bold and the body becomes " hi" with its leading space; without a closing tag
		// the label is cleared and the whole content shown.
		if (content.startsWith("<b>回复")) {
			int indexOfB = content.indexOf("</b>");
			if (indexOfB >= 0) {
				String reply_to = content.substring(0, indexOfB + "</b>".length());
				replyToTextView.setText(Html.fromHtml(reply_to));
				content = content.substring(indexOfB + "</b>".length());
			} else {
				replyToTextView.setText("");
			}
		} else {
			replyToTextView.setText("");
		}
		contentTextView.setText(content);
		timerTextView.setText(DateUtil.formatTime(playlistComment.getTime()));
		if (playlistComment.getSex() == 0) {
			sexImageView.setImageResource(R.drawable.musiczone_comment_sex_female_small);
		} else {
			sexImageView.setImageResource(R.drawable.musiczone_comment_sex_male_small);
		}
		// Own comments load the account image with loadImage, without the default drawable used
		// for other rows.
		if (!playlistComment.isMyComment()) {
			headpixImageView.setTag(playlistComment.getAvatarUrl(60));
			if (imageLoader != null) {
				imageLoader.loadImageOrDefault(playlistComment.getAvatarUrl(60),
						headpixImageView, R.drawable.musiczone_comment_head_default);
			}
		} else {
			headpixImageView.setTag(AccountManager.getInstance().getUserImageUrl());
			if (imageLoader != null) {
				imageLoader.loadImage(AccountManager.getInstance().getUserImageUrl(),
						headpixImageView);
			}
		}
		// avatar
		headpixImageView.setTag(R.id.position_data, position);
		headpixImageView.setOnClickListener(headClickListener);
		return convertView;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
