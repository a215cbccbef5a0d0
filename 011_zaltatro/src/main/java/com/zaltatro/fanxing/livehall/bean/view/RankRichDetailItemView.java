/*
 * Wealth ranking row: setData hides the value line with GONE so it takes no space, fills only the
 * nickname and avatar, and picks the level icon from the rich-level table instead of the
 * star-level one.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.View;

import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.livehall.adapter.RankDetailPageAdapter;
import com.zaltatro.proto.show.Fchart;

/**
 * 富豪排行――列表项
 */
public class RankRichDetailItemView extends BaseRankDetailItemView {

	public RankRichDetailItemView(Context context) {
		super(context);
	}

	public void setData(Fchart.SRich.RichVO vo) {
		roomIdView.setVisibility(View.GONE);
		nickView.setText(vo.getNickName());

		logoView.setDefaultImageResId(defaultBgRes);
		logoView.setImageUrl(vo.getUserLogo(),
				RankDetailPageAdapter.getImageLoader());

		iconImg.setImageResource(UserLevelUtil.getRichLevelResId(getContext(),
				vo.getLevel()));
	}
}
