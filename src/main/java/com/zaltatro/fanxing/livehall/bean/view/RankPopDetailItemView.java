/*
 * Popularity rank row. It fills the base row's views from a SPop.PopVO, showing a star icon with
 * the popularity number, the nickname, an avatar requested at 200x200 and a star-level badge, then
 * nudges the number line's top margin.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.imp.rank.SPop;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;

/**
 * 人气榜布局
 */
public class RankPopDetailItemView extends BaseRankDetailItemView {

    public RankPopDetailItemView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setData(SPop.PopVO vo) {
        valueImgView.setVisibility(View.VISIBLE);
        valueImgView.setImageResource(R.drawable.fx_liveroom_icon_star);
        // The room-id text view is reused to show the popularity value.
        roomIdView.setText(String.valueOf(vo.getPop()));
        nickView.setText(vo.getNickName());
        logoView.setDefaultImageResId(defaultImageResId);
        // When the logo equals the fixed address, userLogo is cleared on the passed vo itself, so
        // callers holding it see the change. The sized URL is then built from that field.
        if (ImageUrlUtil.safeString(vo.getUserLogo()).equals("http://s3.fx.kgimg.com/fxusercmdavata/system.gif")) {
            vo.userLogo = "";
        }
        String url = ImageUrlBuilder.getSizedUrl(vo.getUserLogo(), "200x200");
        logoView.setImageUrl(url, ImageLoadController.getImageLoader());
        final int level = vo.getLevel();
        iconView.setImageResource(UserLevelUtil.getStarLevelResId(getContext(), level));
        // 1.5dp is converted to pixels for the current density. Reassigning the params makes the
        // view pick up the new margin on each call.
        LayoutParams params = (LayoutParams) roomIdView.getLayoutParams();
        params.topMargin = DensityUtil.dipToPx(getContext(), 1.5f);
        roomIdView.setLayoutParams(params);
    }
}
