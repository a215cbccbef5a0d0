/*
 * Rich rank row. It hides the second text line, then shows the nickname, an avatar requested at
 * 200x200 and a rich-level badge from a SRich.RichVO.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.pro.imp.rank.SRich;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;

public class RankRichDetailItemView extends BaseRankDetailItemView {

    public RankRichDetailItemView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setData(SRich.RichVO vo) {
        // GONE removes the number line from layout. valueImgView is not touched here and keeps
        // whatever the layout or an earlier call gave it.
        roomIdView.setVisibility(View.GONE);
        nickView.setText(vo.getNickName());
        logoView.setDefaultImageResId(defaultImageResId);
        // A matching logo is cleared on the vo itself, changing the caller's object.
        if (ImageUrlUtil.safeString(vo.getUserLogo()).equals("http://s3.fx.kgimg.com/fxusercmdavata/system.gif")) {
            vo.userLogo = "";
        }
        String url = ImageUrlBuilder.getSizedUrl(vo.getUserLogo(), "200x200");
        logoView.setImageUrl(url, ImageLoadController.getImageLoader());
        final int level = vo.getLevel();
        // This row looks up the rich-level badge, while the popularity, song and star rows use the
        // star-level lookup.
        iconView.setImageResource(UserLevelUtil.getRichLevelResId(getContext(), level));
    }
}
