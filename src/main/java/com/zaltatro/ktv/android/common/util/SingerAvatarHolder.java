/*
 * Binds a player's avatar and badge icons into views taken from a list item's ViewHolderCache, and
 * opens that player's zone page when the avatar is tapped. The fragment is used only to start that
 * page, and the image loader only to fetch avatars.
 */
package com.zaltatro.ktv.android.common.util;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

public class SingerAvatarHolder {
	private NetworkImageView avatarView;
	private View authIcon;
	private View starIcon;
	private ImageLoader imageLoader;
	private AbsFrameworkFragment fragment;

	public SingerAvatarHolder(AbsFrameworkFragment fragment,
			ViewHolderCache viewHolder, ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		this.fragment = fragment;
		avatarView = viewHolder.findView(R.id.ktv_head_img);
		authIcon = viewHolder.findView(R.id.ktv_auth_icon_fx);
		starIcon = viewHolder.findView(R.id.ktv_auth_icon_star);
	}

	/**
	 * The default and error images are set before the URL, so the placeholder shows while loading
	 * and on failure. The click listener captures this player and replaces any listener left from
	 * a previous bind.
	 */
	public void bind(final PlayerBase playerBase) {

		avatarView.setImageRound(true);
		avatarView.setDefaultImageResId(R.drawable.icon_singer_image_default);
		avatarView.setErrorImageResId(R.drawable.icon_singer_image_default);

		avatarView.setImageUrl(
				ImageUrlUtils.getImageUrl(playerBase.getHeadImg()), imageLoader);

		// The star icon takes priority over the fx icon. Each branch sets both icons, so a
		// recycled view shows only the badge for the current player.
		if (FeatureFlags.isStarSong(playerBase.getIsStar())) {
			starIcon.setVisibility(View.VISIBLE);
			authIcon.setVisibility(View.GONE);
		} else if (FeatureFlags.isFxWithIcon(playerBase.getIsFx(),
				playerBase.getShowFxIcon())) {
			authIcon.setVisibility(View.VISIBLE);
			starIcon.setVisibility(View.GONE);
		} else {
			authIcon.setVisibility(View.GONE);
			starIcon.setVisibility(View.GONE);
		}

		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openZone(playerBase.getPlayerId());

			}
		});
	}

	/**
	 * Uses the URL as given, without the ImageUrlUtils conversion that bind applies.
	 */
	public void loadAvatar(String headImgUrl) {
		avatarView.setImageUrl(headImgUrl, imageLoader);
	}

	/**
	 * Starts ZoneFragment with the player id under zone_player_id and flag_new_instance set to
	 * true.
	 */
	private void openZone(int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		bundle.putBoolean("flag_new_instance", true);
		fragment.startFragment(ZoneFragment.class, bundle);
	}
}
