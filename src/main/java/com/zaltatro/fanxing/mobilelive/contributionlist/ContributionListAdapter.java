/*
 * Binds a contribution ranking list into recycled rows of one layout, where row 0 is drawn as a
 * header and every later row as a numbered rank line. getView inflates a row once, caches its
 * child views in a ViewHolder stored as the view tag, then switches between the header and rank
 * sections and hands the entity to bindTopItem or bindRankItem. Both binders read the same entity
 * fields, turn the rich level into a drawable through UserLevelUtil, and load avatars through the
 * shared request queue.
 */
package com.zaltatro.fanxing.mobilelive.contributionlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.mobilelive.contributionlist.entity.LiveroomContributionEntity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.List;

/**
 * 贡献榜列表适配器
 */
public class ContributionListAdapter extends BaseAdapter {

	/**
	 * Used only to look up level drawables and convert dp to pixels; inflation uses the parent's
	 * context instead.
	 */
	private Context context;
	/**
	 * Kept by reference as passed in, so count and items follow the caller's current list; a null
	 * list makes getCount throw.
	 */
	private List<LiveroomContributionEntity> entities;

	public ContributionListAdapter(Context context, List<LiveroomContributionEntity> entities) {
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a ViewHolder tag is handled like a missing one and replaced by a
		// fresh inflation.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_liveroom_list_song_contribution_item, parent,
					false);

			holder = new ViewHolder();
			holder.titleLayout = (ViewGroup) convertView.findViewById(R.id.fx_liveroom_tab_item_title);
			holder.titleText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_title_tv);
			holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.fx_liveroom_tab_item_content);
			holder.logoView = (NetworkImageView) convertView.findViewById(R.id.fx_liveroom_tab_item_logo);
			holder.leftMicIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_left_mic);
			holder.leftMasterIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_left_master);
			holder.centerIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_center);
			holder.rightText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_text_right);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_nickname);
			holder.numText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_text_num);
			holder.vipIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_vip_icon);

			holder.avatarView = (NetworkImageView) convertView.findViewById(R.id.fx_contribution_avatar);
			holder.contentView = convertView.findViewById(R.id.content_layout);
			holder.nameText = (TextView) convertView.findViewById(R.id.fx_userinfo_name);
			holder.richIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_rich_icon);
			holder.coinsText = (TextView) convertView.findViewById(R.id.fx_liveroom_coins);
			holder.titleText = (TextView) convertView.findViewById(R.id.fx_live_room_title);
			holder.dividerView = convertView.findViewById(R.id.fx_divider);
			holder.firstItemView = convertView.findViewById(R.id.fx_first_item);

			// Round cropping and the hidden title and divider are set once at inflation; no binder
			// touches them again, so recycled rows keep these settings.
			holder.logoView.setImageRound(true);
			holder.avatarView.setImageRound(true);
			holder.titleText.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bind sets both sections' visibility, because a recycled view may come from the
		// other kind of row.
		if (position == 0) {
			// 头部
			holder.firstItemView.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			bindTopItem(entities.get(position), holder);
		} else {
			holder.firstItemView.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			bindRankItem(entities.get(position), holder, position);
		}
		return convertView;
	}

	/**
	 * Fills the header section with name, rich level icon, coin total and avatar, using only the
	 * header views in the holder.
	 */
	private void bindTopItem(LiveroomContributionEntity item, ViewHolder holder) {
		holder.nameText.setText(item.getNickName());
		holder.richIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, item.getRichLevel()));
		holder.coinsText.setText(String.valueOf(item.getCoin()));
		// Every branch sets an image, so a recycled view never keeps the previous user's avatar;
		// an empty logo or the fixed system avatar URL shows the local default, and only other
		// URLs are fetched, with the default set as the fallback for the load.
		if (TextUtils.isEmpty(item.getUserLogo())) {
			holder.avatarView.setImageResource(R.drawable.icon_user_image_default);
		} else if (item.getUserLogo().equals("http://images.example/useravatar/system.gif")) {
			holder.avatarView.setImageResource(R.drawable.icon_user_image_default);
		} else {
			holder.avatarView.setDefaultImageResId(R.drawable.icon_user_image_default);
			holder.avatarView.setImageUrl(item.getUserLogo(), RequestQueueHolder.getQueue());
		}
	}

	/**
	 * Fills a numbered rank row for any position after the header.
	 */
	private void bindRankItem(LiveroomContributionEntity item, ViewHolder holder, int position) {
		holder.centerIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, item.getRichLevel()));
		// Ranks 2 and 3 (positions 1 and 2) show no number and rely on their medal background;
		// from position 3 on the text is the 1-based rank, e.g. position 5 shows "6".
		if (position >= 3) {
			holder.numText.setText(String.valueOf(position + 1));
		} else {
			holder.numText.setText("");
		}
		// getRankBackground takes the 1-based rank, so position 1 maps to rank 2 and its medal
		// drawable.
		holder.numText.setBackgroundResource(getRankBackground(position + 1));
		// The VIP badge is hidden on every rank row.
		holder.vipIcon.setVisibility(View.GONE);
		// 昵称
		holder.nicknameText.setText(item.getNickName());
		// 等级
		holder.centerIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, item.getRichLevel()));
		holder.rightText.setText(String.valueOf(item.getCoin()));

		if (TextUtils.isEmpty(item.getUserLogo())) {
			holder.logoView.setImageResource(R.drawable.icon_user_image_default);
		} else if (item.getUserLogo().equals("http://images.example/useravatar/system.gif")) {
			holder.logoView.setImageResource(R.drawable.icon_user_image_default);
		} else {
			holder.logoView.setDefaultImageResId(R.drawable.icon_user_image_default);
			holder.logoView.setImageUrl(item.getUserLogo(), RequestQueueHolder.getQueue());
		}

		// Caps the nickname so it leaves room for the level icon and a 5dp gap inside its parent.
		// For example, with a 300px parent, a density of 2 (5dp becomes 10px) and a 40px icon, the
		// cap is 250px. Both widths come from the last layout pass. The parent must be a
		// RelativeLayout or the cast throws.
		holder.nicknameText.setMaxWidth(((RelativeLayout) holder.nicknameText.getParent()).getMeasuredWidth()
				- DensityUtil.dip2px(context, 5.0F) - holder.centerIcon.getMeasuredWidth());

	}

	/**
	 * Maps a 1-based rank to a badge background: 2 and 3 get medal drawables, and every other
	 * rank, including 1, gets the generic one; the switch always replaces the initial value.
	 */
	private int getRankBackground(int rank) {
		int resId = R.drawable.fx_contribution_no2;
		switch (rank) {
		case 2:
			resId = R.drawable.fx_contribution_no2;
			break;
		case 3:
			resId = R.drawable.fx_contribution_no3;
			break;
		default:
			resId = R.drawable.fx_liveroom_viewer_num_bg_other;
			break;
		}
		return resId;
	}

	/**
	 * Caches one row's child views. The nickname, number, logo and center level fields serve rank
	 * rows, while avatarView, nameText, richIcon and coinsText serve the header.
	 */
	private final class ViewHolder {
		ViewGroup titleLayout;
		ViewGroup contentLayout;

		TextView titleText;
		NetworkImageView logoView;
		ImageViewCompat leftMicIcon;
		ImageViewCompat leftMasterIcon;
		ImageViewCompat centerIcon;
		TextView rightText;
		TextView nicknameText;
		TextView coinsText;
		TextView numText;
		ImageViewCompat vipIcon;
		NetworkImageView avatarView;
		// 头部
		View contentView;
		TextView nameText;
		ImageViewCompat richIcon;

		View dividerView;
		View firstItemView;

		private ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

	}
}
