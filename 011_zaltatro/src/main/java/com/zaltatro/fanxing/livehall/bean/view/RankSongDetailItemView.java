/*
 * Song ranking row: setData shows a coin icon beside the record's count, then fills the nickname,
 * the avatar through the shared image loader, and a star-level icon.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.livehall.adapter.RankDetailPageAdapter;
import com.zaltatro.proto.show.Fchart;

/**
 * 歌神排行――列表项
 */
public class RankSongDetailItemView extends BaseRankDetailItemView {

	public RankSongDetailItemView(Context context) {
		super(context);
	}

	public void setData(Fchart.SSong.SongVO vo) {
		valueImg.setVisibility(View.VISIBLE);
		valueImg.setImageResource(R.drawable.fx_navigation_remainder_coin);
		roomIdView.setText(String.valueOf(vo.getNum()));
		nickView.setText(vo.getNickName());
		
		logoView.setDefaultImageResId(defaultBgRes);
		logoView.setImageUrl(vo.getUserLogo(),
				RankDetailPageAdapter.getImageLoader());

		iconImg.setImageResource(UserLevelUtil.getStarLevelResId(getContext(),
				vo.getLevel()));
	}
}
