package com.zaltatro.ktv.android.common.util;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

/**
 * A player's round head picture with its badges (ktv_head_img, ktv_auth_icon_fx,
 * ktv_auth_icon_star of a row or a view): the picture from the player's head path, the star or
 * live-room badge as the player's flags say, and, when asked, a tap that opens the player's space.
 */
public class HeadImageAuthHelper {
	private final AbsFrameworkFragment fragment;
	private final ImageLoader imageLoader;
	private final NetworkImageView headView;
	private final ImageView fxIcon;
	private final ImageView starIcon;
	private int defaultHeadRes = R.drawable.icon_singer_image_default;
	private boolean authIconEnabled = true;

	public HeadImageAuthHelper(AbsFrameworkFragment fragment, ViewHolder holder, ImageLoader imageLoader) {
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		headView = holder.getCachedView(R.id.ktv_head_img);
		fxIcon = holder.getCachedView(R.id.ktv_auth_icon_fx);
		starIcon = holder.getCachedView(R.id.ktv_auth_icon_star);
	}

	public HeadImageAuthHelper(AbsFrameworkFragment fragment, View view, ImageLoader imageLoader) {
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		headView = (NetworkImageView) view.findViewById(R.id.ktv_head_img);
		fxIcon = (ImageView) view.findViewById(R.id.ktv_auth_icon_fx);
		starIcon = (ImageView) view.findViewById(R.id.ktv_auth_icon_star);
	}

	public void setHeadSize(int sizePx) {
		if (headView != null) {
			headView.setImageSize(sizePx);
		}
	}

	/** The picture shown while loading and when the player has none; round as the head. */
	public void setDefaultHeadImage(int resId, boolean round) {
		defaultHeadRes = resId;
		if (headView != null) {
			headView.setImageRound(round);
			headView.setDefaultImageResId(resId);
			headView.setErrorImageResId(resId);
		}
	}

	/** Shows the player's head and badges; clickable: a tap on the head opens the player's space. */
	public void bindPlayer(final PlayerBase player, boolean clickable) {
		if (player == null || headView == null) {
			return;
		}
		HeadImageLoader.load(headView, imageLoader, player.getHeadImg(), defaultHeadRes);
		showAuthIcons(player);
		if (clickable && fragment != null) {
			headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("zone_player_id", player.getPlayerId());
					fragment.startFragment(ZoneFragment.class, bundle);
				}
			});
		} else {
			headView.setOnClickListener(null);
			headView.setClickable(false);
		}
	}

	private PlayerBase shownPlayer;

	private void showAuthIcons(PlayerBase player) {
		shownPlayer = player;
		boolean star = authIconEnabled && AuthIconHelper.isStarAuth(player.getIsStar());
		boolean fx = authIconEnabled && !star && AuthIconHelper.isFxAuth(player.getIsFx(), player.getShowFxIcon());
		if (starIcon != null) {
			starIcon.setVisibility(star ? View.VISIBLE : View.GONE);
		}
		if (fxIcon != null) {
			fxIcon.setVisibility(fx ? View.VISIBLE : View.GONE);
		}
	}

	public void setAuthIconEnabled(boolean enabled) {
		authIconEnabled = enabled;
		if (shownPlayer != null) {
			showAuthIcons(shownPlayer);
		}
	}

	/** The pictures of the live-room and the star badge. */
	public void setAuthIcons(int fxRes, int starRes) {
		if (fxIcon != null) {
			fxIcon.setImageResource(fxRes);
		}
		if (starIcon != null) {
			starIcon.setImageResource(starRes);
		}
	}

	/** A ring drawn behind the head (null: none), the head inset by the ring's width. */
	public void setHeadBackground(Drawable ring, int widthPx) {
		if (headView != null) {
			headView.setBackgroundDrawable(ring);
			headView.setPadding(widthPx, widthPx, widthPx, widthPx);
		}
	}
}
