/*
 * Binds "like" notifications to comment-style rows that show an avatar, a nickname with a sex
 * icon, the formatted comment and a time, with a fixed hint text and the reply parts hidden.
 * Avatar and nickname listeners are attached once, when a row is inflated, and read the current
 * item from keyed tags that every bind updates, so a recycled row opens the right user. Tapping
 * the row itself reads the item from the plain tag and opens its circle.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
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
import com.zaltatro.game.core.GameCore2;
import com.zaltatro.game.utils.ClickStatHelper;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.ZanListInfo;
import com.zaltatro.game.widgets.emotion_input.EmotionFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZanListAdapter extends ListAdapterBase<ZanListInfo> implements
		android.view.View.OnClickListener {

	public ZanListAdapter(Context context, ViewGroup listView) {
		super(context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZanListHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.game_item_fragment_comment_reply, null);
			holder = new ZanListHolder();
			holder.replyLayout = convertView
					.findViewById(R.id.ll_replay);
			holder.headIcon = (NetworkImageView) convertView
					.findViewById(R.id.user_head_icon);
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.user_nickname);
			holder.hintView = (TextView) convertView
					.findViewById(R.id.user_nickname_hint);
			// The text, skin colours, visibility and listeners set here are fixed for the row, so
			// they run only at inflation and survive recycling.
			holder.hintView.setText("赞了你的评论");
			holder.contentView = (TextView) convertView
					.findViewById(R.id.comment_content);
			SkinColor color = SkinColor.commentBgColor;
			int colorImg = SkinManager.getInstance().getSkinColor(
					color);
			holder.contentView
					.getBackground()
					.setColorFilter(
							SkinManager.getInstance().getColorFilter(
									colorImg));
			SkinColor textcolor = SkinColor.commentTextColor;
			holder.contentView.setTextColor(SkinManager.getInstance()
					.getSkinColor(textcolor));
			holder.timeView = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.replyView = (TextView) convertView
					.findViewById(R.id.comment_reply);
			holder.replyView.setVisibility(View.GONE);
			holder.divider = convertView
					.findViewById(R.id.comment_divider);
			holder.replyButton = (Button) convertView
					.findViewById(R.id.btn_comment_reply);
			// INVISIBLE, unlike GONE, hides the button but keeps its space in the layout.
			holder.replyButton.setVisibility(View.INVISIBLE);
			// Created once per row; the tapped item comes from the user_head_icon tag, which is
			// rewritten on each bind.
			holder.headIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZanListInfo info = (ZanListInfo) v
							.getTag(R.id.user_head_icon);
					openUserDetail(info);
				}
			});
			holder.nicknameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZanListInfo info = (ZanListInfo) v
							.getTag(R.id.user_nickname);
					openUserDetail(info);
				}
			});
			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (ZanListHolder) convertView
					.getTag(R.id.tag_item_cache);
		}
		ZanListInfo info = getItem(position);
		if (info != null) {
			String iconUrl = info.getHeadUrl();
			// The keyed tags must be refreshed on every bind because the listeners above were
			// built when the row was first inflated.
			holder.headIcon.setTag(R.id.user_head_icon, info);
			holder.nicknameView.setTag(R.id.user_nickname, info);
			holder.headIcon
					.setDefaultImageResId(R.drawable.game_img_header_comment_replay);
			holder.headIcon.setImageUrl(iconUrl, imageLoader);
			applyHeadStyle(holder.headIcon);
			String comment = info.getToContent();
			// The empty-string prefix ensures the formatter always gets a non-null string; a null
			// comment shows as the text null.
			holder.contentView.setText(EmotionFormatter.format(context,
					holder.contentView, "" + comment));
			String nickname = info.getNickname();
			holder.nicknameView.setText(nickname);

			holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					GameCore2.getSexIcon(info.getSex()), 0);

			// Creation seconds multiplied by 1000L give milliseconds as a long, so 1,600,000,000
			// becomes 1,600,000,000,000.
			holder.timeView.setText(new SimpleDateFormat("").format(new Date(
					info.getCreateTime() * 1000L)));
		}

		// The item replaces the plain tag on each bind and may be null, in which case onClick does
		// nothing.
		convertView.setOnClickListener(this);
		convertView.setTag(info);

		return convertView;
	}

	/**
	 * Matching ids launch the signed-in user's own page; other ids open that user's center by id
	 * and nickname; null info is ignored.
	 */
	private void openUserDetail(ZanListInfo info) {
		if (info != null) {
			if (info.getUserId() == UserEnvironment.getUserId()) {// 若是自己，打开自己的详情
				FragmentLauncher.launch(4, true, true,
						false);
			} else {
				ClickStatHelper.openUserCenter(info.getUserId(),
						info.getNickname(), 101);
			}
		}
	}

	@Override
	public void onClick(View v) {
		ZanListInfo info = null;
		if (v.getTag() != null) {
			info = (ZanListInfo) v.getTag();
		}

		if (info != null) {
			CircleInfo circle = info.getCoterieInfo();
			if (circle != null) {
				int showType = circle.getShowType();
				long mainId = circle.getZoneId();
				ClickStatHelper.openCircle(context, showType, mainId, 108);
			}
		}
	}

	/**
	 * Holds one row's child views so that getView looks them up only once per inflated row.
	 */
	class ZanListHolder {
		NetworkImageView headIcon;
		TextView nicknameView;
		TextView hintView;
		TextView contentView;
		TextView timeView;
		TextView replyView;
		View divider;
		Button replyButton;
		View replyLayout;
	}
}
