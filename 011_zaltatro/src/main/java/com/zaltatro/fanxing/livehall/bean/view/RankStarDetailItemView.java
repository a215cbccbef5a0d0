/*
 * Star ranking row: setData writes the room label string followed by the room id into the value
 * line, then fills nickname, avatar and star-level icon; the value icon is left as the layout
 * defines it.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.livehall.adapter.RankDetailPageAdapter;
import com.zaltatro.proto.show.Fchart;

/**
 * 明星排行――列表项
 */
public class RankStarDetailItemView extends BaseRankDetailItemView {
	
	public RankStarDetailItemView(Context context) {
		super(context);
	}

	public void setData(Fchart.SStar.StarVO vo) {
		roomIdView.setText(getResources().getString(R.string.fx_room_text)
				+ vo.getRoomId());
		nickView.setText(vo.getNickName());

		logoView.setDefaultImageResId(defaultBgRes);
		logoView.setImageUrl(vo.getUserLogo(),
				RankDetailPageAdapter.getImageLoader());

		iconImg.setImageResource(UserLevelUtil.getStarLevelResId(getContext(),
				vo.getLevel()));
	}
}
