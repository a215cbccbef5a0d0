/*
 * Popularity ranking row: setData fills the base row's views from one popularity record, showing a
 * star icon beside the popularity value, the nickname, the avatar loaded through the page
 * adapter's shared image loader, and a star-level icon.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.livehall.adapter.RankDetailPageAdapter;
import com.zaltatro.proto.show.Fchart;

/**
 * 人气排行――列表项
 */
public class RankPopDetailItemView extends BaseRankDetailItemView {

	public RankPopDetailItemView(Context context) {
		super(context);
	}

	public void setData(Fchart.SPop.PopVO vo) {
		valueImg.setVisibility(View.VISIBLE);
		valueImg.setImageResource(R.drawable.fx_liveroom_icon_star);
		roomIdView.setText(String.valueOf(vo.getPop()));
		nickView.setText(vo.getNickName());

		logoView.setDefaultImageResId(defaultBgRes);
		logoView.setImageUrl(vo.getUserLogo(),
				RankDetailPageAdapter.getImageLoader());

		iconImg.setImageResource(UserLevelUtil.getStarLevelResId(getContext(),
				vo.getLevel()));

		// 调整人气值文本的上边距
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) roomIdView
				.getLayoutParams();
		// Only this row type moves the value text down, by 1.5 dp converted to pixels for the
		// device; setting the params again makes the view apply the new margin.
		param.topMargin = AndroidUtil.dipToPx(getContext(), 1.5f);
		roomIdView.setLayoutParams(param);
	}
}
