/*
 * Star rank row. It fills the base views from a SStar.StarVO with a room label plus room id, the
 * nickname, an avatar requested at 200x200 and a star-level badge.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.imp.rank.SStar;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;

public class RankStarDetailItemView extends BaseRankDetailItemView {

    public RankStarDetailItemView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setData(SStar.StarVO vo) {
        // The localized fx_room_text prefix is concatenated directly with the id, with no
        // separator added. valueImgView is left as the layout set it.
        roomIdView.setText(getResources().getString(R.string.fx_room_text) + vo.getRoomId());
        nickView.setText(vo.getNickName());
        logoView.setDefaultImageResId(defaultImageResId);
        // A matching logo is blanked on the vo itself before the sized URL is built from it.
        if (ImageUrlUtil.safeString(vo.getUserLogo()).equals("http://s3.fx.kgimg.com/fxusercmdavata/system.gif")) {
            vo.userLogo = "";
        }
        String url = ImageUrlBuilder.getSizedUrl(vo.getUserLogo(), "200x200");
        logoView.setImageUrl(url, ImageLoadController.getImageLoader());
        final int level = vo.getLevel();
        iconView.setImageResource(UserLevelUtil.getStarLevelResId(getContext(), level));
    }
}
