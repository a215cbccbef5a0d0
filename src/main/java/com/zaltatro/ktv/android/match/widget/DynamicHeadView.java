package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;

import java.util.List;

/**
 * A row of small round heads (a contest result's judges), one for each player given; the row's
 * list position is kept so that a recycled row shows only its own players.
 */
public class DynamicHeadView extends LinearLayout {
	private ImageLoader imageLoader;
	private int position = -1;

	public DynamicHeadView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public DynamicHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setPlayerBases(List<PlayerBase> players) {
		removeAllViews();
		if (players == null) {
			return;
		}
		int size = NetworkUtils.dip2px(getContext(), 25.0F);
		int margin = NetworkUtils.dip2px(getContext(), 4.0F);
		for (PlayerBase player : players) {
			NetworkImageView head = new NetworkImageView(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.rightMargin = margin;
			addView(head, params);
			if (player != null) {
				HeadImageLoader.load(head, imageLoader, player.getHeadImg(), R.drawable.icon_singer_image_default);
			}
		}
	}
}
