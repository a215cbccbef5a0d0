/*
 * Abstract base row for the ranking lists: the constructor inflates a shared layout into this
 * view, sets the selector background, and looks up the index, value, nickname, avatar and two icon
 * views so each subclass can fill them in its own setData. setTopStyle and setIndex then decorate
 * the position badge for that row.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;

/**
 * 排行榜中的ViewPage列表项――基类视图
 */
public abstract class BaseRankDetailItemView extends RelativeLayout {

	protected TextView indexView;
	protected TextView roomIdView;
	protected TextView nickView;
	protected NetworkImageView logoView;

	// 右侧图标
	protected ImageView valueImg;
	// 等级图标
	protected ImageView iconImg;

	/**
	 * Placeholder drawable that every subclass hands to the avatar view before it starts loading
	 * the image URL.
	 */
	protected int defaultBgRes;

	public BaseRankDetailItemView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(
				R.layout.fx_rank_detail_item_base_layout, this, true);
		setBackgroundResource(R.drawable.fx_classify_detail_item_selector);
		setFocusable(false);
		defaultBgRes = R.drawable.fx_livehall_item_default_bg;
		// Must run after the inflate call, because the lookups search the children that call just
		// added; run earlier, every field would be null.
		bindViews();
	}

	private void bindViews() {
		indexView = (TextView) findViewById(R.id.fx_rank_detail_base_index);
		roomIdView = (TextView) findViewById(R.id.fx_rank_detail_base_roomid);
		nickView = (TextView) findViewById(R.id.fx_rank_detail_base_usernick);
		logoView = (NetworkImageView) findViewById(R.id.fx_rank_detail_base_userlogo);
		iconImg = (ImageView) findViewById(R.id.fx_rank_detail_base_icon);
		valueImg = (ImageView) findViewById(R.id.fx_rank_detail_base_valueimg);
	}

	/**
	 * 设置列表项的前三顺序icon样式
	 */
	public void setTopStyle(int index) {
		// Only positions 0, 1 and 2 get a medal drawable and white text; any other index returns
		// early and leaves the badge as the layout defines it, so index 3 changes nothing.
		int imageId = 0;
		switch (index) {
		case 0:
			imageId = R.drawable.fx_rank_detail_top1;
			break;
		case 1:
			imageId = R.drawable.fx_rank_detail_top2;
			break;
		case 2:
			imageId = R.drawable.fx_rank_detail_top3;
			break;
		default:
			return;
		}
		indexView.setTextColor(0xFFFFFFFF);
		indexView.setBackgroundResource(imageId);
	}

	/**
	 * Writes the number as plain text with no offset, so a zero-based position shows as 0 unless
	 * the caller adds one.
	 */
	public void setIndex(int id) {
		indexView.setText(String.valueOf(id));
	}
}
