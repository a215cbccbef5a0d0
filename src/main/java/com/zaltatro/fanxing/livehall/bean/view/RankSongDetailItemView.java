/*
 * Song rank row. It fills the base views from a SSong.SongVO, showing a gold icon beside the count
 * from getNum, the nickname, an avatar requested at 200x200 and a star-level badge.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.imp.rank.SSong;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;

public class RankSongDetailItemView extends BaseRankDetailItemView {

    public RankSongDetailItemView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setData(SSong.SongVO vo) {
        valueImgView.setVisibility(View.VISIBLE);
        valueImgView.setImageResource(R.drawable.fx_live_rank_gold_icon);
        // The room-id text view is reused for the song count. Unlike the popularity row, its top
        // margin is left unchanged.
        roomIdView.setText(String.valueOf(vo.getNum()));
        nickView.setText(vo.getNickName());
        logoView.setDefaultImageResId(defaultImageResId);
        // When the logo matches the fixed address, userLogo is cleared on the passed vo, so the
        // change outlives this call.
        if (ImageUrlUtil.safeString(vo.getUserLogo()).equals("http://s3.fx.kgimg.com/fxusercmdavata/system.gif")) {
            vo.userLogo = "";
        }
        String url = ImageUrlBuilder.getSizedUrl(vo.getUserLogo(), "200x200");
        logoView.setImageUrl(url, ImageLoadController.getImageLoader());
        final int level = vo.getLevel();
        iconView.setImageResource(UserLevelUtil.getStarLevelResId(getContext(), level));
    }
}
